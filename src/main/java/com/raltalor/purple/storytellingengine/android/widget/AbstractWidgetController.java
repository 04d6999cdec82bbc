package com.raltalor.purple.storytellingengine.android.widget;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.core.view.MotionEventCompat;

import com.raltalor.purple.storytellingengine.android.DeviceFlags;
import com.raltalor.purple.storytellingengine.android.SavedState;
import com.raltalor.purple.storytellingengine.android.StorytellingContext;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.WidgetActionListener;
import com.raltalor.purple.storytellingengine.android.WidgetLifecycle;
import com.raltalor.purple.storytellingengine.android.graphics.BackgroundColorDrawable;
import com.raltalor.purple.storytellingengine.android.graphics.BackgroundFactory;
import com.raltalor.purple.storytellingengine.android.graphics.BorderDrawable;
import com.raltalor.purple.storytellingengine.android.util.ThreadChecks;
import com.raltalor.purple.storytellingengine.android.util.ViewChecks;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;
import com.raltalor.purple.storytellingengine.android.widget.background.BackgroundSpec;
import com.raltalor.purple.storytellingengine.android.widget.action.ActionHandler;
import com.raltalor.purple.storytellingengine.android.widget.action.ActionHandlerFactory;
import com.raltalor.purple.storytellingengine.android.widget.action.ActionStep;
import com.raltalor.purple.storytellingengine.android.widget.stage.WidgetStage;
import com.raltalor.purple.storytellingengine.android.widget.stage.action.StageTargetedAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractWidgetController<W extends AnimationSpec, V extends View> implements WidgetActionListener {

    private static final Logger log = LoggerFactory.getLogger(AbstractWidgetController.class);

    private final Map<String, ActionHandler> actionControllers = new HashMap<>();

    private boolean playing;

    protected float previousScale;

    protected float scale;

    private int touchSlop;

    private WidgetState state = WidgetState.DESTROYED;

    private boolean swipeEnabled;

    protected final Map<String, ActionDefinition> swipeActions = new HashMap<>();

    protected final StorytellingContext engine;

    protected final W widget;

    protected final AbstractWidgetController<? extends AnimationSpec, ? extends View> parentController;

    private float touchDownX;

    private float touchDownY;

    protected V view;

    private final Rect visibleRect = new Rect();

    private final Point offset = new Point();

    protected final Rect screenRect = new Rect();

    private final List<LoadCallback> pendingCallbacks = new ArrayList<>();

    private final List<WidgetLifecycle> listeners = new ArrayList<>();

    protected int[] location;

    protected AbstractWidgetController(StorytellingContext engine,
                                       W widget,
                                       AbstractWidgetController<? extends AnimationSpec, ? extends View> parentController) {
        this.engine = engine;
        this.widget = widget;
        this.parentController = parentController;
        initActions();
        location = new int[2];
    }

    private void initActions() {
        for (final ActionDefinition actionDefinition : widget.getActionDefinitions()) {
            List<ActionStep> steps = new ArrayList<>();
            List<WidgetAction> actions = actionDefinition.getActions();
            for (int i = 0, s = actions.size(); i < s; i++) {
                WidgetAction action = actions.get(i);
                // Only actions that are ActionSteps become timed steps of the handler. Other
                // action types in the definition are skipped here.
                if (action instanceof ActionStep) {
                    ActionStep actionStep = (ActionStep) action;
                    steps.add(actionStep);
                }
            }
            String id = actionDefinition.getTrigger();
            // One handler per trigger. If two definitions share a trigger, the later one replaces
            // the earlier.
            actionControllers.put(id, ActionHandlerFactory.create(engine, widget, steps, id));
        }
        // An "enter" handler always exists, even with no steps, so getEnterAction() never returns
        // null and isEnterEnabled/updatePivot can call hasContent() directly.
        if (!actionControllers.containsKey("enter")) {
            actionControllers.put("enter", ActionHandlerFactory.create(engine, widget, Collections.emptyList(),
                    "enter"));
        }
    }

    private void finishLoading() {
        // The LOADING guard makes a late completion a no-op. If reset() moved the widget back to
        // CREATED in the meantime, the handlers are not rewound and the cleared callbacks are not
        // called.
        if (getState() == WidgetState.LOADING) {
            ThreadChecks.checkMainThread();
            for (final ActionHandler actionHandler : actionControllers.values()) {
                // All handlers are rewound to time 0 before READY. onReady and any onStartPlaying
                // triggered by setState then see the initial frame.
                actionHandler.seekTo(0L);
            }
            // READY is set before the callbacks run, so each LoadCallback observes isReady() ==
            // true, as the startLoading contract promises.
            setState(WidgetState.READY);
            for (final LoadCallback pendingCallback : pendingCallbacks) {
                pendingCallback.onLoaded();
            }
            pendingCallbacks.clear();
        }
    }

    private static void checkStateChange(WidgetState newState, EnumSet<WidgetState> allowedStates) {
        if (!allowedStates.contains(newState)) {
            throw new IllegalStateException(
                    String.format("Cannot switch to state %s, allowed states: %s", newState, allowedStates));
        }
    }

    /**
     * Legal transitions are DESTROYED->CREATED, CREATED->DESTROYED or LOADING, LOADING->CREATED or
     * READY, and READY->CREATED. Any other transition throws IllegalStateException, including a
     * transition to the same state.
     */
    private void checkTransition(WidgetState previousState, WidgetState newState) {
        switch (previousState) {
        case DESTROYED:
            checkStateChange(newState, EnumSet.of(WidgetState.CREATED));
            break;
        case CREATED:
            checkStateChange(newState, EnumSet.of(WidgetState.DESTROYED, WidgetState.LOADING));
            break;
        case LOADING:
            checkStateChange(newState, EnumSet.of(WidgetState.CREATED, WidgetState.READY));
            break;
        case READY:
            checkStateChange(newState, EnumSet.of(WidgetState.CREATED));
            break;
        default:
            break;
        }
    }

    public List<ActionHandler> getActions() {
        // Returns a snapshot, so later changes to the handlers map do not show up in the returned
        // list; the order follows the HashMap.
        return Collections.unmodifiableList(new ArrayList<>(actionControllers.values()));
    }

    public StorytellingContext getEngine() {
        return engine;
    }

    public W getWidget() {
        return widget;
    }

    /**
     * Creates the view only once; later calls return the same view and leave the state untouched.
     * The second call to setState(CREATED) would fail anyway, because CREATED is not a legal
     * target from CREATED.
     */
    public final V createView(final ViewGroup parent) {
        if (view == null) {
            view = newView(parent);
            // The slop must be read before applyViewProperties, because setupSwipe passes it into
            // the TouchHandler by value. Reading it afterwards would give the listener a slop of
            // 0.
            touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            view.setTag(widget.getId());
            applyViewProperties(view, parent);
            for (final ActionHandler actionHandler : actionControllers.values()) {
                actionHandler.setView(view);
            }
            setState(WidgetState.CREATED);
        }
        return view;
    }

    public AbstractWidgetController<? extends AnimationSpec, ? extends View> getParentController() {
        return this.parentController;
    }

    public boolean isPlaying() {
        return playing;
    }

    public float getPreviousScale() {
        return previousScale;
    }

    public float getScale() {
        return scale;
    }

    public V getView() {
        return view;
    }

    public WidgetState getState() {
        ThreadChecks.checkMainThread();
        return state;
    }

    /**
     * Returns true if the widget has some content on the enter action or if at least one ancestor has some content. Otherwise returns
     * false.
     *
     * @return true if the widget has some content on the enter action or if at least one ancestor has some content. Otherwise false.
     */
    public boolean isEnterEnabled() {
        // Enter is enabled if this widget or any ancestor up to the root has enter content. The
        // walk ends at the first match.
        if (getEnterAction().hasContent()) {
            return true;
        }
        final AbstractWidgetController<? extends AnimationSpec, ? extends View> parentController = getParentController();
        return parentController != null && parentController.isEnterEnabled();
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    protected String getIndentation() {
        // try to determine depth
        AbstractWidgetController<? extends AnimationSpec, ? extends View> parent = parentController;
        // Produces one tab per ancestor, so the root gets an empty string; this only indents log
        // output.
        StringBuilder indentationBuilder = new StringBuilder(10);
        while (parent != null) {
            indentationBuilder.append("\t");
            parent = parent.getParentController();
        }
        return indentationBuilder.toString();
    }

    public boolean isReady() {
        ThreadChecks.checkMainThread();
        return state == WidgetState.READY;
    }

    /**
     * Checks whether the view of this widget is visible on screen.
     * <p>
     * Returns {@code true} if the view exists, passes {@link ViewChecks#isAttachedAndVisible(View)} and either has a
     * global visible rect or its bounds intersect the {@link #screenRect screen rect}.
     */
    protected final boolean shouldSaveState() {
        if (view == null) {
            return false;
        }
        if (!ViewChecks.isAttachedAndVisible(view)) {
            return false;
        }
        // getGlobalVisibleRect fills visibleRect and offset even when it returns false. The
        // fallback below reuses both values.
        if (view.getGlobalVisibleRect(visibleRect, offset)) {
            return true;
        }
        // otherwise check whether the view bounds lie inside the current screen rect

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && (!DeviceFlags.usesAbsoluteRect || !DeviceFlags.absoluteRectEnabled)) {
            // On this path, the rect is shifted back by the global offset. On the other path, it
            // is moved so its top-left corner sits at the offset. Both results are then compared
            // with screenRect.
            visibleRect.offset(-offset.x, -offset.y);
        } else {
            visibleRect.offsetTo(offset.x, offset.y);
        }
        return screenRect.intersects(visibleRect.left, visibleRect.top, visibleRect.right, visibleRect.bottom);
    }

    /**
     * Starts async loading of this widget's view.
     * <p>
     * The given callback will be called when the loading is finished and the state of this widget is already READY.
     *
     * @param savedState state to restore from, may be {@code null}
     * @param callback   called once loading has finished
     */
    public final void startLoading(final SavedState savedState, final LoadCallback callback) {
        ThreadChecks.checkMainThread();
        // The callback is queued before the state check so that a caller joining an ongoing load
        // is still notified. reset() drops queued callbacks that have not yet run.
        pendingCallbacks.add(callback);
        if (getState() != WidgetState.LOADING) {
            setState(WidgetState.LOADING);
            // Only the first call in a LOADING phase starts onLoading. Calls made while loading is
            // already under way only queue their callback, so every queued callback runs once when
            // the single load finishes.
            onLoading(savedState, new LoadedCallback() {
                @Override
                public void onLoaded() {
                    finishLoading();
                }
            });
        }
    }

    /**
     * Starts loading of this widget's view without a saved state.
     * <p>
     * The given callback will be called when the loading is finished and the state of this widget is already READY.
     *
     * @param callback called once loading has finished
     */
    public final void load(final LoadCallback callback) {
        startLoading(null, callback);
    }

    /**
     * Measures the given view with the given specs and returns the size that will be used upon layout.
     *
     * @param child        view to measure
     * @param widthSpec    width measure spec
     * @param heightSpec   height measure spec
     * @return the measured width and height
     */
    public int[] measure(final View child, int widthSpec, int heightSpec) {
        resetLocation();
        if(child != null && child.getVisibility() != View.GONE) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            float scale = this.scale;
            // MATCH_PARENT takes the full spec size. Otherwise the layout size is scaled and
            // truncated, e.g. width 100 at scale 1.5 gives 150, and width 101 at scale 0.5 gives
            // 50.
            int measuredWidth = params.width == ViewGroup.LayoutParams.MATCH_PARENT ?
                    View.MeasureSpec.getSize(widthSpec) :
                    (int) (params.width * scale);
            int measuredHeight = params.height == ViewGroup.LayoutParams.MATCH_PARENT ?
                    View.MeasureSpec.getSize(heightSpec) :
                    (int) (params.height * scale);
            location[0] = measuredWidth;
            location[1] = measuredHeight;
        }
        return location;
    }

    public boolean onInterceptTouchEvent(View child, MotionEvent event) {
        // this controller does not intercept touch event if swipe is not enabled
        if (isSwipeEnabled()) {
            int action = MotionEventCompat.getActionMasked(event);
            float currentDownX = event.getX();
            float currentDownY = event.getY();
            switch (action) {
            case MotionEvent.ACTION_MOVE:
                // The delta is start minus current, so a finger moving left or up gives a positive
                // value. For example, a down at x=300 and a move to x=250 gives dx=50, which
                // canSwipe maps to "swipe_left".
                float dx = touchDownX - currentDownX;
                float dy = touchDownY - currentDownY;
                // use the distance along the dominant axis
                int delta = (int) (Math.abs(dx) > Math.abs(dy) ? dx : dy);
                // The slop test runs first, so small jitters never reach canSwipe. The delta is
                // truncated to int, so it must exceed touchSlop by at least a whole pixel.
                boolean canSwipe = Math.abs(delta) > touchSlop && canSwipe(Math.abs(dx) > Math.abs(dy), delta);
                if (canSwipe) {
                    // Once a handled swipe direction is detected, ancestors stop intercepting, and
                    // this returns true so the gesture goes to the child's own touch handling.
                    child.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touchDownX = currentDownX;
                touchDownY = currentDownY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Releases the disallow request at the end of every gesture. Otherwise ancestors
                // would stay blocked from intercepting later gestures.
                child.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
        return false;
    }

    protected void disableBackground(final V view) {
        final Drawable background = view.getBackground();
        if (background != null) {
            // The second argument false asks the drawable not to restart any animation when its
            // visibility changes.
            background.setVisible(false, false);
        }
    }

    @Override
    public void onStorytellingAction(WidgetAction storytellingAction) {
        log.trace("{}{}\n{}\tonStorytellingAction[action={}]", getIndentation(), getClass().getSimpleName(),
                getIndentation(), storytellingAction);
    }

    protected void onPlayingChanged(boolean isPlaying) {
        // Changes made before READY are dropped here and caught up in setState when READY is
        // reached. A stop before READY is never reported.
        if(isReady()) {
            if(isPlaying) {
                log.info("[{}] {}{}@{}\tonStartPlaying", engine.getName(), getIndentation(), getClass().getSimpleName(),
                        Integer.toHexString(hashCode()));
                onStartPlaying();
                for (final WidgetLifecycle listener : listeners) {
                    listener.onStartPlaying();
                }
            }
            else {
                log.info("[{}] {}{}@{}\tonStopPlaying", engine.getName(), getIndentation(), getClass().getSimpleName(),
                        Integer.toHexString(hashCode()));
                onStopPlaying();
                for (final WidgetLifecycle listener : listeners) {
                    listener.onStopPlaying();
                }
            }
        }
    }

    public void addListener(WidgetLifecycle widgetLifecycle) {
        listeners.add(widgetLifecycle);
    }

    /**
     * Checks if this widget can be swiped horizontally with the given swipeDistance.
     *
     * @param swipeDistance The swipe distance, positive for right to left and negative for left to right
     * @return True if can be swiped, false otherwise
     */
    public boolean canSwipeHorizontally(int swipeDistance) {
        return canSwipe(true, swipeDistance);
    }

    protected void enableBackground(final V view) {
        final Drawable background = view.getBackground();
        if (background != null) {
            background.setVisible(true, false);
        }
    }

    /**
     * Checks if this widget can be swiped vertically with the given swipeDistance.
     *
     * @param swipeDistance The swipe distance, positive for bottom to top and negative for top to bottom
     * @return True if can be swiped, false otherwise
     */
    public boolean canSwipeVertically(int swipeDistance) {
        return canSwipe(false, swipeDistance);
    }

    /**
     * Shows or hides the background of this controller's view depending on whether the view is visible on screen.
     *
     * @param dirtyRect the changed bounds
     */
    public void updateBackground(final Rect dirtyRect) {
        if (view != null) {
            // The background drawable is only hidden or shown, never removed, so it keeps its
            // state for when the view comes back on screen.
            if (shouldSaveState()) {
                enableBackground(view);
            } else {
                disableBackground(view);
            }
        }
    }

    public boolean canSwipe(boolean isHorizontal, int swipeDistance) {
        if (!swipeEnabled) {
            return false;
        }
        // A positive distance means right-to-left or bottom-to-top, so it maps to "swipe_left" or
        // "swipe_up". Zero counts as negative and maps to right or down.
        boolean swipeUpOrRight = swipeDistance > 0;
        if (isHorizontal && swipeUpOrRight) {
            return swipeActions.get("swipe_left") != null;
        }

        if (isHorizontal) {
            return swipeActions.get("swipe_right") != null;
        }

        if (swipeUpOrRight) {
            return swipeActions.get("swipe_up") != null;
        }

        return swipeActions.get("swipe_down") != null;
    }

    public final void preload() {
        // Preloading must run off the main thread. Failures are logged and then rethrown unchanged
        // to the caller.
        ThreadChecks.checkBackgroundThread();
        try {
            preloadContent();
        }
        catch (Exception e) {
            log.warn("Preloading failed: {}", e.getMessage(), e);
            throw e;
        }
    }

    protected abstract void preloadContent();

    public void removeListener(WidgetLifecycle widgetLifecycle) {
        listeners.remove(widgetLifecycle);
    }

    protected ViewGroup.LayoutParams createLayoutParams() {
        LayoutMode layoutMode = widget.getLayoutMode();
        switch (layoutMode) {
        case MATCH_PARENT:
            return new WidgetContainerView.ContainerLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
        case ABSOLUTE:
        default:
            // ABSOLUTE and any unknown mode use the widget's own size and position; MATCH_PARENT
            // fills the parent at position 0,0.
            return new WidgetContainerView.ContainerLayoutParams(widget.getWidth(), widget.getHeight(), widget.getX(),
                    widget.getY());
        }
    }

    /**
     * Signals the controller to reset its internal state and possibly the state of its view to be restarted later.
     */
    public final void reset() {
        // Only a LOADING or READY widget is reset; CREATED and DESTROYED are left as they are.
        // Queued load callbacks are dropped and will not run.
        if (getState().ordinal() >= WidgetState.LOADING.ordinal()) {
            pendingCallbacks.clear();
            if (view != null && view.getBackground() instanceof BackgroundColorDrawable) {
                ((BackgroundColorDrawable) view.getBackground()).reset();
            }
            onReset();
            setState(WidgetState.CREATED);
        }
    }

    protected void resetLocation() {
        location[0] = 0;
        location[1] = 0;
    }

    /**
     * Releases the view of this controller and switches to the DESTROYED state.
     */
    public void destroy() {
        ThreadChecks.checkMainThread();
        // Destroying an already DESTROYED widget is a no-op. Otherwise the view reference is
        // dropped before the state changes, so it is gone by the time DESTROYED is reached.
        if (getState().ordinal() < WidgetState.CREATED.ordinal()) {
            return;
        }
        reset();
        view = null;
        setState(WidgetState.DESTROYED);
    }

    /**
     * Handles the given action. This may be any action originating from any child.
     *
     * @param source the controller the action originates from
     * @param action the action to handle
     * @return true if the action was handled, false otherwise
     */
    protected boolean handleAction(AbstractWidgetController<? extends AnimationSpec, ? extends View> source, WidgetAction action) {
        return onCustomAction(action);
    }

    public final void setPlaying(boolean playing) {
        ThreadChecks.checkMainThread();
        boolean callOnPlayingChanged = this.playing != playing;
        this.playing = playing;
        if (callOnPlayingChanged) {
            onPlayingChanged(playing);
        }
    }

    /**
     * Nothing is written for a widget whose collected state is empty, so restoring must treat a
     * missing id as no saved state.
     */
    public void saveState(SavedState savedState) {
        if(isSwipeEnabledDefault()) {
            SavedState childState = new SavedState();
            collectState(childState);
            if (!childState.isEmpty()) {
                savedState.put(widget.getId(), childState);
            }
        }
    }

    /**
     * previousScale keeps the value from before this call, so two calls with the same scale make
     * both fields equal. Handlers are updated before the drawables and pivot.
     */
    public void setScale(float scale) {
        previousScale = this.scale;
        this.scale = scale;
        for (final ActionHandler actionHandler : actionControllers.values()) {
            actionHandler.setScale(scale);
        }
        applyBackgroundScale(scale);
        applyForegroundScale(scale);
        updatePivot(scale);
    }

    /**
     * Creates the view of this controller.
     *
     * @param parent the parent the view will be added to
     * @return a newly created/inflated view
     */
    protected abstract V newView(final ViewGroup parent);

    /**
     * Extracts the view properties from the {@link #widget} and applies those on the given view. Derived controllers overriding this
     * method must call {@code super.applyViewProperties(view, parent)} in order to be sure that all standard properties are set.
     *
     * @param view   The view which the properties should be applied to
     * @param parent view's parent
     */
    protected void applyViewProperties(final View view, ViewGroup parent) {
        // Layout params are set first so that later steps and subclass overrides see the widget's
        // geometry.
        view.setLayoutParams(createLayoutParams());
        view.setContentDescription(widget.getContentDescription());

        final BackgroundSpec background = widget.getBackground();
        if (background != null) {
            final Pair<Drawable, Drawable> backgroundDrawables = BackgroundFactory.create(engine, background);
            // The first drawable becomes the background. The second is used only when the view is
            // a BorderView; otherwise it is dropped.
            view.setBackground(backgroundDrawables.first);
            if (view instanceof BorderView) {
                ((BorderView) view).setForegroundDrawable(backgroundDrawables.second);
            }
        }

        // absolute geometry
        if (widget.getLayoutMode() == LayoutMode.ABSOLUTE) {
            float rotationX = widget.getRotationX();
            if (rotationX != 0.0f) {
                view.setRotationX(rotationX);
            }
            float rotationY = widget.getRotationY();
            if (rotationY != 0.0f) {
                view.setRotationY(rotationY);
            }
            float rotationZ = widget.getRotation();
            if (rotationZ != 0.0f) {
                view.setRotation(rotationZ);
            }
        }
        float alpha = widget.getAlpha();
        // An alpha of exactly 1 is skipped, leaving the view's current alpha unchanged.
        if (alpha != 1) {
            view.setAlpha(alpha);
        }
        setupSwipe(view);
    }

    protected abstract void onStartPlaying();

    protected abstract void onStopPlaying();

    /**
     * In this method a controller must release its view in order for it to be garbage collected and it must also reset its state in order
     * for the view to be reinitialized like after a call to {@link AbstractWidgetController#load(LoadCallback)}.
     */
    protected abstract void onReset();

    public void onAttach() {

    }

    /**
     * Layout hook for derived controllers.
     *
     * @param left   left offset relative to the parent
     * @param top    top offset relative to the parent
     * @param right  right offset relative to the parent
     * @param bottom bottom offset relative to the parent
     */
    public void onLayout(int left, int top, int right, int bottom) {

    }

    /**
     * Updates the pivot of the view for the given scale.
     *
     * @param scale The target zoom scale
     */
    protected void updatePivot(float scale) {
        // The pivot is set only for a created view in ABSOLUTE layout whose enter action has no
        // content. Despite its name, isEnterAction is true when the enter handler is empty.
        boolean viewReady = view != null;
        boolean isEnterAction = !getEnterAction().hasContent();
        boolean isAbsoluteLayout = widget.getLayoutMode() == LayoutMode.ABSOLUTE;

        if (viewReady && isEnterAction && isAbsoluteLayout) {
            // The widget pivot is a fraction of the scaled size, e.g. pivotX 0.5, width 200 and
            // scale 2 give a pivot of 200 px.
            float pivotMaxX = scale * widget.getWidth();
            float pivotMaxY = scale * widget.getHeight();

            float pivotX = widget.getPivotX();
            float pivotY = widget.getPivotY();

            view.setPivotX(pivotX * pivotMaxX);
            view.setPivotY(pivotY * pivotMaxY);
        }
    }

    /**
     * Hook for derived controllers to save their state to the given saved state instance.
     *
     * @param savedState the state to write to
     */
    public void onSaveState(final SavedState savedState) {

    }

    protected abstract void onReady();

    /**
     * Dispatches this action to the nearest stage if the target of the action is this widget. If the action is not handled or could
     * not be dispatched, {@code false} is returned, otherwise the consumed state of the action is returned.
     *
     * @param action the action to dispatch
     * @return {@code true} if this action was consumed by a stage, otherwise {@code false}
     */
    protected boolean dispatchToStage(WidgetAction action) {
        // dispatch only if the action is targeting this widget exactly
        W myWidget = getWidget();
        // Only actions whose target id equals this widget's id are dispatched. The search for a
        // stage starts with this controller itself, so a stage dispatches to itself.
        if (myWidget.getId().equals(action.getTargetId())) {
            // find the nearest stage controller to which we can dispatch directly

            AbstractWidgetController<? extends AnimationSpec, ? extends View> parent = this;
            while (parent != null) {

                if (parent instanceof WidgetStage) {
                    ((WidgetStage) parent).handleChildAction(action, this);
                    // return the consumed state of this action
                    return action.isConsumed();
                }
                parent = parent.getParentController();
            }
        }

        return false;
    }

    /**
     * Attaches a listener which disables/enables swipe.
     *
     * @param view the view to attach the listener to
     */
    protected void attachTouchListener(View view) {
        // The handler copies the set of available directions when it is created. Swipe entries
        // added to the map later change which actions run, but not which directions start a drag.
        view.setOnTouchListener(new TouchHandler(this, swipeActions, touchSlop));
    }

    public void onBoundsChanged(Rect bounds) {
        updateBackground(bounds);
    }

    protected void setState(WidgetState newState) {
        ThreadChecks.checkMainThread();
        checkTransition(state, newState);
        state = newState;
        // Playing may have been switched on before loading finished. onPlayingChanged ignores that
        // case because the widget was not ready yet, so the start is delivered here once READY is
        // reached. onReady always runs first.
        if (state == WidgetState.READY) {
            onReady();
            if (playing) {
                log.info("[{}] {}{}@{}\tonStartPlaying", engine.getName(), getIndentation(), getClass().getSimpleName(),
                        Integer.toHexString(hashCode()));
                onStartPlaying();
                for (final WidgetLifecycle listener : listeners) {
                    listener.onStartPlaying();
                }
            }
        }
    }

    @Override
    public String toString() {
        return "AbstractWidgetController{" + "mWidget=" + widget + ", mWidgetState=" + getState() + '}';
    }

    /**
     * swipeActions is never cleared here, so entries from an earlier call remain. swipeEnabled
     * reflects only the current definitions.
     */
    protected void setupSwipe(View view) {
        swipeEnabled = false;
        List<ActionDefinition> actions = widget.getActionDefinitions();
        for (int i = 0, s = actions.size(); i < s; i++) {
            ActionDefinition actionDefinition = actions.get(i);
            String actionId = actionDefinition.getTrigger();
            if ("swipe_down".equals(actionId) || "swipe_left".equals(actionId) || "swipe_right".equals(actionId) || "swipe_up".equals(actionId)) {
                swipeEnabled = true;
                swipeActions.put(actionId, actionDefinition);
            }
        }
        // The touch listener is attached only when at least one swipe trigger exists, leaving the
        // view's own touch handling alone otherwise.
        if (swipeEnabled) {
            attachTouchListener(view);
        }
    }

    public void handleActionUp(WidgetAction action) {
        // This controller is asked first, then each ancestor in turn, always with this controller
        // as the source. Bubbling stops at the first handler that returns true.
        if (!handleAction(this, action)) {
            AbstractWidgetController<? extends AnimationSpec, ? extends View> parent = getParentController();
            while (parent != null) {
                if (parent.handleAction(this, action)) {
                    return;
                } else {
                    parent = parent.getParentController();
                }
            }
        }
    }

    /**
     * Called on custom action events.
     *
     * @param action the action
     * @return true if the action was handled, false otherwise
     */
    public boolean onCustomAction(final WidgetAction action) {
        return false;
    }

    public boolean isSwipeEnabledDefault() {
        return true;
    }

    protected void applyBackgroundScale(float scale) {
        V view = this.view;
        if (view != null) {
            Drawable background = view.getBackground();
            if (background instanceof BackgroundColorDrawable) {
                ((BackgroundColorDrawable) background).setScale(scale);
            }
        }
    }

    public ActionHandler getEnterAction() {
        return actionControllers.get("enter");
    }

    protected void applyForegroundScale(float scale) {
        View view = this.view;
        if (view instanceof BorderView) {
            Drawable foreground = ((BorderView) view).getForegroundDrawable();
            if (foreground instanceof BorderDrawable) {
                ((BorderDrawable) foreground).setScale(scale);
            }
        }
    }

    public ActionHandler getAction(String id) {
        return actionControllers.get(id);
    }

    public void addActions(ActionDefinition action) {
        if (action != null) {
            // Sub-actions are dispatched one at a time in definition order. A null definition
            // dispatches nothing.
            for (final WidgetAction subAction : action.getActions()) {
                dispatchAction(subAction);
            }
        }
    }

    /**
     * Dispatches the given action either to the engine or to the stage.
     *
     * @param action the action to dispatch
     */
    public void dispatchAction(WidgetAction action) {
        WidgetStage stage = engine.getStage();
        // Global and stage dispatch are both done while holding the stage's monitor, so dispatches
        // from different threads do not overlap on that stage.
        synchronized (stage) {
            if (action.isGlobal()) {
                ((StorytellingEngine) engine).dispatchAction(action);
            } else {
                if (action instanceof StageTargetedAction) {
                    // Stage-targeted actions are redirected to the stage widget's id before
                    // dispatch, replacing whatever target they had.
                    action.setTargetId(stage.getWidget().getId());
                }
                stage.dispatchToStage(action);
            }
        }
    }

    public interface LoadCallback {

        void onLoaded();

    }

    public enum WidgetState {
        DESTROYED, CREATED, LOADING, READY
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void collectState(SavedState savedState) {

    }

    protected abstract void onLoading(SavedState savedState, LoadedCallback loadedCallback);

    private static class TouchHandler implements View.OnTouchListener {

        private boolean isDragging;

        private float startY;

        private float startX;

        private final int slop;

        private final boolean hasLeft;

        private final boolean hasRight;

        private final boolean hasUp;

        private final boolean hasDown;

        private final AbstractWidgetController<? extends AnimationSpec, ? extends View> controller;

        private final Map<String, ActionDefinition> swipeActions;

        private boolean hasStart;

        TouchHandler(AbstractWidgetController<? extends AnimationSpec, ? extends View> controller, Map<String, ActionDefinition> swipeActions,
                             int slop) {
            this.controller = controller;
            this.swipeActions = swipeActions;
            hasLeft = swipeActions.get("swipe_left") != null;
            hasRight = swipeActions.get("swipe_right") != null;
            hasUp = swipeActions.get("swipe_up") != null;
            hasDown = swipeActions.get("swipe_down") != null;
            this.slop = slop;
        }

        private void cancelDrag(View view) {
            isDragging = false;
            hasStart = false;

            if (view.getParent() != null) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        private void beginDrag(View view) {
            isDragging = true;
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }

        private void recordStart(final float x, final float y) {
            startX = x;
            startY = y;
            hasStart = true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = MotionEventCompat.getActionMasked(event);
            float currentDownX = event.getX();
            float currentDownY = event.getY();

            switch (action) {
            case MotionEvent.ACTION_DOWN:
                // record the start coordinate and return true to begin a gesture
                recordStart(currentDownX, currentDownY);
                return true;
            case MotionEvent.ACTION_MOVE:
                // no start coordinate yet, so record it now
                if (!hasStart) {
                    recordStart(currentDownX, currentDownY);
                }

                // if we're not currently dragging and have a start coordinate, check for the drag start condition and if swipe is enabled
                if (hasStart && !isDragging) {

                    // Here the delta is current minus start, the opposite sign of
                    // onInterceptTouchEvent: negative dx means the finger moved left.
                    float dx = currentDownX - startX;
                    float dy = currentDownY - startY;

                    boolean swipeHorizontally = hasLeft || hasRight;
                    boolean swipeVertically = hasUp || hasDown;
                    boolean horizontal = Math.abs(dx) > Math.abs(dy);

                    // A horizontal move wins only when |dx| is strictly greater than |dy|; an
                    // equal move is tested as vertical.
                    if (horizontal && Math.abs(dx) > slop && swipeHorizontally) {
                        if ((dx < 0 && hasLeft) || (dx > 0 && hasRight)) {
                            // a swipe in a handled direction started, so keep the parent from intercepting and start tracking
                            beginDrag(v);
                            return true;
                        } else {
                            // the direction is not handled, so cancel this potential gesture
                            cancelDrag(v);
                            return false;
                        }
                    } else if (!horizontal && Math.abs(dy) > slop && swipeVertically) {
                        if ((dy < 0 && hasUp) || (dy > 0 && hasDown)) {
                            // a swipe in a handled direction started, so keep the parent from intercepting and start tracking
                            beginDrag(v);
                            return true;
                        } else {
                            // the direction is not handled, so cancel this potential gesture
                            cancelDrag(v);
                            return false;
                        }
                    }
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    float dx = currentDownX - startX;
                    float dy = currentDownY - startY;
                    float absX = Math.abs(dx);
                    float absY = Math.abs(dy);
                    // The final direction is decided again from the UP position, so it may differ
                    // from the direction that began the drag. If neither axis exceeds the slop, no
                    // action is dispatched.
                    if (absX > slop && absX > absY) {
                        if (dx < 0) {
                            // A null definition for the decided direction is ignored by
                            // addActions.
                            controller.addActions(swipeActions.get("swipe_left"));
                        } else {
                            controller.addActions(swipeActions.get("swipe_right"));
                        }
                    } else if (absY > slop) {
                        if (dy < 0) {
                            controller.addActions(swipeActions.get("swipe_up"));
                        } else {
                            controller.addActions(swipeActions.get("swipe_down"));
                        }
                    }

                    cancelDrag(v);
                    return true;
                }
            // When not dragging, ACTION_UP falls through to this case. That case also finds
            // isDragging false, so the event ends up returning false without touching the parent.
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    cancelDrag(v);
                    return true;
                }
            default:
                break;
            }

            return false;
        }
    }

    public interface LoadedCallback {

        void onLoaded();

    }
}
