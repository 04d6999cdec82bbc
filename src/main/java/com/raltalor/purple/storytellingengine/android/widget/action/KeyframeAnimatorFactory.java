/*
 * Turns the keyframe list of an action step into a single ObjectAnimator on the trigger view.
 * buildKeyframesByProperty walks the step's keyframes in order and fills one Keyframe list per
 * animated property name. createPropertyValuesHolders turns every list holding at least two frames
 * into a PropertyValuesHolder. createAnimators then wraps those holders in one animator with the
 * step's duration and repeat settings. The four scaled property fields are shared by the holders
 * and applyProgress, so a later applyProgress call rescales the translation and pivot values those
 * holders write to the view.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

import android.animation.ArgbEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;

import com.raltalor.purple.storytellingengine.android.StorytellingContext;
import com.raltalor.purple.storytellingengine.android.util.ColorParser;
import com.raltalor.purple.storytellingengine.android.util.ValueParser;
import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;
import com.raltalor.purple.storytellingengine.android.widget.LayoutMode;
import com.raltalor.purple.storytellingengine.android.widget.action.property.BackgroundColorProperty;
import com.raltalor.purple.storytellingengine.android.widget.action.property.BorderColorProperty;
import com.raltalor.purple.storytellingengine.android.widget.action.property.PivotXProperty;
import com.raltalor.purple.storytellingengine.android.widget.action.property.PivotYProperty;
import com.raltalor.purple.storytellingengine.android.widget.action.property.TranslationXProperty;
import com.raltalor.purple.storytellingengine.android.widget.action.property.TranslationYProperty;
import com.raltalor.purple.storytellingengine.android.widget.background.BackgroundSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class KeyframeAnimatorFactory extends ActionHandlerFactory {

    /**
     * Translation and pivot each get one property instance per factory, reused by every holder
     * this factory builds. applyProgress sets the scale on these same objects, which is how the
     * progress reaches values written during animation.
     */
    private final TranslationXProperty translationXProperty = new TranslationXProperty();

    private final TranslationYProperty translationYProperty = new TranslationYProperty();

    private final PivotXProperty pivotXProperty = new PivotXProperty();

    private final PivotYProperty pivotYProperty = new PivotYProperty();

    KeyframeAnimatorFactory(final StorytellingContext context, final AnimationSpec animationSpec, List<ActionStep> actionSteps, String stepId) {
        super(context, animationSpec, actionSteps, stepId);
    }

    /**
     * Presized to the keyframe count; a forced start frame can add one more entry, and the list
     * then grows past that size.
     */
    private static List<Keyframe> newKeyframeList(int keyframeCount) {
        return new ArrayList<>(keyframeCount);
    }

    /**
     * Registers a list under each of the twelve property names up front, so every lookup in
     * buildKeyframesByProperty finds a list and never returns null. Lists that end up with fewer
     * than two frames are dropped later by createPropertyValuesHolders.
     */
    private static Map<String, List<Keyframe>> createKeyframeMap(int keyframeCount) {
        Map<String, List<Keyframe>> keyframeMap = new HashMap<>();
        keyframeMap.put(PivotXProperty.PROPERTY_NAME, newKeyframeList(keyframeCount));
        keyframeMap.put(PivotYProperty.PROPERTY_NAME, newKeyframeList(keyframeCount));
        keyframeMap.put("rotationX", newKeyframeList(keyframeCount));
        keyframeMap.put("rotationY", newKeyframeList(keyframeCount));
        keyframeMap.put("rotation", newKeyframeList(keyframeCount));
        keyframeMap.put(TranslationXProperty.PROPERTY_NAME, newKeyframeList(keyframeCount));
        keyframeMap.put(TranslationYProperty.PROPERTY_NAME, newKeyframeList(keyframeCount));
        keyframeMap.put("scaleX", newKeyframeList(keyframeCount));
        keyframeMap.put("scaleY", newKeyframeList(keyframeCount));
        keyframeMap.put("alpha", newKeyframeList(keyframeCount));
        keyframeMap.put(BackgroundColorProperty.PROPERTY_NAME, newKeyframeList(keyframeCount));
        keyframeMap.put(BorderColorProperty.PROPERTY_NAME, newKeyframeList(keyframeCount));
        return keyframeMap;
    }

    /**
     * Callers pass the same value as the authored frame that follows, so the property holds that
     * value from fraction 0 until the first authored time.
     */
    private static Keyframe startKeyframe(final Interpolator interpolator, final float value) {
        return createFloatKeyframe(0, interpolator, value);
    }

    /**
     * Int variant of startKeyframe for ARGB colors, which are kept as ints and blended by the
     * ArgbEvaluator set in createPropertyValuesHolders.
     */
    private static Keyframe startColorKeyframe(final Interpolator interpolator, final int value) {
        return createIntKeyframe(0, interpolator, value);
    }

    /**
     * A keyframe's interpolator shapes the interval from the previous keyframe up to this one. The
     * interpolator may be null, and it always is for the first keyframe of a step, since nothing
     * precedes it.
     */
    private static Keyframe createFloatKeyframe(final float fraction, final Interpolator interpolator, final float value) {
        Keyframe keyframe = Keyframe.ofFloat(fraction, value);
        keyframe.setInterpolator(interpolator);
        return keyframe;
    }

    /**
     * Same as createFloatKeyframe but stores an int, used only for the two color properties.
     */
    private static Keyframe createIntKeyframe(final float fraction, final Interpolator interpolator, final int value) {
        Keyframe keyframe = Keyframe.ofInt(fraction, value);
        keyframe.setInterpolator(interpolator);
        return keyframe;
    }

    /**
     * Rebuilds the keyframes from the step on every call, then maps each property name to one
     * holder. The initial capacity of 16 covers the twelve names createKeyframeMap can produce.
     */
    private ArrayList<PropertyValuesHolder> createPropertyValuesHolders() {
        ArrayList<PropertyValuesHolder> propertyValuesHolders = new ArrayList<>(16);
        Map<String, List<Keyframe>> keyframesForProperty = buildKeyframesByProperty();
        for (Map.Entry<String, List<Keyframe>> entry : keyframesForProperty.entrySet()) {
            String propertyName = entry.getKey();
            List<Keyframe> keyframeList = entry.getValue();
            int keyframeCount = keyframeList.size();
            // A holder needs at least two frames. Lists with fewer, such as the empty pivot and
            // transform lists outside ABSOLUTE mode, are skipped, so the animator leaves those
            // properties untouched.
            if (keyframeCount > 1) {
                // In MATCH_PARENT mode the translation and pivot names miss their dedicated
                // branches and fall through to animation by name. They then bypass the scaled
                // instances, and applyProgress has no effect on them.
                LayoutMode layoutMode = LayoutConfig.getLayoutMode();
                Keyframe[] keyframes = toKeyframeArray(keyframeList);
                if (BackgroundColorProperty.PROPERTY_NAME.equals(propertyName)) {
                    PropertyValuesHolder pvh = PropertyValuesHolder
                            .ofKeyframe(new BackgroundColorProperty(), keyframes);
                    // ArgbEvaluator blends alpha, red, green and blue separately. Halfway from
                    // opaque red to opaque blue therefore gives an opaque purple, rather than the
                    // numeric midpoint of the two packed ints.
                    pvh.setEvaluator(new ArgbEvaluator());
                    propertyValuesHolders.add(pvh);
                } else if (BorderColorProperty.PROPERTY_NAME.equals(propertyName)) {
                    PropertyValuesHolder pvh = PropertyValuesHolder
                            .ofKeyframe(new BorderColorProperty(), keyframes);
                    pvh.setEvaluator(new ArgbEvaluator());
                    propertyValuesHolders.add(pvh);
                } else if (TranslationXProperty.PROPERTY_NAME.equals(propertyName) && layoutMode != LayoutMode.MATCH_PARENT) {
                    propertyValuesHolders
                            .add(PropertyValuesHolder.ofKeyframe(translationXProperty, keyframes));
                } else if (TranslationYProperty.PROPERTY_NAME.equals(propertyName) && layoutMode != LayoutMode.MATCH_PARENT) {
                    propertyValuesHolders
                            .add(PropertyValuesHolder.ofKeyframe(translationYProperty, keyframes));
                } else if (PivotXProperty.PROPERTY_NAME.equals(propertyName) && layoutMode != LayoutMode.MATCH_PARENT) {
                    propertyValuesHolders
                            .add(PropertyValuesHolder.ofKeyframe(pivotXProperty, keyframes));
                } else if (PivotYProperty.PROPERTY_NAME.equals(propertyName) && layoutMode != LayoutMode.MATCH_PARENT) {
                    propertyValuesHolders
                            .add(PropertyValuesHolder.ofKeyframe(pivotYProperty, keyframes));
                } else {
                    // Remaining names, such as rotationX, rotation, scaleX and alpha, are resolved
                    // by ObjectAnimator to the View's matching setter, for example setRotationX.
                    propertyValuesHolders
                            .add(PropertyValuesHolder.ofKeyframe(propertyName, keyframes));
                }
            }
        }
        return propertyValuesHolders;
    }

    /**
     * Builds the keyframes for each property from the keyframe data of the current action step.
     * <p/>
     * Pivot, rotation, translation and scale keyframes are only created in
     * {@link LayoutMode#ABSOLUTE} mode; alpha, background and border color keyframes are created
     * in all modes.
     *
     * @return the keyframes by property name, or an empty map if there is no step or keyframe data
     */
    private Map<String, List<Keyframe>> buildKeyframesByProperty() {
        // Keyframes come from the factory's own step via getStep(). Without a step or keyframe
        // list the map is empty, so createAnimators gets no holders and returns an empty list.
        ActionStep currentStep = getStep();
        if (currentStep == null) {
            return Collections.emptyMap();
        }
        List<KeyframeData> keyframeList = currentStep.getKeyframes();
        if (keyframeList == null) {
            return Collections.emptyMap();
        }
        int keyframeCount = keyframeList.size();
        // Duration and keyframe times are read as seconds and truncated to whole milliseconds. A
        // duration of 1.5 gives 1500, and a time of 0.0004 gives 0, which counts as the start.
        long animationDuration = (long) (currentStep.getDuration() * 1000.0);

        Map<String, List<Keyframe>> keyframeMap = createKeyframeMap(keyframeCount);
        // The mode is read once for the whole loop, so every keyframe of this step is built for
        // the same mode.
        LayoutMode layoutMode = LayoutConfig.getLayoutMode();
        for (int keyframeIndex = 0; keyframeIndex < keyframeCount; ++keyframeIndex) {
            // ensure there is always a keyframe at the start of the animation
            KeyframeData keyframeData = keyframeList.get(keyframeIndex);
            // timeFraction places this millisecond time within the step's duration to give the
            // keyframe's position.
            long currentTime = (long) (keyframeData.getTime() * 1000.0f);
            float fraction = timeFraction(currentTime, animationDuration);
            KeyframeTransform keyframeTransform = keyframeData.getTransform();
            boolean firstKeyframe = (keyframeIndex == 0);
            // A start frame is added when the first keyframe is authored after time 0, for example
            // at 500 ms, so the property has a frame at fraction 0 holding the first value. It is
            // also added for a lone keyframe at time 0, so that every list gets the two frames a
            // holder needs.
            boolean forceStartKeyframe =
                    (firstKeyframe && currentTime != 0) ||
                            (keyframeCount == 1 && currentTime == 0);
            Interpolator interpolator = firstKeyframe ?
                    null : // ensure there is no interpolator on the inserted zero frame
                    createInterpolator(
                            keyframeData.getInterpolator(),
                            currentStep.getEasing()
                    );
            //ABSOLUTE mode has extra properties
            if (layoutMode == LayoutMode.ABSOLUTE) {
                // Every property below follows the same pattern: an optional start frame with the
                // value, then the authored frame at its fraction, both with the same interpolator.
                List<Keyframe> pivotXKeyframes = keyframeMap.get(PivotXProperty.PROPERTY_NAME);
                float pivotXFraction = keyframeData.getPivotXFraction();
                // Pivot fractions are relative to the layout size: a width of 400 and a
                // pivotXFraction of 0.5 give a pivotX of 200.
                float pivotX = LayoutConfig.getWidth() * pivotXFraction;
                if (forceStartKeyframe) {
                    pivotXKeyframes.add(startKeyframe(interpolator, pivotX));
                }
                // On a first keyframe at time 0 this authored frame is already the frame at
                // fraction 0. No copy is added for it unless it is the only keyframe.
                pivotXKeyframes.add(createFloatKeyframe(fraction, interpolator, pivotX));

                List<Keyframe> pivotYKeyframes = keyframeMap.get(PivotYProperty.PROPERTY_NAME);
                float pivotYFraction = keyframeData.getPivotYFraction();
                float pivotY = LayoutConfig.getHeight() * pivotYFraction;
                if (forceStartKeyframe) {
                    pivotYKeyframes.add(startKeyframe(interpolator, pivotY));
                }
                pivotYKeyframes.add(createFloatKeyframe(fraction, interpolator, pivotY));

                // the following may be null, others cannot
                if (keyframeTransform != null) {
                    // When a keyframe has no transform it adds nothing to the rotation,
                    // translation and scale lists. Those lists can then hold fewer frames than the
                    // pivot lists, covering only the keyframes that carried a transform.
                    List<Keyframe> rotationXKeyframes = keyframeMap.get("rotationX");
                    float rotationX = keyframeTransform.getRotationX();
                    // The start frame and the authored frame both take the value after toRotation.
                    rotationX = toRotation(LayoutConfig.getRotationDirectionX(), rotationX);
                    if (forceStartKeyframe) {
                        rotationXKeyframes.add(startKeyframe(interpolator, rotationX));
                    }
                    rotationXKeyframes.add(createFloatKeyframe(fraction, interpolator, rotationX));

                    List<Keyframe> rotationYKeyframes = keyframeMap.get("rotationY");
                    float rotationY = keyframeTransform.getRotationY();
                    rotationY = toRotation(LayoutConfig.getRotationDirectionY(), rotationY);
                    if (forceStartKeyframe) {
                        rotationYKeyframes.add(startKeyframe(interpolator, rotationY));
                    }
                    rotationYKeyframes.add(createFloatKeyframe(fraction, interpolator, rotationY));

                    List<Keyframe> rotationZKeyframes = keyframeMap.get("rotation");
                    float rotation = keyframeTransform.getRotation();
                    rotation = toRotation(LayoutConfig.getRotationDirectionZ(), rotation);
                    if (forceStartKeyframe) {
                        rotationZKeyframes.add(startKeyframe(interpolator, rotation));
                    }
                    rotationZKeyframes.add(createFloatKeyframe(fraction, interpolator, rotation));

                    // Translation is stored unscaled here; TranslationXProperty multiplies it by
                    // the progress scale only when it writes the value to the view.
                    List<Keyframe> translationXKeyframes = keyframeMap.get(TranslationXProperty.PROPERTY_NAME);
                    float translationX = keyframeTransform.getTranslationX();
                    if (forceStartKeyframe) {
                        translationXKeyframes.add(startKeyframe(interpolator, translationX));
                    }
                    translationXKeyframes.add(createFloatKeyframe(fraction, interpolator, translationX));

                    List<Keyframe> translationYKeyframes = keyframeMap.get(TranslationYProperty.PROPERTY_NAME);
                    float translationY = keyframeTransform.getTranslationY();
                    if (forceStartKeyframe) {
                        translationYKeyframes.add(startKeyframe(interpolator, translationY));
                    }
                    translationYKeyframes.add(createFloatKeyframe(fraction, interpolator, translationY));

                    // Scale values are used as given and are animated by name, so applyProgress
                    // does not affect them.
                    List<Keyframe> scaleXKeyframes = keyframeMap.get("scaleX");
                    float scaleX = keyframeTransform.getScaleX();
                    if (forceStartKeyframe) {
                        scaleXKeyframes.add(startKeyframe(interpolator, scaleX));
                    }
                    scaleXKeyframes.add(createFloatKeyframe(fraction, interpolator, scaleX));

                    List<Keyframe> scaleYKeyframes = keyframeMap.get("scaleY");
                    float scaleY = keyframeTransform.getScaleY();
                    if (forceStartKeyframe) {
                        scaleYKeyframes.add(startKeyframe(interpolator, scaleY));
                    }
                    scaleYKeyframes.add(createFloatKeyframe(fraction, interpolator, scaleY));
                }
            }
            //ALL modes have extra properties
            {
                // Alpha and both colors get a frame from every keyframe. Once any keyframe exists,
                // these three lists therefore always reach at least two frames, counting the
                // forced start frame for a single keyframe.
                List<Keyframe> alphaKeyframes = keyframeMap.get("alpha");
                float alpha = keyframeData.getAlpha();
                if (forceStartKeyframe) {
                    alphaKeyframes.add(startKeyframe(interpolator, alpha));
                }
                alphaKeyframes.add(createFloatKeyframe(fraction, interpolator, alpha));

                // Both colors stay 0 when neither the keyframe nor the layout default supplies
                // one.
                int backgroundColor = 0;
                int borderColor = 0;
                // A keyframe's own background takes precedence, and both of its color strings are
                // parsed. Otherwise the layout's default background supplies whichever color
                // strings are non-empty, and a missing one keeps 0.
                BackgroundSpec backgroundColorSpec = keyframeData.getBackground();
                if (backgroundColorSpec != null) {
                    backgroundColor = ColorParser.parseColor(backgroundColorSpec.getBackgroundColor());
                    borderColor = ColorParser.parseColor(backgroundColorSpec.getBorderColor());
                } else if (LayoutConfig.getDefaultBackground() != null) {
                    BackgroundSpec defaultBackground = LayoutConfig.getDefaultBackground();
                    String colorString = defaultBackground.getBackgroundColor();
                    if (!TextUtils.isEmpty(colorString)) {
                        backgroundColor = ColorParser.parseColor(colorString);
                    }
                    colorString = defaultBackground.getBorderColor();
                    if (!TextUtils.isEmpty(colorString)) {
                        borderColor = ColorParser.parseColor(colorString);
                    }
                }
                // Color frames are ints to match the int-typed holders and the ArgbEvaluator used
                // for these two names.
                List<Keyframe> backgroundColorKeyframes = keyframeMap.get(BackgroundColorProperty.PROPERTY_NAME);
                if (forceStartKeyframe) {
                    backgroundColorKeyframes.add(startColorKeyframe(interpolator, backgroundColor));
                }
                backgroundColorKeyframes.add(createIntKeyframe(fraction, interpolator, backgroundColor));
                List<Keyframe> borderColorKeyframes = keyframeMap.get(BorderColorProperty.PROPERTY_NAME);
                if (forceStartKeyframe) {
                    borderColorKeyframes.add(startColorKeyframe(interpolator, borderColor));
                }
                borderColorKeyframes.add(createIntKeyframe(fraction, interpolator, borderColor));
            }
        }
        return keyframeMap;
    }

    /**
     * Converts the list to the array form PropertyValuesHolder.ofKeyframe takes.
     */
    private static Keyframe[] toKeyframeArray(final List<Keyframe> keyframeList) {
        return keyframeList.toArray(new Keyframe[keyframeList.size()]);
    }

    /**
     * Produces at most one animator: an empty list when no property reached two frames, otherwise
     * one ObjectAnimator that drives every holder on triggerView together. Keyframes come from
     * getStep(), while the repeat count and duration come from the currentStep argument.
     */
    @Override
    protected List<AnimatorHandle> createAnimators(final View triggerView, final ActionStep currentStep) {
        int repeatCount = ValueParser.parseRepeatCount(currentStep.getRepeatCount());
        ArrayList<PropertyValuesHolder> propertyValuesHolders = createPropertyValuesHolders();
        List<AnimatorHandle> animatorHandles = new ArrayList<>(1);
        if (!propertyValuesHolders.isEmpty()) {
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(triggerView, propertyValuesHolders.toArray(new PropertyValuesHolder[propertyValuesHolders.size()]));
            // a parsed repeat count of 2 means endless back-and-forth repetition
            if (repeatCount == 2) {
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.setRepeatMode(ObjectAnimator.REVERSE);
            } else {
                // Any other parsed count is passed to the animator unchanged, and the animator
                // keeps its default restart mode.
                animator.setRepeatCount(repeatCount);
            }
            // A null interpolator makes the animator's overall timing linear. Only the
            // per-keyframe interpolators then shape each interval.
            animator.setInterpolator(null);
            // Uses the same seconds-to-milliseconds conversion as buildKeyframesByProperty, so
            // keyframe fractions and the animator's duration describe one timeline.
            long duration = (long) (currentStep.getDuration() * 1000.0);
            animator.setDuration(duration);
            animatorHandles.add(AnimatorHandle.of(animator));
        }
        return animatorHandles;
    }

    /**
     * Sets one scale on the four shared instances: with progress 0.5, a keyframe translationX of
     * 100 is written to the view as 50, and pivots are halved the same way. Only holders built
     * from these instances see the change, and it applies to every write made after this call.
     */
    @Override
    protected void applyProgress(float progress) {
        translationXProperty.setScale(progress);
        translationYProperty.setScale(progress);
        pivotXProperty.setScale(progress);
        pivotYProperty.setScale(progress);
    }
}
