/*
 * Merges three presenter streams (the menu from events, an optional active entry and the current
 * issue state) into one AppMenuState and exposes it as LiveData for the UI to observe.
 */
package com.raltalor.purple.android.ui.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.ViewModel
import com.google.common.base.Optional
import com.raltalor.purple.android.menu.AppMenu
import com.raltalor.purple.android.menu.AppMenuEntry
import com.raltalor.purple.android.menu.AppMenuPresenter
import com.raltalor.purple.android.menu.CurrentIssueState
import io.reactivex.Flowable

class AppMenuViewModel(private val appMenuManager: AppMenuPresenter) : ViewModel() {

    /**
     * Snapshot of the three latest values; as a data class it compares by value.
     */
    data class AppMenuState(
        val appMenu: AppMenu,
        val activeMenuEntry: Optional<AppMenuEntry>,
        val currentIssueState: CurrentIssueState,
    )

    private val activeMenuEntryUrl = appMenuManager.getMenuItems()
    private val currentIssueState = appMenuManager.getMenuState()

    fun getAppMenuState(): LiveData<AppMenuState> {
        return menuState
    }

    /**
     * Built once, on the first getAppMenuState call, so every caller shares one LiveData.
     * combineLatest emits nothing until all three streams have emitted at least once. After that
     * it emits a new state whenever any stream emits, paired with the other two streams' latest
     * values.
     */
    private val menuState by lazy {
        val combined = Flowable.combineLatest(
            appMenuManager.events, activeMenuEntryUrl, currentIssueState
        ) { appMenu: AppMenu, activeMenuEntry: Optional<AppMenuEntry>, currentIssueState: CurrentIssueState ->
            AppMenuState(
                appMenu, activeMenuEntry, currentIssueState
            )
        }
        // The LiveData subscribes to the Flowable while it has active observers.
        LiveDataReactiveStreams.fromPublisher(combined)
    }

    companion object : mu.KLogging()
}
