package com.raltalor.purple.android.presenter.storytelling.toc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.a;
import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.resourceids.DrawableIds;

class TocDividerDecoration extends RecyclerView.n_2 {

    private final Drawable divider;

    TocDividerDecoration(Context context) {
        // Loaded once and reused for every row.
        divider = a.f(context, DrawableIds.tocDivider);
    }

    @Override
    public void i(Canvas c, RecyclerView parent, RecyclerView.a0 state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.p params = (RecyclerView.p) child.getLayoutParams();
            // Each divider starts just under the child's bottom margin, one intrinsic height tall,
            // spanning the padded width.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
