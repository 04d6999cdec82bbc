/*
 * One app menu row: a CheckedTextView with a leading icon and a CheckedTextView badge, both
 * inflated into this layout by the constructor. Icons are tinted with the menu_text colour list
 * and given square bounds from the primary dimension. When there is no icon, a transparent square
 * of the same size takes its place. Both text views carry the checked flag, but this layout
 * reports state_checked in its own drawable state only while checkable is true.
 */
package com.raltalor.purple.android.ui.menu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat
import com.google.android.material.internal.ForegroundLinearLayout
import com.raltalor.purple.android.logging.R

class AppMenuItemView : ForegroundLinearLayout {

    /**
     * Not read anywhere in this class; callers set and use it.
     */
    var currentMenuItem: MenuItem2? = null

    // -------------------------------------------------------------------------
    // Properties: Private
    // -------------------------------------------------------------------------

    private val itemIconTint by lazy(LazyThreadSafetyMode.NONE) {
        ContextCompat.getColorStateList(context, R.color.menu_text)
    }

    private val iconSize: Int by lazy(LazyThreadSafetyMode.NONE) {
        context.resources.getDimensionPixelSize(R.dimen.primary)
    }

    /**
     * Transparent, but bounded like a real icon, so the text starts at the same offset whether or
     * not the row has an icon.
     */
    private val emptyIcon: Drawable by lazy(LazyThreadSafetyMode.NONE) {
        ColorDrawable(Color.TRANSPARENT).apply {
            setImageBounds(this)
        }
    }

    private var checkable = false

    // -------------------------------------------------------------------------
    // Properties: View-Holder
    // -------------------------------------------------------------------------

    private val checkedTextView: CheckedTextView

    private val badgeTextView: CheckedTextView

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
    ) {
        // The text layout and then the badge layout are attached to this view in that order. The
        // !! makes a missing id fail at once.
        LayoutInflater.from(context).inflate(R.layout.app_menu_item, this, true)
        checkedTextView = findViewById(R.id.purple_appmenu_item_text)!!
        LayoutInflater.from(context).inflate(R.layout.app_menu_item_badge, this, true)
        badgeTextView = findViewById(R.id.purple_appmenu_item_badge)!!
        // This forces emptyIcon, and through it iconSize, to load during construction.
        applyEmptyIcon()
    }

    // -------------------------------------------------------------------------
    // Methods: Public
    // -------------------------------------------------------------------------

    fun applyEmptyIcon() {
        TextViewCompat.setCompoundDrawablesRelative(checkedTextView, emptyIcon, null, null, null)
    }

    fun clearBadge() {
        // Unlike setBadge(0), this also empties the text, so getBadge returns an empty string
        // afterwards.
        badgeTextView.text = ""
        badgeTextView.visibility = GONE
    }

    fun getBadge(): CharSequence {
        return badgeTextView.text
    }

    fun getText(): CharSequence {
        return checkedTextView.text
    }

    fun setBadge(number: Int) {
        if (number > 0) {
            // For example, 5 shows "5" and 150 shows "99+". Zero or a negative value only hides
            // the badge, and the old text stays readable through getBadge.
            badgeTextView.text = if (number > 99) "99+" else "$number"
            badgeTextView.visibility = VISIBLE
        } else {
            badgeTextView.visibility = GONE
        }
    }

    fun setCheckable(value: Boolean) {
        checkable = value
        // The refresh runs after the flag changes, so the new value shows at once.
        refreshDrawableState()
    }

    fun setChecked(checked: Boolean) {
        // Both views get the flag, so the badge can style itself for the selected row as well.
        checkedTextView.isChecked = checked
        badgeTextView.isChecked = checked
        // Drawable state is rebuilt after isChecked changes, so the checked look shows at once.
        refreshDrawableState()
    }

    fun setIcon(iconRes: Int) {
        // If getDrawable returns null, the current icon is left unchanged.
        ContextCompat.getDrawable(context, iconRes)?.also {
            setIcon(it)
        }
    }

    fun setText(text: String?) {
        checkedTextView.text = text
    }

    fun setIcon(icon: Drawable) {
        // Drawables loaded from resources share state, and mutate on the wrapped copy keeps this
        // tint from reaching other users of the same drawable.
        val menuItem = DrawableCompat.wrap(icon).mutate()
        DrawableCompat.setTintList(menuItem, itemIconTint)
        setImageBounds(menuItem)
        refreshDrawableState()
        TextViewCompat.setCompoundDrawablesRelative(checkedTextView, menuItem, null, null, null)
    }

    fun setText(resId: Int) {
        checkedTextView.setText(resId)
    }

    // -------------------------------------------------------------------------
    // Methods: Protected
    // -------------------------------------------------------------------------

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is requested, and mergeDrawableStates writes state_checked into it in
        // place.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        // A non-checkable row never reports state_checked here, even when its text view is
        // checked.
        if (checkable && checkedTextView.isChecked) {
            mergeStates(drawableState, CHECKED_STATE)
        }
        return drawableState
    }

    // -------------------------------------------------------------------------
    // Methods: Private
    // -------------------------------------------------------------------------

    private fun setImageBounds(drawable: Drawable) {
        // Square bounds anchored at the top left, iconSize pixels on each side.
        drawable.setBounds(0, 0, iconSize, iconSize)
    }

    // -------------------------------------------------------------------------
    // Companion Object
    // -------------------------------------------------------------------------

    companion object {
        private val CHECKED_STATE = intArrayOf(android.R.attr.state_checked)

        private fun mergeStates(drawableState: IntArray, extraState: IntArray): IntArray {
            return View.mergeDrawableStates(drawableState, extraState)
        }
    }

}
