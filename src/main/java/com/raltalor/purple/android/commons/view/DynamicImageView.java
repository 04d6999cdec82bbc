/*
 * Image view that sizes itself from its drawable's intrinsic aspect ratio. It hands the arithmetic
 * to an AspectRatioMeasurer and then clamps the result to the view's minimum and maximum sizes. A
 * boolean styleable attribute, read once at construction, chooses between sizing to the drawable's
 * own size within the limits and filling the available space at that ratio. Without a drawable,
 * the view takes the full size offered by the measure specs.
 */
package com.raltalor.purple.android.commons.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.raltalor.purple.android.di.StyleableRes;

public class DynamicImageView extends AppCompatImageView {

    private final boolean keepAspectRatio;
    private final AspectRatioMeasurer aspectRatioMeasurer = new AspectRatioMeasurer(1.0f);

    public DynamicImageView(Context context) {
        this(context, null);
    }

    public DynamicImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DynamicImageView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        TypedArray typedAttributes = context
                .obtainStyledAttributes(attributeSet, StyleableRes.ATTRIBUTE_IDS, defaultStyle, 0);
        // Defaults to false, which makes the measurer fill the available space rather than fit the
        // intrinsic size.
        this.keepAspectRatio = typedAttributes.getBoolean(StyleableRes.DEFAULT_INDEX, false);
        // The value is copied into the field before the TypedArray is recycled, since a recycled
        // array must not be read.
        typedAttributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            float aspectRatio = (float) intrinsicWidth / (float) intrinsicHeight;
            aspectRatioMeasurer
                    .measure2(widthMeasureSpec, heightMeasureSpec, aspectRatio, intrinsicWidth, intrinsicHeight,
                            this.keepAspectRatio);
            int width = aspectRatioMeasurer.getWidth();
            int height = aspectRatioMeasurer.getHeight();
            // The maximum is applied before the minimum, so a minimum larger than the maximum
            // wins.
            setMeasuredDimension(Math.max(getMinimumWidth(), Math.min(width, getMaxWidth())),
                    Math.max(getMinimumHeight(), Math.min(height, getMaxHeight())));
        } else {
            // Be sure to call setMeasuredDimension in all cases.
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        }
    }
}
