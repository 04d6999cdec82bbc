package com.raltalor.purple.android.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raltalor.purple.android.resourceids.StyleableIds;
import com.raltalor.purple.android.colors.ColorUtils;

import androidx.core.view.ViewCompat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link android.widget.FrameLayout} that shows an insets scrim (swatch of color) once system
 * insets have been applied to the View
 * <p>
 * Properly fits all system windows but shows its own color over the top (status bar) inset
 */
public class ScrimInsetsFrameLayout extends FrameLayout {

    private static final Logger logger = LoggerFactory.getLogger(ScrimInsetsFrameLayout.class);
    /** the callback to notify about inset changes */
    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    private InsetsCallback insetsCallback;
    /** the current inset information, created when the insets are first applied */
    private Rect systemInsets;
    /** the scrim view */
    private View scrimView;
    /** flag to indicate if scrim should be shown or not */
    private boolean scrimEnabled = true;

    public ScrimInsetsFrameLayout(final Context context) {
        super(context);
        initScrim(context, null, 0);
    }

    public ScrimInsetsFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initScrim(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initScrim(context, attrs, defStyle);
    }

    /**
     * initializes the given {@link #scrimView} for {@code toolbarBgColor}
     * <p>
     * adjusts the brightness of {@code toolbarBgColor} and sets the alpha to 1
     *
     * @param context the context
     * @param attrs   the attr set
     */
    private void initScrim(final Context context, final AttributeSet attrs, final int defStyle) {
        // Reads the toolbar background color from styled attributes; 0 is used when the attribute
        // is missing.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrIds, defStyle, 0);
        int toolbarBgColor = a.getColor(StyleableIds.indexId, 0);
        // Forces the color fully opaque, then scales its brightness by 0.8, so the status area is
        // drawn darker than the toolbar color.
        int statusColor = ColorUtils.scaleBrightness(ColorUtils.withAlpha(toolbarBgColor, 1.0f), 0.8f);
        // The TypedArray must be recycled after the last read and before it goes out of scope.
        a.recycle();

        // The layout draws nothing of its own; the scrim is a child view.
        setWillNotDraw(true);

        scrimView = new View(getContext());
        scrimView.setId(android.R.id.statusBarBackground);
        scrimView.setBackgroundColor(statusColor);
        // Height starts at 0 and is only set from the top inset in fitSystemWindows, so the scrim
        // stays invisible until insets arrive.
        addView(scrimView, FrameLayout.LayoutParams.MATCH_PARENT,
                0);

        // Clipping is turned off so the scrim can paint into the top padding area.
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * hides the scrim view
     */
    public void hideScrim() {
        // Before the first insets arrive only the flag changes; fitSystemWindows applies it later.
        if (systemInsets != null) {
            // With the scrim hidden, only bottom padding is kept so content extends under the top
            // and side system bars.
            setPadding(0, 0, 0, systemInsets.bottom);
            scrimView.setVisibility(GONE);
        }
        scrimEnabled = false;
    }

    /**
     * shows the scrim view
     */
    public void showScrim() {
        if (systemInsets != null) {
            setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
            scrimView.setVisibility(VISIBLE);
        }
        scrimEnabled = true;
    }

    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected boolean fitSystemWindows(final Rect insets) {
        // The Rect is allocated once and reused by later inset calls.
        if (systemInsets == null) {
            systemInsets = new Rect();
        }
        systemInsets.set(insets);

        ViewGroup.LayoutParams lp = scrimView.getLayoutParams();
        // The scrim height always follows the current top inset.
        lp.height = insets.top;
        lp.width = LayoutParams.MATCH_PARENT;
        scrimView.setLayoutParams(lp);
        scrimView.requestLayout();
        // Reapplying the current flag recomputes padding for the new insets.
        if (scrimEnabled) {
            showScrim();
        } else {
            hideScrim();
        }
        ViewCompat.postInvalidateOnAnimation(this);
        if (insetsCallback != null) {
            insetsCallback.onInsetsChanged(insets);
        }
        // Returning true consumes the insets so children do not apply them again.
        return true; // Consume the insets
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Brings the scrim in front of inflated children so it is drawn over them.
        scrimView.bringToFront();
    }

    /**
     * The scrim is placed at the top left with its measured size; bringing it to front again keeps
     * it above children added later.
     */
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // layout the scrim view
        scrimView.layout(0, 0, scrimView.getMeasuredWidth(), scrimView.getMeasuredHeight());
        scrimView.bringToFront();
    }

    /**
     * registers the insets callback
     *
     * @param onInsetsCallback the callback to be notified about inset changes
     */

    public void setOnInsetsCallback(InsetsCallback onInsetsCallback) {
        this.insetsCallback = onInsetsCallback;
    }

    /**
     * Receives every inset change after padding has been applied.
     */
    public interface InsetsCallback {
        /**
         * Called when the view receives the system insets, allows clients
         * to adjust the layout as needed to account for the system insets
         */
        @SuppressWarnings("UnusedParameters")
        void onInsetsChanged(Rect insets);
    }

}
