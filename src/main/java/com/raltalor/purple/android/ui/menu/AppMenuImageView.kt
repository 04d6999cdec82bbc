/*
 * A scrim-insets frame that holds one logo image, with helpers to set or clear the image, place it
 * and set the frame's height. logoView is lateinit and assigned in onFinishInflate, so every logo
 * helper throws if it is called before inflation has finished.
 */
package com.raltalor.purple.android.ui.menu

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.material.internal.ScrimInsetsFrameLayout
import com.raltalor.purple.android.commons.view.DynamicImageView
import com.raltalor.purple.android.logging.R
import kotlin.math.max

class AppMenuImageView : ScrimInsetsFrameLayout {

    // -------------------------------------------------------------------------
    // Properties: Public
    // -------------------------------------------------------------------------

    lateinit var logoView: DynamicImageView

    // -------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(
        context,
        attrs,
        defStyleAttr
    )

    // -------------------------------------------------------------------------
    // Methods: Public
    // -------------------------------------------------------------------------

    fun clearImage() {
        logoView.setImageDrawable(null)
    }

    fun setLogoMargins(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
        // Top and bottom values become this frame's padding, and the existing left and right
        // padding is kept. Left and right values become margins on the logo. For example, (8, 16,
        // 8, 4) gives top padding 16, bottom padding 4 and logo side margins of 8.
        setPadding(paddingLeft, marginTop, paddingRight, marginBottom)

        // The cast holds because ScrimInsetsFrameLayout is a FrameLayout, so its children carry
        // FrameLayout.LayoutParams. Assigning the params back triggers a new layout pass.
        val params = logoView.layoutParams as FrameLayout.LayoutParams
        params.leftMargin = marginLeft
        params.rightMargin = marginRight
        logoView.layoutParams = params
    }

    // -------------------------------------------------------------------------
    // View LifeCycle
    // -------------------------------------------------------------------------

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The !! makes the inflated layout fail at once if it has no img_logo child.
        logoView = findViewById(R.id.img_logo)!!
    }

    // -------------------------------------------------------------------------
    // Methods: Public (Utils)
    // -------------------------------------------------------------------------

    fun setImage(drawable: Drawable) {
        logoView.setImageDrawable(drawable)
    }

    fun setImageHeight(height: Int) {
        val layoutParams = this.layoutParams
        // Negative heights are clamped, so -10 becomes 0. Reassigning layoutParams requests a new
        // layout.
        layoutParams.height = max(0, height)
        this.layoutParams = layoutParams
    }
}
