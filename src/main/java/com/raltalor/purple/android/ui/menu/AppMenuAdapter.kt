/*
 * Turns an AppMenu into a flat list of MenuItem2 rows for a RecyclerView and keeps track of which
 * row is checked. updateMenu builds the new list in a fixed order: the spacer, header images or a
 * placeholder, an optional current-issue row with its separator, the dynamic entries, an optional
 * settings row, then footer images. It diffs that list against the rows on screen and then swaps
 * it in. Each row's viewType picks its holder in onCreateViewHolder, and onBindViewHolder casts
 * the row to the type that holder expects. Clicks become MenuAction.Select events on menuActions,
 * while select and clearSelection move the checked flag and redraw the affected rows.
 */
package com.raltalor.purple.android.ui.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.menu.AppMenu
import com.raltalor.purple.android.menu.AppMenuEntry
import com.raltalor.purple.android.menu.AppMenuPresenter
import com.raltalor.purple.android.menu.ImageNavigationItem
import com.raltalor.purple.android.resources.ResourceStore
import com.raltalor.purple.android.deeplink.DeepLinkPatterns
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AppMenuAdapter(
    context: Context,
    private val appMenuManager: AppMenuPresenter,
    private val appResourcesManager: ResourceStore
) : RecyclerView.Adapter<MenuItemViewHolder<*>>() {

    /**
     * Rows currently shown. updateMenu replaces them only after it has computed the diff against
     * them.
     */
    private val menuItems = mutableListOf<MenuItem2>()

    /**
     * Exposes the live list as read-only, so it reflects later updateMenu calls rather than a
     * snapshot.
     */
    val currentItems: List<MenuItem2> get() = menuItems

    /**
     * The row whose isChecked is true; select, clearSelection and updateMenu keep this field and
     * the rows' flags in step.
     */
    private var selectedMenuItem: MenuItem2? = null

    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Click events are pushed here, and callers only ever see them through menuActions.
     */
    private val menuActionSubject: PublishSubject<MenuAction> = PublishSubject.create<MenuAction>()

    /**
     * Shared by the clickable holders. The clicked view must be an AppMenuItemView, and a view
     * with no bound item emits nothing.
     */
    private val onClickListener = View.OnClickListener { v: View ->
        val currentMenuItem = (v as AppMenuItemView).currentMenuItem
        if (currentMenuItem != null) {
            menuActionSubject.onNext(MenuAction.Select(currentMenuItem))
        }
    }

    sealed class MenuAction {
        data class Select(val appMenuItem: MenuItem2) : MenuAction()
    }

    /**
     * hide() hands out a plain Observable, so subscribers cannot push events into the subject.
     */
    val menuActions: Observable<MenuAction> get() = menuActionSubject.hide()

    /**
     * Does nothing when no row is checked. Otherwise it unchecks that row, redraws it and forgets
     * it.
     */
    fun clearSelection() {
        selectedMenuItem?.let { currentMenuItem ->
            currentMenuItem.isChecked = false
            notifyItemChanged(menuItems.indexOf(currentMenuItem))
            selectedMenuItem = null
        }
    }

    override fun getItemCount(): Int {
        return menuItems.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MenuItemViewHolder<*> {
        // Each number must equal the viewType reported by the row kind the holder binds; for
        // example, SeparatorMenuItem reports 3 and SettingsMenuItem reports 5. Any other value
        // throws.
        return when (viewType) {
            2 -> StatusBarSpacerViewHolder(
                layoutInflater,
                parent
            )
            1 -> DynamicMenuItemHolder(
                layoutInflater,
                parent,
                appMenuManager,
                appResourcesManager,
                onClickListener
            )
            5 -> AppMenuActionViewHolder(
                layoutInflater,
                parent,
                onClickListener
            )
            6 -> ShowCurrentIssueMenuItemViewHolder(
                layoutInflater,
                parent,
                onClickListener
            )
            3 -> SeparatorViewHolder(layoutInflater, parent)
            4 -> ImageMenuItemViewHolder(
                layoutInflater,
                parent,
                appResourcesManager
            )
            7 -> TopPlaceholderViewHolder(layoutInflater, parent)
            else -> error("Unknown viewType: $viewType")
        }
    }

    override fun getItemViewType(position: Int): Int = menuItems[position].viewType

    override fun onBindViewHolder(
        holder: MenuItemViewHolder<*>,
        position: Int
    ) {
        // The casts rely on getItemViewType having chosen the holder from the same row, so a row's
        // viewType and its holder's item type must agree.
        when (holder) {
            is DynamicMenuItemHolder -> {
                holder.bind(menuItems[position] as DynamicMenuItem)
            }
            is StatusBarSpacerViewHolder -> {
                holder.bind(menuItems[position] as StatusBarSpacerMenuItem)
            }
            is SeparatorViewHolder -> {
                holder.bind(menuItems[position] as SeparatorMenuItem)
            }
            is ImageMenuItemViewHolder -> {
                holder.bind(menuItems[position] as ImageMenuItem)
            }
            is TopPlaceholderViewHolder -> {
                holder.bind(menuItems[position] as TopPlaceholderMenuItem)
            }
            is AppMenuActionViewHolder -> {
                holder.bind(menuItems[position] as SettingsMenuItem)
            }
            is ShowCurrentIssueMenuItemViewHolder -> {
                holder.bind(menuItems[position] as ShowCurrentIssueMenuItem)
            }
        }
    }

    /**
     * Cancels pending image loads and coroutines, so a recycled holder's old work cannot touch the
     * next item it shows.
     */
    override fun onViewRecycled(holder: MenuItemViewHolder<*>) {
        holder.release()
    }

    fun updateMenu(appMenu: AppMenu, hasShowCurrentIssue: Boolean) {
        val entries = appMenu.entries
        // The status bar spacer always comes first.
        val newMenuItems = mutableListOf<MenuItem2>()
        newMenuItems.add(StatusBarSpacerMenuItem)
        val header = appMenu.header
        // A header with no ImageNavigationItem still gets a TopPlaceholderMenuItem, and so does a
        // menu with no header.
        if (header != null) {
            var containsImage = false
            header.items.forEach {
                if (it is ImageNavigationItem) {
                    newMenuItems.add(ImageMenuItem(it, newMenuItems.isEmpty()))
                    containsImage = true
                }
            }
            if (!containsImage) {
                newMenuItems.add(newMenuItems.size - 1, TopPlaceholderMenuItem)
            }
        } else {
            newMenuItems.add(TopPlaceholderMenuItem)
        }

        // The current-issue row is built from a fresh AppMenuEntry that holds only a target URL,
        // and it is always followed by a separator.
        if (hasShowCurrentIssue) {
            val showCurrentIssueMenuEntry = AppMenuEntry()
            showCurrentIssueMenuEntry.targetUrl = "pkapp:action/presentCurrentIssue"
            newMenuItems.add(ShowCurrentIssueMenuItem((showCurrentIssueMenuEntry)))
            newMenuItems.add(SeparatorMenuItem)
        }

        val menuEntries = entries.map {
            DynamicMenuItem(it)
        }

        // Carry the checked state over to the matching new entry
        (selectedMenuItem as? DynamicMenuItem)?.let { selected ->
            menuEntries.forEach {
                // Matching is by targetUrl, because the new DynamicMenuItem objects replace the
                // old ones. If several entries share the URL, each one gets the flag and the last
                // becomes selectedMenuItem.
                if (it.appMenuEntry.targetUrl == selected.appMenuEntry.targetUrl) {
                    it.isChecked = selected.isChecked
                    this.selectedMenuItem = it
                }
            }
        }

        newMenuItems.addAll(menuEntries)

        // A null targetUrl is matched as an empty string.
        val hasSettingsTargetUrl = appMenu.entries.any {
            DeepLinkPatterns.SETTINGS_OPEN.matcher(it.targetUrl ?: "").matches()
        }

        // Only add the settings entry if no menu entry already opens the settings
        if (!hasSettingsTargetUrl) {
            newMenuItems.add(SettingsMenuItem)
        }


        // Only ImageNavigationItem footer items produce rows, and other kinds are skipped.
        appMenu.footer?.apply {
            items.forEach { item ->
                when (item) {
                    is ImageNavigationItem -> {
                        newMenuItems.add(
                            ImageMenuItem(
                                item
                            )
                        )
                    }
                }
            }
        }

        // The diff must run before menuItems is cleared, because the callback reads the old list
        // from it.
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getNewListSize() = newMenuItems.size

            override fun getOldListSize() = menuItems.size

            // Rows count as the same item when they are equal, so singleton rows such as
            // SeparatorMenuItem always match themselves across updates.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                menuItems[oldItemPosition] == newMenuItems[newItemPosition]

            // Contents are compared by title only, so a matched row whose title is unchanged is
            // not redrawn by the diff.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                menuItems[oldItemPosition].title == newMenuItems[newItemPosition].title
        })
        menuItems.clear()
        menuItems.addAll(newMenuItems)
        // Dispatching after the swap lets the RecyclerView rebind from the new list.
        diffResult.dispatchUpdatesTo(this)
    }

    fun select(item: MenuItem2?) {
        // Ignores a repeat of the current selection and any row whose isSelectable is false, while
        // null unchecks the current row without checking another. For example, selecting B while A
        // is checked unchecks A, checks B, redraws both rows and then stores B.
        if (selectedMenuItem != item && (item == null || item.isSelectable)) {
            selectedMenuItem?.let {
                it.isChecked = false
                notifyItemChanged(menuItems.indexOf(it))
            }
            item?.let {
                it.isChecked = true
                notifyItemChanged(menuItems.indexOf(it))
            }
            selectedMenuItem = item
        }
    }
}
