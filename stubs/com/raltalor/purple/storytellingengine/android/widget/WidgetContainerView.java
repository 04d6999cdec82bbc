// Stand-in for the storytelling engine: the view group holding a container widget's children, each
// at its frame (scaled with the page) or filling the container.
package com.raltalor.purple.storytellingengine.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class WidgetContainerView extends ViewGroup implements BorderView {

    private Drawable foregroundDrawable;

    private float scale = 1f;

    public WidgetContainerView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setScale(float scale) {
        this.scale = scale;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int childWidth = params.width == LayoutParams.MATCH_PARENT ? width : Math.round(params.width * scale);
            int childHeight = params.height == LayoutParams.MATCH_PARENT ? height : Math.round(params.height * scale);
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = 0;
            int top = 0;
            if (child.getLayoutParams() instanceof ContainerLayoutParams) {
                ContainerLayoutParams params = (ContainerLayoutParams) child.getLayoutParams();
                left = Math.round(params.x * scale);
                top = Math.round(params.y * scale);
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (foregroundDrawable != null) {
            foregroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            foregroundDrawable.draw(canvas);
        }
    }

    @Override
    public Drawable getForegroundDrawable() {
        return foregroundDrawable;
    }

    @Override
    public void setForegroundDrawable(Drawable drawable) {
        this.foregroundDrawable = drawable;
        invalidate();
    }

    /** Frame of a child in page units: size, then position. */
    public static class ContainerLayoutParams extends ViewGroup.LayoutParams {

        public final int x;

        public final int y;

        public ContainerLayoutParams(int width, int height, int x, int y) {
            super(width, height);
            this.x = x;
            this.y = y;
        }
    }
}
