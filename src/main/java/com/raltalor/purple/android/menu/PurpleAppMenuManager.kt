/*
 * Loads the app menu and publishes it to consumers as reactive streams. The menu is read from a
 * cached "app_menu.xml" in the resource store, or from the bundled raw resource if that fails, and
 * is reloaded when resources change or the locale changes. Three processors hold the shared state:
 * the latest menu, the selected URL, and the visible/active flags. getMenuItems pairs the menu
 * with the selected URL to find the matching entry. getEvents pairs the menu with the supported
 * action-URL patterns and drops entries that are rejected.
 */
package com.raltalor.purple.android.menu

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.google.common.base.Optional
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.files.FileErrorSource
import com.raltalor.purple.android.resourceids.R
import com.raltalor.purple.android.resources.DefaultResourceStore
import com.raltalor.purple.android.resources.ResourceStore
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.Flow
import org.simpleframework.xml.Serializer
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import mu.KLogging

/**
 * Default implementation of [AppMenuPresenter] using [ActionUrlManager] to filter application-menu
 * entries.
 */
class PurpleAppMenuManager(
    private val application: Application,
    private val appResourcesManager: DefaultResourceStore,
    private val actionUrlManager: ActionUrlManager,
    private val serializer: Serializer,
    private val errorReporter: FileErrorSource,
) : AppMenuPresenter,
    ResourceStore.UpdateListener {

    /**
     * Has no initial value, so menuFlowable and getEvents emit nothing until the first refresh
     * delivers a menu.
     */
    private val menuSubject = BehaviorProcessor.create<AppMenu>()
    private val issueStateSubject =
        BehaviorProcessor.createDefault<CurrentIssueState>(CurrentIssueState(false, false))
    /**
     * Starts absent, so combineLatest can emit as soon as a menu arrives; an absent URL matches
     * only entries whose targetUrl is null, because a null-safe equals treats two nulls as equal.
     */
    private val urlSubject = BehaviorProcessor.createDefault(Optional.absent<String>())
    private val menuFlowable: Flowable<Optional<AppMenuEntry>> =
        Flowable.combineLatest(menuSubject, urlSubject, MatchingEntryFinder())

    init {
        // Nothing here loads the menu directly; loading starts only on a changed-resources
        // notification or a locale broadcast.
        appResourcesManager.addListener(this)
        registerLocaleChangeListener()
    }

    override fun onUpdated(didResourcesChanged: Boolean) {
        if (didResourcesChanged) {
            refreshMenu()
        }
    }

    /**
     * fromCallable delays reading the raw resource until subscription, so it runs on the io
     * scheduler; a DTO without a menu section gives an empty entry list.
     */
    private fun loadBundledMenu(): ObservableSource<AppMenu> = Observable.fromCallable {
        application.resources.openRawResource(R.raw.app_menu).use {
            val dto = serializer.read(AppMenuDto::class.java, it)
            AppMenu(dto.navigationHeader, AppMenuMapperKt.getAppMenu(dto)?.let { AppMenuMapperKt.toMenuItems(it) } ?: listOf(), dto.navigationFooter)
        }
    }

    /**
     * The file check runs at subscription; a missing file or a directory yields empty, so
     * switchIfEmpty falls back to the bundled menu.
     */
    private fun loadCachedMenu(): Observable<AppMenu> = Observable.defer {
        val file = appResourcesManager.getFile("app_menu.xml")
        if (file != null && file.isFile) {
            Observable.just<AppMenuDto>(serializer.read(AppMenuDto::class.java, file))
        } else {
            Observable.empty()
        }
    }
        .map(AppMenuDtoMapper)
        .doOnError(Consumer<Throwable> { error ->
            logger.error(error) { "Failed to load appMenu: ${error.message}" }
            // Parse and mapping errors are logged, reported with the file name, then turned into
            // empty, so a corrupt cache also falls back to the bundled menu.
            errorReporter.reportError(FileErrorSource.FileError("app_menu.xml", error))
        })
        .onErrorResumeNext(Observable.empty())

    /**
     * Takes a single menu, waits 1500 ms after loading, then emits on the main thread; if the
     * bundled load fails too, the error is only logged and the previous menu stays.
     */
    private fun refreshMenu() {
        loadCachedMenu()
            .switchIfEmpty(loadBundledMenu())
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .delay(1500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<AppMenu> { menuSubject.onNext(it) }, Consumer<Throwable> { error ->
                logger.error(error) { "Error loading app menu: ${error.message}" }
            })
    }

    private fun registerLocaleChangeListener() {
        application.registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(
                    context: Context,
                    intent: Intent,
                ) {
                    logger.trace { "Locale changed, reloading app menu" }
                    refreshMenu()
                }
            },
            IntentFilter(Intent.ACTION_LOCALE_CHANGED),
        )
    }

    /**
     * A copy-on-write set lets getEvents iterate while setFilter adds from another thread; adding
     * an equal handler twice has no effect.
     */
    private val filterHandlers = CopyOnWriteArraySet<AppMenuPresenter.MenuItemFilter>()
    override fun setFilter(filterHandler: AppMenuPresenter.MenuItemFilter) {
        filterHandlers.add(filterHandler)
    }

    override fun setSelectedUrl(targetUrl: String) {
        // The value exists from creation, so this always emits; selecting a URL clears active and
        // keeps visible.
        issueStateSubject.value?.run { issueStateSubject.onNext(this.copy(active = false)) }
        urlSubject.onNext(Optional.fromNullable(targetUrl))
    }

    override fun setLoading(visible: Boolean) {
        issueStateSubject.value?.run { issueStateSubject.onNext(this.copy(visible = visible)) }
    }

    override fun reload() {
        // Re-emitting the current menu makes both combined streams recompute; before the first
        // load this does nothing.
        menuSubject.value?.let { menuSubject.onNext(it) }
    }

    override fun getMenuState(): Flowable<CurrentIssueState> = issueStateSubject.hide()

    override fun getMenuItems(): Flowable<Optional<AppMenuEntry>> = menuFlowable.hide()

    override fun getEvents(): Flowable<AppMenu> = Flowable
        .combineLatest(menuSubject.hide(), actionUrlManager.getSupportedActionUrlsFlowable(), AppMenuUrlsPairer)
        .debounce(1000L, TimeUnit.MILLISECONDS, Schedulers.io())
        .map { (menu, urls) ->
            menu.copy(
                entries = menu.entries
                    .filter { item -> filterHandlers.none { it.accept(item) } }
                    .filter { item -> urls.any { it.matcher(item.targetUrl ?: "").matches() } }
            )
        }

    override fun onError(exception: Exception) {}

    override fun getBadgeCountForTargetUrl(targetUrl: String): Flow<Int>? {
        return actionUrlManager.getBadgeCountForTargetUrl(targetUrl)
    }

    /**
     * Same mapping that loadBundledMenu performs inline.
     */
    private object AppMenuDtoMapper : Function<AppMenuDto, AppMenu> {
        override fun apply(appMenuDto: AppMenuDto) = AppMenu(
            header = appMenuDto.navigationHeader,
            entries = AppMenuMapperKt.getAppMenu(appMenuDto)?.let { AppMenuMapperKt.toMenuItems(it) } ?: listOf(),
            footer = appMenuDto.navigationFooter,
        )
    }

    private object AppMenuUrlsPairer : BiFunction<AppMenu, List<Pattern>, Pair<AppMenu, List<Pattern>>> {
        override fun apply(
            appMenu: AppMenu, actionUrls: List<Pattern>
        ): Pair<AppMenu, List<Pattern>> = appMenu to actionUrls
    }

    /**
     * The generics are erased; the casts rely on menuFlowable passing an AppMenu and an
     * Optional<String>. When several entries match, the first in list order wins.
     */
    private class MatchingEntryFinder<T1 : Any, T2 : Any, R : Any> : BiFunction<T1, T2, R> {
        override fun apply(t1: T1, t2: T2): R {
            val targetUrl = (t2 as Optional<String>).orNull()
            return (t1 as AppMenu).entries
                .firstOrNull { entry -> entry.targetUrl.equals(targetUrl, ignoreCase = true) }
                .let { Optional.fromNullable(it) } as R
        }
    }

    companion object : KLogging()
}
