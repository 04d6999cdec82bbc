/*
 * Binds a menu entry to an AppMenuItemView row. Label and checked state are set at once, and a
 * badge stream from the presenter updates the badge each time it emits. The normal and active icon
 * files are decoded on an IO thread and combined into a state-dependent drawable, which is then
 * set on the main thread. Badge collection runs in the holder's scope, and the icon subscription
 * is added to its disposables.
 */
package com.raltalor.purple.android.ui.menu

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color.TRANSPARENT
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.raltalor.purple.android.di.util.AndroidUtils
import com.raltalor.purple.android.menu.AppMenuPresenter
import com.raltalor.purple.android.resourceids.R
import com.raltalor.purple.android.resources.ResourceStore
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The view is inflated through the companion because it must exist before the superclass
 * constructor runs.
 */
class DynamicMenuItemHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?,
    private val appMenuManager: AppMenuPresenter,
    private val appResourcesManager: ResourceStore,
    private val itemClickListener: View.OnClickListener
) : MenuItemViewHolder<DynamicMenuItem>(inflateView(layoutInflater, parent)) {

    private val context: Context by lazy(mode = LazyThreadSafetyMode.NONE) { itemView.context }
    /**
     * Throws ClassCastException if the layout's root is not an AppMenuItemView.
     */
    val menuItemView: AppMenuItemView = itemView as AppMenuItemView

    override fun bind(item: DynamicMenuItem) {
        super.bind(item)
        itemView.setOnClickListener(itemClickListener)
        val appMenuEntry = item.appMenuEntry
        menuItemView.currentMenuItem = item
        menuItemView.setText(appMenuEntry.label)
        menuItemView.setCheckable(true)
        menuItemView.setChecked(item.isChecked)

        // A null target URL is queried as an empty string. A null result means the entry has no
        // badge, so any badge left from an earlier bind is cleared.
        val badgeCountForTargetUrl = appMenuManager.getBadgeCountForTargetUrl(appMenuEntry.targetUrl ?: "")
        if (badgeCountForTargetUrl != null) {
            badgeCountForTargetUrl
                .onEach {
                    menuItemView.setBadge(it)
                }
                .launchIn(scope)
        } else {
            menuItemView.clearBadge()
        }

        val iconUrl = appMenuEntry.iconUrl
        // Null, empty or whitespace-only icon URLs skip loading and show the empty icon.
        if(!iconUrl.isNullOrBlank()) {
            val observable = Single.fromCallable {
                var iconBitmap: Bitmap? = null
                var activeIconBitmap: Bitmap? = null
                // Any exception here is logged as a warning, and any bitmap not yet decoded stays
                // null. The callable still returns a drawable rather than failing.
                try {
                    val iconUrl: String? = appMenuEntry.iconUrl
                    val activeIconUrl: String? = appMenuEntry.activeIconUrl
                    val context = context
                    // try to find density file
                    val iconFileDensity =
                        AndroidUtils.findDensityFile(
                            context,
                            appResourcesManager.getFile(iconUrl)
                        )
                    val activeIconFileDensity =
                        AndroidUtils.findDensityFile(
                            context,
                            appResourcesManager.getFile(activeIconUrl)
                        )
                    // A null density file leaves that bitmap null, and BitmapFactory.decodeFile
                    // also returns null when a file cannot be decoded.
                    if (iconFileDensity != null) {
                        iconBitmap = BitmapFactory.decodeFile(
                            iconFileDensity.toString()
                        )
                    }
                    if (activeIconFileDensity != null) {
                        activeIconBitmap = BitmapFactory.decodeFile(
                            activeIconFileDensity.toString()
                        )
                    }
                } catch (e: Exception) {
                    DynamicMenuItemHolder.logger.warn {
                        "Error loading icon for app menu entry: ${appMenuEntry.label} cause: ${e.message}"
                    }
                }
                val resources = context.resources
                // The drawable is also built on the IO thread; only setIcon runs on the main
                // thread.
                return@fromCallable createStateDrawable(iconBitmap, activeIconBitmap, resources)
            }.subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            )

            // The error branch runs only for failures outside the try block, such as building the
            // drawable, and falls back to the empty icon.
            val disposable = observable.subscribe({ appMenuItemStateListDrawable ->
                menuItemView.setIcon(appMenuItemStateListDrawable)
            }) { e ->
                menuItemView.applyEmptyIcon()
                DynamicMenuItemHolder.logger.error(e) { "Error displaying item: $appMenuEntry" }
            }
            // Stored so the subscription can be disposed along with the holder's other
            // disposables.
            disposables.add(disposable)
        } else {
            menuItemView.applyEmptyIcon()
        }
    }

    /**
     * Returns a transparent drawable when neither bitmap exists. Otherwise the active icon is
     * registered for the pressed, activated and selected states before the wildcard, because
     * StateListDrawable picks the first matching entry. The wildcard gets the normal icon, or the
     * active icon when the normal one is missing. Example: with both bitmaps, a pressed row shows
     * the active icon and an idle row the normal one; with only the active bitmap, every state
     * shows it.
     */
    private fun createStateDrawable(
        iconBitmap: Bitmap?,
        activeIconBitmap: Bitmap?, resources: Resources
    ): Drawable {
        if (iconBitmap == null && activeIconBitmap == null) {
            return ColorDrawable(TRANSPARENT)
        }

        val appMenuItemStateListDrawable = StateListDrawable()
        var activeIconDrawable: BitmapDrawable? = null
        if (activeIconBitmap != null) {
            activeIconDrawable = BitmapDrawable(resources, activeIconBitmap)
            activeIconDrawable.setBounds(
                0,
                0,
                activeIconBitmap.width,
                activeIconBitmap.height
            )

            appMenuItemStateListDrawable.addState(PRESSED_STATE, activeIconDrawable)
            appMenuItemStateListDrawable.addState(ACTIVATED_STATE, activeIconDrawable)
            appMenuItemStateListDrawable.addState(SELECTED_STATE, activeIconDrawable)
        }

        if (iconBitmap != null) {
            val iconDrawable = BitmapDrawable(resources, iconBitmap)
            iconDrawable.setBounds(0, 0, iconBitmap.width, iconBitmap.height)
            appMenuItemStateListDrawable.addState(ANY_STATE, iconDrawable)
        } else {
            // Reached only when the active bitmap is non-null, since the both-null case returned
            // early, so activeIconDrawable is set here.
            appMenuItemStateListDrawable.addState(ANY_STATE, activeIconDrawable)
        }

        return appMenuItemStateListDrawable
    }

    companion object : mu.KLogging() {

        private val PRESSED_STATE = intArrayOf(
            android.R.attr.state_pressed
        )
        private val ACTIVATED_STATE = intArrayOf(
            android.R.attr.state_activated
        )
        private val SELECTED_STATE = intArrayOf(
            android.R.attr.state_selected
        )
        /**
         * Matches any state set, so it must be added last.
         */
        private val ANY_STATE = StateSet.WILD_CARD

        /**
         * attachToRoot is false, so the parent only supplies layout parameters and the row is
         * returned unattached.
         */
        fun inflateView(
            layoutInflater: LayoutInflater, parent: ViewGroup?
        ): View {
            return layoutInflater.inflate(
                R.layout.item_appmenu, parent, false
            )
        }
    }
}
