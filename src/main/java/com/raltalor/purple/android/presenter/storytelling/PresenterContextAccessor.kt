/*
 * Exposes the components of the presenter context through typed getters, so storytelling code
 * reads them from one place. The context is taken once from the module component when this
 * accessor is built. Most getters read a property of that context on each call. Two read from a
 * kiosk base passed in instead, and one reads launch parameters from an activity's intent.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.app.Activity
import android.os.Parcelable
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.bookmarks.BookmarkRepository
import com.raltalor.purple.android.bookmarks.BookmarkStore
import com.raltalor.purple.android.config.AppInfo
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.kiosk.ContentOpenHandler
import com.raltalor.purple.android.kiosk.KioskBase
import com.raltalor.purple.android.kiosk.KioskDownloadController
import com.raltalor.purple.android.kiosk.KioskFragmentHost
import com.raltalor.purple.android.kiosk.KioskRepository
import com.raltalor.purple.android.kiosk.purchases.BillingService
import com.raltalor.purple.android.listeners.AppComponent
import com.raltalor.purple.android.listeners.ModuleComponent
import com.raltalor.purple.android.listeners.TrackingListener
import com.raltalor.purple.android.menu.AppMenuPresenter
import com.raltalor.purple.android.metadata.MetadataSource
import com.raltalor.purple.android.plugin.Analytics

/**
 * Gives access to the components held by the presenter context.
 */
class PresenterContextAccessor(presenterActivity: ModuleComponent) {

    /**
     * Captured once at construction, so later getters keep using this context even if the module
     * component's property changes afterward.
     */
    private val presenterContext: AppComponent = presenterActivity.presenterContext

    /**
     * Throws NullPointerException when the context has no action URL manager; the bookmarks getter
     * below behaves the same way.
     */
    fun getActionUrlManager(): ActionUrlManager = presenterContext.actionUrls!!

    fun getAppMenuPresenter(): AppMenuPresenter = presenterContext.appMenuManager

    fun getBookmarkRepository(): BookmarkRepository = presenterContext.bookmarks!!

    fun getAppInfo(): AppInfo = presenterContext.configurationManager

    /**
     * Reads from the given kiosk base rather than the stored context, so the caller decides which
     * kiosk instance supplies it.
     */
    fun getContentSource(kioskContext: KioskBase): KioskContentSource = kioskContext.contentDownloader

    fun getKioskFragmentHost(kioskContext: KioskBase): KioskFragmentHost = kioskContext.kioskRouter

    fun getKioskRepository(): KioskRepository = presenterContext.issueContentManager

    fun getKioskContext(): KioskBase = presenterContext.kioskContext

    fun getKioskManager(): KioskDownloadController = presenterContext.kioskManager

    fun getBillingService(): BillingService = presenterContext.kioskPurchasesManager

    fun getMetadataManager(): MetadataSource = presenterContext.metadataManager

    /**
     * Fails with IllegalStateException when the intent lacks an "open_params" extra, and with
     * ClassCastException when that extra is another Parcelable type.
     */
    fun getOpenParams(activity: Activity): ContentOpenHandler.OpenContentParams =
        (activity.intent.getParcelableExtra<Parcelable>("open_params") ?: error("Required value was null.")) as ContentOpenHandler.OpenContentParams

    fun getContentStorage(): Analytics = presenterContext.displayConfig

    fun getPresenterContext(): AppComponent = presenterContext

    fun getTrackingService(): TrackingListener = presenterContext.trackingService

    fun getSoftBookmarkManager(): BookmarkStore = presenterContext.softBookmarkManager
}
