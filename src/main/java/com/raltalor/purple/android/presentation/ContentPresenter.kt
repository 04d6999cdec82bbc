/*
 * Implements AppComponent by handing out the injected services, some directly and the kiosk ones
 * as properties read from KioskBase on each call. It also holds two pieces of mutable state: the
 * module chosen by selectPresenter, which getPresenter requires, and the activity set by attach,
 * which close finishes. So selectPresenter must return true before getPresenter is called, and
 * close does nothing unless attach was given an activity.
 */
package com.raltalor.purple.android.presentation

import android.app.Activity
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.bookmarks.BookmarkRepository
import com.raltalor.purple.android.bookmarks.BookmarkStore
import com.raltalor.purple.android.config.AppInfo
import com.raltalor.purple.android.kiosk.KioskBase
import com.raltalor.purple.android.kiosk.KioskDownloadController
import com.raltalor.purple.android.kiosk.KioskRepository
import com.raltalor.purple.android.kiosk.purchases.BillingService
import com.raltalor.purple.android.listeners.AppComponent
import com.raltalor.purple.android.listeners.KioskModule
import com.raltalor.purple.android.listeners.ModuleRegistry
import com.raltalor.purple.android.listeners.TrackingListener
import com.raltalor.purple.android.menu.AppMenuPresenter
import com.raltalor.purple.android.metadata.MetadataSource
import com.raltalor.purple.android.plugin.Analytics

/**
 * What a presenter module reaches of the app while its screen is shown: the app's services, the
 * kiosk's, and the module itself, selected by name from the registry.
 */
class ContentPresenter(
    private val menu: AppMenuPresenter,
    private val actionUrlManager: ActionUrlManager,
    private val trackingListener: TrackingListener,
    private val bookmarkStore: BookmarkStore,
    private val bookmarkRepository: BookmarkRepository,
    private val moduleRegistry: ModuleRegistry,
    private val kiosk: KioskBase,
    private val analytics: Analytics
) : AppComponent {

    /**
     * Null until selectPresenter finds a name; a later lookup that finds nothing resets it to
     * null.
     */
    private var module: KioskModule? = null

    /**
     * Held until attach(null) is called, which drops the reference.
     */
    private var activity: Activity? = null

    /**
     * Selects the module named [name]; false when the registry has none of that name.
     */
    fun selectPresenter(name: String?): Boolean {
        module = moduleRegistry.findModule(name)
        return module != null
    }

    /**
     * The screen that [close] ends; null detaches it.
     */
    fun attach(activity: Activity?) {
        this.activity = activity
    }

    override fun getDisplayConfig(): Analytics = analytics

    override fun getAppMenuManager(): AppMenuPresenter = menu

    /**
     * Evaluated on each call, like the other kiosk getters, so nothing here is cached.
     */
    override fun getMetadataManager(): MetadataSource = kiosk.navigator2

    override fun getActionUrls(): ActionUrlManager = actionUrlManager

    override fun getTrackingService(): TrackingListener = trackingListener

    override fun getBookmarks(): BookmarkRepository = bookmarkRepository

    override fun getKioskManager(): KioskDownloadController = kiosk.kioskSession

    override fun refresh() {
        // Only the menu is reloaded; no other service is refreshed.
        menu.reload()
    }

    override fun close() {
        // Does nothing when no activity is attached.
        activity?.finish()
    }

    override fun getIssueContentManager(): KioskRepository = kiosk.kioskScreen

    override fun getKioskPurchasesManager(): BillingService = kiosk.kioskContentLoader

    override fun getKioskContext(): KioskBase = kiosk

    /**
     * Throws IllegalStateException until a selectPresenter call has returned true.
     */
    override fun getPresenter(): KioskModule =
        module ?: throw IllegalStateException("No presenter selected")

    override fun getConfigurationManager(): AppInfo = kiosk.config

    override fun getSoftBookmarkManager(): BookmarkStore = bookmarkStore
}
