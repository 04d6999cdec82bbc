/*
 * An empty view whose measured height is always the status bar height, with its width taken from
 * the parent's spec. The height comes from the platform dimen "status_bar_height". If that lookup
 * fails, it falls back to 24 dp on Android M and later, or 25 dp on earlier versions, scaled by
 * screen density.
 */
package com.raltalor.purple.android.ui.menu

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import kotlin.math.ceil

class AppMenuStatusBarSpacer : View {

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    // -------------------------------------------------------------------------
    // Methods: Private
    // -------------------------------------------------------------------------

    private fun getStatusBarHeight(): Int {
        val result: Int
        val context = this.context
        val resources = context.resources
        // getIdentifier returns 0 when no such resource exists, which leads to the fallback
        // branch.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        result = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else { // should not be happen
            val defaultHeightInDp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 24f else 25f
            val scale = resources.displayMetrics.density
            // ceil rounds a fractional pixel up. For example, 25 dp at density 1.5 is 37.5, which
            // gives 38 px.
            ceil(defaultHeightInDp * scale).toInt()
        }

        return result
    }

    // -------------------------------------------------------------------------
    // Methods: Protected
    // -------------------------------------------------------------------------

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // EXACTLY overrides any layout_height the parent passed, while the width spec passes
        // through unchanged.
        val heightSpec = MeasureSpec.makeMeasureSpec(getStatusBarHeight(), MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
