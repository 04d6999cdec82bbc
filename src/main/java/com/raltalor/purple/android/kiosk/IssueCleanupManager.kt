/*
 * Prunes locally installed issues so that only a configured number of the most recently accessed
 * ones stay on the device. It records when each issue was last opened or indexed in a private
 * preference file, and tracks which issues are open right now. When any issue finishes installing,
 * it builds a candidate list and works through it on a single background thread. Candidates are
 * installed, non-channel, non-hidden issues without bookmarks. The newest ones up to the limit are
 * kept and the rest are handed to the download controller. Settings flags and the stored limit
 * control whether cleanup runs at all.
 */
package com.raltalor.purple.android.kiosk

import android.app.Application
import android.content.Context
import com.raltalor.purple.android.bookmarks.BookmarkRepository
import com.raltalor.purple.android.config.SettingsStore
import com.raltalor.purple.android.content.IssueInstallState
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.kiosk.config.AppConfig
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.kiosk.purple.model.IssueIdHelper
import com.raltalor.purple.android.kiosk.purple.model.NamedEntity
import com.raltalor.purple.android.resourceids.ResourceIds.StringIds
import com.raltalor.purple.android.ui2.IssueCleanupInfoDialogFragment
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import com.raltalor.purple.android.task.NamedThreadFactory
import io.reactivex.Flowable
import mu.KLogging
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

/**
 * Registers itself as a listener on the repository during init, so state changes start arriving as
 * soon as it is constructed.
 */
class IssueCleanupManager(
    private val application: Application,
    private val issueContentManager: KioskRepository,
    private val kioskConfigurationManager: AppConfig,
    private val settingsManager: SettingsStore,
    private val bookmarkManager: BookmarkRepository,
    private val kioskManager: KioskDownloadController,
    private val downloadableIssueService: KioskContentSource
) : IssueChangeListener, KioskFragmentHost {

    /**
     * Holds one access timestamp per issue, keyed by normalized id plus an "_access" suffix.
     */
    private val cleanupStorage = SharedPreferenceStore(
        application.resources,
        application.getSharedPreferences("issue_cleanup_manager", Context.MODE_PRIVATE)
    )
    /**
     * Holds ids of open issues, which cleanup must not touch; each open adds an entry and each
     * close removes one, so an issue opened twice needs two closes to leave the list.
     */
    private val openIssues = mutableListOf<String>()

    /**
     * Runs on a single thread, so cleanup passes never overlap each other.
     */
    private var scheduler: Scheduler

    /**
     * Each filter drops issues that must survive; the result is sorted newest access first so that
     * callers can skip the first N to keep them.
     */
    private fun getIssuesToClean(): Flowable<Issue> {
        return issueContentManager
            .listIssueFiles(issueContentManager.getCurrentIssue())
            .flattenAsFlowable { it }
            .flatMapMaybe {
                // Issues that cannot be loaded yield an empty Maybe and simply drop out of the
                // stream.
                downloadableIssueService.loadIssue(IssueIdHelper.normalizeIssueId(it.id))
            }
            .filter {
                !isChannelIssue(it.descriptor)
            }
            .filter { !it.isHidden }
            .flatMapMaybe { issue ->
                issueContentManager.observePage(issue).firstElement().map {
                    // Only the first emitted page state is read, so the install check uses the
                    // state at the moment of evaluation.
                    issue to it
                }
            }
            .filter { it.second.installState == IssueInstallState.COMPLETELY_INSTALLED }
            .map { it.first }
            .flatMapSingle { issue ->
                bookmarkManager.loadBookmarks(issue.id).map { bookmarks ->
                    issue to bookmarks
                }
            }
            .filter { it.second.isEmpty() }
            .map { it.first }
            .toList()
            // most recently accessed issues first
            .map { issues -> issues.sortedWith(compareByDescending { getIssueTimestamp(it) }) }
            .flattenAsFlowable { list -> list }
    }

    private fun getAccessTimestampKey(issueId: String) = "${IssueIdHelper.normalizeIssueId(issueId)}_access"

    fun updateAccessTimestamp(issueId: String) {
        logger.trace { "updateIssueAccessTimestamp: $issueId" }
        cleanupStorage.putLong(getAccessTimestampKey(issueId), System.currentTimeMillis())
    }

    override fun getIssueTimestamp(issue: Issue): Long {
        // Falls back to the issue's own timestamp when the issue was never opened or indexed here.
        val value = cleanupStorage.getLong(getAccessTimestampKey(issue.id), issue.timestamp)
        logger.trace { "getIssueAccessTimestamp(${issue.id}) -> $value" }
        return value
    }

    private fun removeAccessTimestamp(issueId: String) {
        logger.trace { "removeIssueAccessTimestamp: $issueId" }
        cleanupStorage.remove(getAccessTimestampKey(issueId))
    }

    private fun startIssueCleanup() {
        logger.debug { "startIssueCleanup, openIssues: $openIssues" }

        // With a limit of 4 and 6 candidates, the 4 newest are skipped and the 2 oldest are handed
        // on. The open-issue filter runs after the skip, so an open old issue is spared without an
        // extra one being kept.
        getIssuesToClean()
            .subscribeOn(scheduler) /* run in background */
            // keep the most recently accessed issues
            .skip(getMaxIssueCount().toLong())
            .filter {
                !openIssues.contains(it.id)
            }
            .doOnNext {
                logger.debug { "Deleting issue $it" }
            }
            .flatMapCompletable {
                // Passes each issue to the download controller with true, which the log above
                // reports as a deletion.
                kioskManager.downloadIssue(it, true)
            }
            .doOnError {
                // Errors are logged and swallowed, so a failed pass ends quietly and the next
                // install event can start another.
                logger.error(it) { "Error during issue cleanup: ${it.message}" }
            }
            .onErrorComplete()
            .subscribe()
    }

    private fun isChannelIssue(namedEntity: NamedEntity): Boolean {
        return namedEntity.attributes["channel"] == "true"
    }

    fun isInitialized() = settingsManager.getBooleanSettingById(
        StringIds.ISSUE_CLEANUP_INITIALIZED,
        false
    )

    fun isCleanupPending() = settingsManager.getBooleanSettingById(
        StringIds.ISSUE_CLEANUP_PENDING,
        false
    )

    private fun storeCleanupPending(cleanupPending: Boolean) {
        settingsManager.setBooleanSettingById(StringIds.ISSUE_CLEANUP_PENDING, cleanupPending)
    }

    override fun markCleanupPending() {
        storeCleanupPending(true)
    }

    /**
     * Deferred, so the flags and the candidate count are read at subscription time rather than at
     * call time.
     */
    override fun isCleanupRequired(): Single<Boolean> {
        return Single.defer {
            if (isCleanupAllowed() && !isCleanupPending()) {
                getIssuesToClean().count().map {
                    val maxVisibleIssues = kioskConfigurationManager.columnCount
                    // Counting the incoming issue as one more, a column count of 4 with 3
                    // candidates gives 3 + 1 >= 4, which is true.
                    it + 1 >= maxVisibleIssues
                }
            } else Single.just(false)
        }
    }

    /**
     * Stores the current column count as the retention limit, fixing it even if the configuration
     * changes later.
     */
    override fun activateCleanup() {
        storeCleanupPending(true)
        settingsManager.setBooleanSettingById(StringIds.ISSUE_CLEANUP_INITIALIZED, true)
        settingsManager.setIntSettingById(StringIds.ISSUE_CLEANUP_MAX_ISSUES, kioskConfigurationManager.columnCount)
    }

    /**
     * Uses the current column count when activation has never stored a limit.
     */
    override fun getMaxIssueCount(): Int {
        return settingsManager.getIntSettingById(StringIds.ISSUE_CLEANUP_MAX_ISSUES, kioskConfigurationManager.columnCount)
    }

    override fun createFragment(issueId: String): androidx.fragment.app.DialogFragment {
        return IssueCleanupInfoDialogFragment.onCleanupButtonClickListener(issueId)
    }

    /**
     * Cleanup is allowed only while the configuration's debug mode flag is set.
     */
    override fun isCleanupAllowed(): Boolean {
        return kioskConfigurationManager.isDebugMode
    }

    override fun onItemsChanged(
        contentId: String,
        oldState: IssueState,
        newState: IssueState
    ) {
        when (newState.installState) {
            IssueInstallState.INDEXING -> {
                // Indexing counts as an access, so a freshly installed issue starts with a current
                // timestamp.
                updateAccessTimestamp(IssueIdHelper.normalizeIssueId(contentId))
            }
            IssueInstallState.COMPLETELY_INSTALLED -> {
                // A cleanup pass starts only after activation has set the initialized flag.
                if (isCleanupAllowed() && isInitialized()) {
                    startIssueCleanup()
                }
            }
            // Uninstalled issues lose their open entry and timestamp, so stale keys do not build
            // up in preferences.
            IssueInstallState.NOT_INSTALLED -> {
                val normalizedId = IssueIdHelper.normalizeIssueId(contentId)
                openIssues.remove(normalizedId)
                removeAccessTimestamp(normalizedId)
            }
            else -> {
                //do nothing
            }
        }
    }

    override fun onIssueClose(issueId: String) {
        logger.debug {
            "onIssueClose: $issueId"
        }
        // Removes the id exactly as given, without normalizing it.
        openIssues.remove(issueId)
    }

    override fun onIssueOpen(issueId: String) {
        logger.debug {
            "onIssueOpen: $issueId"
        }
        // Stored unnormalized and compared against Issue.id during cleanup.
        openIssues.add(issueId)
        updateAccessTimestamp(issueId)
    }

    init {
        // The executor's thread is created once and never shut down here.
        scheduler = Schedulers.from(Executors.newSingleThreadExecutor(NamedThreadFactory("CleanupManagerThread")))
        issueContentManager.addListener(this)
    }

    companion object : KLogging()

}
