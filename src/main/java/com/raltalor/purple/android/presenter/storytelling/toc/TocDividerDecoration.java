/*
 * Draws a divider drawable under every visible row of a RecyclerView, spanning the list's width
 * inside its horizontal padding.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.resourceids.DrawableIds;

class TocDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    TocDividerDecoration(Context context) {
        divider = ContextCompat.getDrawable(context, DrawableIds.tocDivider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The horizontal bounds are the same for every row, so they are computed once before the
        // loop.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each divider starts below the child plus its bottom margin and is as tall as the
            // drawable's intrinsic height. For example, a child ending at 200 px with an 8 px
            // margin and a 2 px drawable gets a divider from 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
