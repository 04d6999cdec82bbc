/*
 * Computes a width and height for a view that keeps a given aspect ratio within the limits of its
 * measure specs, and stores them for getWidth and getHeight. measure2 must run first; until then
 * both getters throw IllegalStateException. The ratio passed to the constructor is not kept,
 * because measure2 takes its own.
 */
package com.raltalor.purple.android.commons.view;

import android.view.View;

public class AspectRatioMeasurer {

    private Integer width = null;
    private Integer height = null;

    public AspectRatioMeasurer(float aspectRatio) {
    }

    public int getHeight() {
        if (height == null) {
            throw new IllegalStateException(
                    "You need to run measure() before trying to get measured dimensions");
        }

        return height;
    }

    public int getWidth() {
        if (width == null) {
            throw new IllegalStateException(
                    "You need to run measure() before trying to get measured dimensions");
        }

        return width;
    }

    public void measure2(int widthMeasureSpec, int heightMeasureSpec, float aspectRatio,
            int contentWidth, int contentHeight, boolean aspectRatioFixed) {
        // An UNSPECIFIED mode leaves the limit at Integer.MAX_VALUE, so that side is unbounded.
        int maxWidth = Integer.MAX_VALUE;
        int maxHeight = Integer.MAX_VALUE;

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != View.MeasureSpec.UNSPECIFIED) {
            maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        }
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != View.MeasureSpec.UNSPECIFIED) {
            maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        }

        // Example: width EXACTLY 300 with height AT_MOST 1000 and ratio 1.5 takes the width
        // branch, giving height = min(1000, 300 / 1.5) = 200 and width = 200 * 1.5 = 300.
        if (heightMode == View.MeasureSpec.EXACTLY && widthMode == View.MeasureSpec.EXACTLY) {
            // pixel perfect
            width = maxWidth;
            height = maxHeight;
        } else if (heightMode == View.MeasureSpec.EXACTLY) {
            // don't exceed height
            width = Math.round(Math.min(maxWidth, maxHeight * aspectRatio));
            height = Math.round(width / aspectRatio);
        } else if (widthMode == View.MeasureSpec.EXACTLY) {
            // don't exceed width
            height = Math.round(Math.min(maxHeight, maxWidth / aspectRatio));
            width = Math.round(height * aspectRatio);
        } else {
            // width and height is WRAP_CONTENT or AT_MOST
            if (aspectRatioFixed) {
                // Content size is capped by the limits, then the side too long for the ratio is
                // shrunk. Content 400x100 with limits 300x1000 and ratio 4 gives 300x100; since
                // 300 is not above 400, the height becomes 300 / 4 = 75.
                width = Math.min(contentWidth, maxWidth);
                height = Math.min(contentHeight, maxHeight);

                if (width > height * aspectRatio) {
                    width = Math.round(height * aspectRatio);
                } else {
                    height = Math.round(width / aspectRatio);
                }
            } else {
                // fill the available space while keeping the aspect ratio
                if (maxWidth > maxHeight * aspectRatio) {
                    height = maxHeight;
                    width = Math.round(height * aspectRatio);
                } else {
                    // Width is the binding side here: limits 300x1000 with ratio 1.5 fail the 300
                    // > 1500 test and give width 300 and height 300 / 1.5 = 200.
                    width = maxWidth;
                    height = Math.round(width / aspectRatio);
                }
            }
        }
    }
}
