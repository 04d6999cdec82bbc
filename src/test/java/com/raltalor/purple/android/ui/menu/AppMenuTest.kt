/*
 * A fixed presenter emits one menu, a current-issue state and a badge count of 3 for pkapp
 * targets. AppMenuViewModel turns these into state that AppMenuAdapter renders into rows. The
 * first test lays those rows out in a RecyclerView and checks their texts, badge, click event and
 * checked state. The second calls updateMenu directly to check that an entry opening the settings
 * replaces the built-in settings row.
 */
package com.raltalor.purple.android.ui.menu

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.common.base.Optional
import com.raltalor.purple.android.R
import com.raltalor.purple.android.menu.AppMenu
import com.raltalor.purple.android.menu.AppMenuEntry
import com.raltalor.purple.android.menu.AppMenuPresenter
import com.raltalor.purple.android.menu.CurrentIssueState
import com.raltalor.purple.android.resources.ResourceStore
import io.reactivex.Flowable
import io.reactivex.Observable
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app menu's rows: built from the presenter's menu, badges and current issue, tapped to select. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppMenuTest {

    private val kiosk = AppMenuEntry(label = "Kiosk", iconUrl = null, targetUrl = "purple://kiosk/open")
    /**
     * Its pkapp target gets a badge of 3 from the presenter; the kiosk entry gets 0.
     */
    private val bookmarks = AppMenuEntry(label = "Bookmarks", iconUrl = null, targetUrl = "pkapp:action/openBookmarks")

    private class Presenter(private val menu: AppMenu) : AppMenuPresenter {
        override fun getMenuItems(): Flowable<Optional<AppMenuEntry>> = Flowable.just(Optional.absent())
        override fun getEvents(): Flowable<AppMenu> = Flowable.just(menu)
        override fun getMenuState(): Flowable<CurrentIssueState> = Flowable.just(CurrentIssueState(true, false))
        // Any target starting with "pkapp" shows 3, every other target 0.
        override fun getBadgeCountForTargetUrl(targetUrl: String): Flow<Int> = flowOf(if (targetUrl.startsWith("pkapp")) 3 else 0)
        override fun setFilter(filter: AppMenuPresenter.MenuItemFilter) {}
        override fun setSelectedUrl(url: String) {}
        override fun reload() {}
        override fun setLoading(loading: Boolean) {}
    }

    /**
     * Every lookup finds nothing, so the adapter works without any stored resource.
     */
    private object NoResources : ResourceStore {
        override fun addListener(listener: ResourceStore.UpdateListener) {}
        override fun getFile(name: String): File? = null
        override fun getFileSingle(name: String): Observable<File> = Observable.empty()
        override fun exists(name: String) = false
    }

    @Test
    fun entriesAreListedWithSettingsAndATapSelectsOne() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val presenter = Presenter(AppMenu(entries = listOf(kiosk, bookmarks)))
        val state = AppMenuViewModel(presenter).getAppMenuState()
        val adapter = AppMenuAdapter(activity, presenter, NoResources)
        // Each state the view model emits rebuilds the rows from the menu and the current issue's
        // visibility.
        state.observe(activity) { adapter.updateMenu(it.appMenu, it.currentIssueState.visible) }
        // Idling delivers the observed state before the rows are read.
        shadowOf(Looper.getMainLooper()).idle()

        // The current-issue row and its separator appear because the issue is visible, and the
        // settings row is appended because no entry opens the settings.
        assertEquals(
            listOf(StatusBarSpacerMenuItem, TopPlaceholderMenuItem, ShowCurrentIssueMenuItem(AppMenuEntry(targetUrl = "pkapp:action/presentCurrentIssue")),
                SeparatorMenuItem, DynamicMenuItem(kiosk), DynamicMenuItem(bookmarks), SettingsMenuItem),
            adapter.currentItems
        )

        // Without an item animator, the checked state shows on the next layout with no animation
        // pending.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter; itemAnimator = null }
        activity.setContentView(list)
        // 4000 pixels is tall enough for all seven rows, so each child index equals its adapter
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        shadowOf(Looper.getMainLooper()).idle()
        val bookmarksRow = list.getChildAt(5) as AppMenuItemView
        assertEquals("Bookmarks", bookmarksRow.getText().toString())
        // The pkapp target of the bookmarks entry gives badge 3.
        assertEquals("3", bookmarksRow.getBadge().toString())
        assertEquals(activity.getString(R.string.settings), (list.getChildAt(6) as AppMenuItemView).getText().toString())

        // Subscribed before the click so the Select action is captured.
        val selected = adapter.menuActions.test()
        bookmarksRow.performClick()
        selected.assertValue(AppMenuAdapter.MenuAction.Select(DynamicMenuItem(bookmarks)))

        // Selecting marks the row checked, and the relayout below shows it in the row's drawable
        // state.
        adapter.select(adapter.currentItems[5])
        assertEquals(true, adapter.currentItems[5].isChecked)
        list.layout(0, 0, 480, 4000)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(android.R.attr.state_checked in (list.getChildAt(5) as AppMenuItemView).drawableState)
    }

    @Test
    fun noSettingsRowWhenAnEntryOpensTheSettings() {
        // The activity is only built, not set up, since this test reads the adapter's rows and
        // lays out no views.
        val adapter = AppMenuAdapter(Robolectric.buildActivity(AppCompatActivity::class.java).get(), Presenter(AppMenu()), NoResources)
        // With the current issue not visible, a menu whose entry targets the settings keeps that
        // entry as a dynamic row and adds no built-in settings row.
        adapter.updateMenu(AppMenu(entries = listOf(kiosk, AppMenuEntry(label = "Settings", targetUrl = "purple://app/settings/open"))), false)
        assertEquals(listOf("Kiosk", "Settings"), adapter.currentItems.filterIsInstance<DynamicMenuItem>().map { it.appMenuEntry.label })
        assertEquals(false, adapter.currentItems.contains(SettingsMenuItem))
    }
}
