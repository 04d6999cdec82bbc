/*
 * Routes kiosk deep links to the screen or action each one names. getSupportedActionUrls lists the
 * patterns it answers, and handleActionUrl tests them in a fixed order. A match may re-dispatch a
 * configured URL, start a purchase, show a login or OAuth page, open an issue, or show web
 * content. Issue lookups run as Rx Maybe chains on the io scheduler behind a delayed progress
 * dialog. Each subscription is kept in progressJobs under a random id, so a canceled
 * ProgressDialogFragment reported through showDialog can dispose it. An entitled issue that is
 * found goes through openIssue; an issue that is missing is tracked as ContentOpenFailedEvent and
 * gets an alert or a fallback URL.
 */
package com.raltalor.purple.android.kiosk

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.raltalor.purple.android.DeepLinkMatcher
import com.raltalor.purple.android.MainView
import com.raltalor.purple.android.WebActionOptions
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlHandler
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.actionurls.ActionUrlUtils
import com.raltalor.purple.android.commons.network.UrlQueryBuilder
import com.raltalor.purple.android.commons.view.ProgressDialogFragment
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.content.MessageListener
import com.raltalor.purple.android.di.DialogDisplayer
import com.raltalor.purple.android.deeplink.DeepLinkPatterns
import com.raltalor.purple.android.di.util.ActivityTransitions
import com.raltalor.purple.android.di.util.DelayedProgress
import com.raltalor.purple.android.di.util.FragmentTransactions
import com.raltalor.purple.android.entitlement.LoginMode
import com.raltalor.purple.android.kiosk.config.AppConfig
import com.raltalor.purple.android.kiosk.purchases.BillingService
import com.raltalor.purple.android.kiosk.purple.model.ExtendedIssue
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.packages.PackageMappers
import com.raltalor.purple.android.resourceids.ColorIds2
import com.raltalor.purple.android.resourceids.StringIds
import com.raltalor.purple.android.tracking.events.ContentOpenFailedEvent
import com.raltalor.purple.android.ui2.FragmentFactory
import com.raltalor.purple.android.ui.web.DisplayMode
import com.raltalor.purple.android.ui.web.InAppBrowserActivity
import com.raltalor.purple.android.ui.web.WebFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import java.util.regex.Pattern
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mu.KLogging

/**
 * Acts as both the action URL handler and the DialogDisplayer whose showDialog receives progress
 * dialog results; registerActionUrlHandler must be called before actionUrlManager can route
 * anything here.
 */
class PurpleKioskActionUrlHandler(
    private val kioskConfigurationManager: AppConfig,
    private val kioskContext: KioskBase,
    private val purpleActivityTracker: ActivityTracker,
    private val actionUrlManager: ActionUrlManager,
    private val kioskFragmentFactory: FragmentFactory,
    private val purchasesManager: BillingService,
    private val purpleManagerRequestUrlBuilder: UrlQueryBuilder,
    private val trackingService: AnalyticsTracker,
    private val contentAccessChecker: MessageListener,
    private val downloadableIssueService: KioskContentSource,
) : ActionUrlHandler, DialogDisplayer {
    /**
     * Running issue lookups keyed by the random progress id. An entry is added right after
     * subscribe and removed by doFinally or by a canceled dialog in showDialog. Because doFinally
     * sits after observeOn, normal removal happens on the main thread.
     */
    private val progressJobs = mutableMapOf<String, Disposable>()

    private fun getCurrentActivity(): Activity? {
        // Can be null when no activity is tracked; every caller below checks for null or a subtype
        // before using it.
        return purpleActivityTracker.topActivity
    }

    private fun createProgressDialog(progressId: String): DelayedProgress {
        // The fragment manager is resolved once, when the dialog is created. If the top activity
        // is not a FragmentActivity, the callback does nothing, so no dialog is shown or dismissed
        // for that lookup.
        val currentActivity = getCurrentActivity() as? FragmentActivity
        val fragmentManager: FragmentManager? = currentActivity?.supportFragmentManager
        return DelayedProgress(400L, 0L) { visible: Boolean ->
            if (fragmentManager != null) {
                if (visible) {
                    // Adds the dialog only if no fragment with the shared TAG exists yet, so
                    // repeated show calls do not stack dialogs.
                    FragmentTransactions.addFragmentIfAbsent(fragmentManager, ProgressDialogFragment.TAG) {
                        ProgressDialogFragment.newInstance(
                            progressId,
                            StringIds.progressDialogTitle,
                            StringIds.progressDialogMessage,
                        )
                    }
                } else {
                    // Hiding finds the dialog by the same shared TAG rather than by progressId.
                    val progressFragment =
                        fragmentManager.findFragmentByTag(ProgressDialogFragment.TAG) as? ProgressDialogFragment
                    progressFragment?.dismiss()
                }
            }
        }
    }

    private fun openIssue(
        baseIssue: Issue,
        jumpToElementUri: Uri?,
    ): Boolean {
        // A downloaded ExtendedIssue that purchasesManager does not report as purchased is not
        // opened. Its id goes to contentAccessChecker and the method returns false. Other Issue
        // types skip this check entirely.
        if (baseIssue is ExtendedIssue &&
            baseIssue.isDownloaded &&
            !purchasesManager.isPurchased(baseIssue)
        ) {
            contentAccessChecker.onMessage(baseIssue.id)
            return false
        }

        // Channel issues get channel arguments and the "ARTICLE" tracking label; all other issues
        // get kiosk arguments and "ISSUE".
        val isChannelIssue = PackageMappers.isChannelIssue(baseIssue)
        val extras: Bundle =
            if (isChannelIssue) {
                KioskArguments.createChannelArguments(baseIssue)
            } else {
                KioskArguments.createKioskArguments(baseIssue)
            }
        // Null when no jump URI was passed; otherwise the URI is parsed into the element to open
        // first.
        val initialElementId = jumpToElementUri?.let { DeepLinkMatcher.parse(it) }

        val openParams =
            ContentOpenHandler.OpenContentParams(
                issueIds = listOf(baseIssue.id),
                initialIssue = ContentOpenHandler.InitialIssueInfo(baseIssue.id, initialElementId),
                tracking = ContentOpenHandler.TrackingConfig(if (isChannelIssue) "ARTICLE" else "ISSUE"),
            )

        // runBlocking blocks the calling thread until handleContentOpen returns its result. The
        // lookup callers reach this from onSuccess on the main thread and ignore the returned
        // Boolean.
        return runBlocking { kioskContext.handleContentOpen(openParams, extras) }
    }

    private fun openIssueByAlias(
        issueAlias: String,
        jumpToElementUri: Uri?,
    ) {
        // A fresh UUID per call keeps concurrent lookups apart in progressJobs.
        val progressId = UUID.randomUUID().toString()
        val progressDialog = createProgressDialog(progressId)
        progressDialog.setVisible(true)
        // Tries loadArticle first and only asks loadSection when that comes back empty.
        val itemSource =
            downloadableIssueService
                .loadArticle(issueAlias)
                .switchIfEmpty(downloadableIssueService.loadSection(issueAlias))

        // The entitlement filter turns an issue that is found but not entitled into an empty
        // result, so it ends in onComplete and is reported as not found, the same as a missing
        // alias.
        val disposable =
            itemSource
                .filter { purchasesManager.hasEntitlement(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    progressJobs.remove(progressId)
                }.subscribeBy(
                    onSuccess = { progressDialog.setVisible(false); openIssue(it, jumpToElementUri) },
                    onError = {
                        logger.error(it) { "Could not open issue by alias '$issueAlias'" }
                        progressDialog.setVisible(false)
                    },
                    onComplete = {
                        logger.warn { "Issue with alias '$issueAlias' could not be found for opening." }
                        progressDialog.setVisible(false)
                        trackIssueOpened("alias/$issueAlias")
                        showAlertDialog()
                    },
                )
        // Stored after subscribe returns, so showDialog can dispose the lookup if the user cancels
        // the progress dialog.
        progressJobs[progressId] = disposable
    }

    private fun openIssueByExternalId(
        externalId: String,
        jumpToElementUri: Uri?,
    ) {
        // Follows the same progress, filter, scheduler and cleanup pattern as openIssueByAlias;
        // only the sources and the not-found handling differ.
        val progressId = UUID.randomUUID().toString()
        val progressDialog = createProgressDialog(progressId)
        progressDialog.setVisible(true)
        // Search results take priority; loadBanner is asked only when the search is empty.
        val itemSource =
            downloadableIssueService
                .loadSearchResults(externalId)
                .switchIfEmpty(downloadableIssueService.loadBanner(externalId))

        // An issue that is found but not entitled is filtered out and falls into onComplete, where
        // the fallback URL logic applies.
        val disposable =
            itemSource
                .filter { purchasesManager.hasEntitlement(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    progressJobs.remove(progressId)
                }.subscribeBy(
                    onSuccess = { progressDialog.setVisible(false); openIssue(it, jumpToElementUri) },
                    onError = {
                        logger.error(it) { "Could not open issue by external '$externalId'" }
                        progressDialog.setVisible(false)
                    },
                    onComplete = {
                        logger.warn { "Issue with external id '$externalId' could not be found for opening." }
                        progressDialog.setVisible(false)
                        trackIssueOpened("external_id/$externalId")

                        val fallbackUrl = jumpToElementUri?.getQueryParameter("fallback_url")

                        if (!fallbackUrl.isNullOrBlank()) {
                            val activity = getCurrentActivity()

                            if (jumpToElementUri?.getQueryParameter("target") == "_blank") {
                                if (activity != null) {
                                    ActivityTransitions.openCustomTab(
                                        activity,
                                        fallbackUrl,
                                        Intent.FLAG_ACTIVITY_NEW_TASK,
                                    )
                                } else {
                                    logger.warn { "No activity available for open external url: '$fallbackUrl'" }
                                }
                            } else {
                                if (activity is MainView) {
                                    activity.showTitle(fallbackUrl)
                                }
                            }
                        } else {
                            showAlertDialog()
                        }
                    },
                )
        progressJobs[progressId] = disposable
    }

    private fun openIssueById(
        issueId: String,
        jumpToElementUri: Uri?,
    ) {
        // Uses the same progress, entitlement filter, scheduler and cleanup pattern as the other
        // lookups; the failure tracking id is the bare issueId.
        val progressId = UUID.randomUUID().toString()
        val progressDialog = createProgressDialog(progressId)
        progressDialog.setVisible(true)
        // A failing remote feed is logged and treated as an empty list, so the lookup then falls
        // through to loadIssue instead of erroring.
        val itemSource =
            downloadableIssueService
                .loadFeed(listOf(issueId))
                .doOnError { logger.error(it) { "Error loading remote issue: ${it.message}" } }
                .onErrorReturnItem(listOf<Issue>())
                .flattenAsObservable { it }
                .firstElement()
                .switchIfEmpty(downloadableIssueService.loadIssue(issueId))

        // The feed result is reduced to its first issue by flattenAsObservable and firstElement.
        // An empty list, including the one substituted on error, completes empty, so loadIssue is
        // asked next.
        val disposable =
            itemSource
                .filter { purchasesManager.hasEntitlement(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    progressJobs.remove(progressId)
                }.subscribeBy(
                    onSuccess = { progressDialog.setVisible(false); openIssue(it, jumpToElementUri) },
                    onError = {
                        logger.error(it) { "Could not open issue by id '$issueId'" }
                        progressDialog.setVisible(false)
                    },
                    onComplete = {
                        logger.warn { "Issue with id '$issueId' could not be found for opening." }
                        progressDialog.setVisible(false)
                        trackIssueOpened(issueId)
                        showAlertDialog()
                    },
                )
        progressJobs[progressId] = disposable
    }

    private fun showAlertDialog() {
        // Does nothing without a tracked activity, so a not-found result can pass with no visible
        // message.
        val activity = getCurrentActivity()
        if (activity != null) {
            AlertDialog
                .Builder(activity, ColorIds2.primaryId)
                .setTitle(StringIds.issueNotFoundTitle)
                .setNegativeButton(StringIds.dialogCloseButton, null)
                .show()
        }
    }

    /**
     * Receives ids in three forms: "alias/<alias>", "external_id/<id>", or the plain issue id.
     */
    private fun trackIssueOpened(id: String) {
        trackingService.trackEvent(ContentOpenFailedEvent(id))
    }

    /**
     * Receives progress dialog results. A ProgressDialogFragment closing with RESULT_CANCELED
     * disposes the lookup stored under its requestId. Any other result code or fragment type is
     * only logged. Disposing also triggers that lookup's doFinally, which clears its entry.
     */
    override fun showDialog(
        fragment: DialogFragment,
        resultCode: Int,
    ) {
        logger.trace { "onDialogFragmentDismiss[fragment=$fragment, resultCode=$resultCode]" }
        if (fragment is ProgressDialogFragment) {
            if (resultCode == Activity.RESULT_CANCELED) {
                progressJobs.remove(fragment.requestId)?.dispose()
            }
        }
    }

    /**
     * Nine patterns are always listed. entitlementLoginOpen is added when isPushEnabled is set,
     * and oauthStart only when isDebugMode is also set. handleActionUrl guards those two branches
     * with the same flags.
     */
    override fun getSupportedActionUrls(): List<Pattern> {
        val schemes =
            mutableListOf(
                DeepLinkPatterns.kioskFeedOpen,
                DeepLinkPatterns.kioskOpen,
                DeepLinkPatterns.PATTERN_OPEN_HOME,
                DeepLinkPatterns.subscriptionsOpen,
                DeepLinkPatterns.PATTERN_PURCHASE,
                DeepLinkPatterns.PATTERN_OPEN_ISSUE_BY_EXTERNAL_ID,
                DeepLinkPatterns.PATTERN_OPEN_ISSUE,
                DeepLinkPatterns.PATTERN_OPEN_ISSUE_AND_PAGE,
                DeepLinkPatterns.storefrontDynamicResource,
            )

        if (kioskConfigurationManager.isPushEnabled) {
            schemes.add(DeepLinkPatterns.entitlementLoginOpen)
            if (kioskConfigurationManager.isDebugMode) {
                schemes.add(DeepLinkPatterns.oauthStart)
            }
        }
        return schemes
    }

    /**
     * Checks run in a fixed order and the first branch that returns decides the result. true means
     * the URL was taken; false lets it go unhandled. Some matches (a home link already on the
     * initial screen, an issue id of "current") fall through to the later checks.
     */
    override fun handleActionUrl(actionUrl: ActionUrl): Boolean {
        val actionUri = actionUrl.actionUri
        val actionUriString = actionUri.toString()

        val homeOpenMatcher = DeepLinkPatterns.PATTERN_OPEN_HOME.matcher(actionUriString)
        val productsPurchaseMatcher = DeepLinkPatterns.PATTERN_PURCHASE.matcher(actionUriString)
        val issueByExternalIdOpenMatcher = DeepLinkPatterns.PATTERN_OPEN_ISSUE_BY_EXTERNAL_ID.matcher(actionUriString)
        val issueOpenMatcher = DeepLinkPatterns.PATTERN_OPEN_ISSUE.matcher(actionUriString)
        val issuePageOpenMatcher = DeepLinkPatterns.PATTERN_OPEN_ISSUE_AND_PAGE.matcher(actionUriString)

        // The three config-URL branches (kiosk, feed, subscriptions) work the same way. The
        // configured URL is converted with toAppUri and re-dispatched through actionUrlManager
        // with the original parameters plus context=KIOSK. That context is what the httpUrl branch
        // at the end looks for.
        if (DeepLinkPatterns.kioskOpen.matcher(actionUriString).matches()) {
            val uri = Uri.parse(kioskConfigurationManager.newsstandCustomUiUrl)
            val simpleUri = ActionUrlUtils.toAppUri(uri)
            val parameters = actionUrl.parameters.toMutableMap()
            parameters["context"] = "KIOSK"
            return actionUrlManager.handleActionUrl(
                simpleUri.toString(),
                parameters,
            )
        }

        if (DeepLinkPatterns.kioskFeedOpen.matcher(actionUriString).matches()) {
            val uri = Uri.parse(kioskConfigurationManager.newsfeedCustomUiUrl)
            val simpleUri = ActionUrlUtils.toAppUri(uri)
            val parameters = actionUrl.parameters.toMutableMap()
            parameters["context"] = "KIOSK"
            return actionUrlManager.handleActionUrl(
                simpleUri.toString(),
                parameters,
            )
        }

        if (DeepLinkPatterns.subscriptionsOpen.matcher(actionUriString).matches()) {
            val uri = Uri.parse(kioskConfigurationManager.subscriptionCustomUiUrl)
            val simpleUri = ActionUrlUtils.toAppUri(uri)
            val parameters = actionUrl.parameters.toMutableMap()
            parameters["context"] = "KIOSK"
            return actionUrlManager.handleActionUrl(
                simpleUri.toString(),
                parameters,
            )
        }

        if (homeOpenMatcher.matches()) {
            val initialScreenUrl = kioskConfigurationManager.initialScreenUrl
            // A home link that already starts with initialScreenUrl (ignoring case) is not
            // re-dispatched to itself. It continues to the remaining checks and returns false
            // unless one of them matches.
            if (!actionUriString.startsWith(
                    initialScreenUrl,
                    ignoreCase = true,
                )
            ) {
                return actionUrlManager.handleActionUrl(initialScreenUrl)
            }
        }

        if (productsPurchaseMatcher.matches()) {
            // An empty product id is used if group 1 did not take part in the match.
            val productId = productsPurchaseMatcher.group(1) ?: ""
            val currentActivity = getCurrentActivity()
            if (currentActivity != null) {
                // The purchase runs in a coroutine, so this returns true at once. It also returns
                // true when no activity is available and nothing is bought.
                GlobalScope.launch {
                    purchasesManager.purchase(currentActivity, productId)
                }
            } else {
                logger.warn("No activity available for purchase: {}", productId)
            }
            return true
        }

        if (kioskConfigurationManager.isPushEnabled) {
            if (DeepLinkPatterns.entitlementLoginOpen.matcher(actionUriString).matches()) {
                val loginFragment = kioskFragmentFactory.createFragment(LoginMode.MANUAL_LOGIN)
                kioskContext.showFragment(loginFragment)
                return true
            }

            // Returns true whether or not isDebugMode is set, so the oauth link is consumed even
            // when it is only logged and ignored.
            val oauthStartMatcher = DeepLinkPatterns.oauthStart.matcher(actionUriString)
            if (oauthStartMatcher.matches()) {
                if (kioskConfigurationManager.isDebugMode) {
                    val successUrl = actionUri.getQueryParameter("success_url")
                    val uri = Uri.parse(kioskConfigurationManager.baseUrl)
                    val builder =
                        uri
                            .buildUpon()
                            .appendPath("entitlement")
                            .appendPath("oauth")
                            .appendPath("login")
                    purpleManagerRequestUrlBuilder.addParameters(builder)
                    if (!TextUtils.isEmpty(successUrl)) {
                        builder.appendQueryParameter("successURL", successUrl)
                    }
                    ActivityTransitions.openCustomTab(
                        getCurrentActivity(),
                        builder.build().toString(),
                        Intent.FLAG_ACTIVITY_NEW_TASK,
                        Intent.FLAG_ACTIVITY_NO_HISTORY,
                    )
                } else {
                    logger.warn("Ignoring oauth login request for app without oauth entitlement")
                }
                return true
            }
        }

        // Checked before the generic issue pattern; the captured external id is URL-decoded before
        // lookup.
        if (issueByExternalIdOpenMatcher.matches()) {
            val externalId = Uri.decode(issueByExternalIdOpenMatcher.group(1))
            openIssueByExternalId(externalId, actionUri)
            return true
        }

        if (issueOpenMatcher.matches()) {
            val issueIdOrAlias: String
            val jumpToElementUri: Uri?
            if (issuePageOpenMatcher.matches()) {
                issueIdOrAlias = issuePageOpenMatcher.group(1)
                jumpToElementUri = actionUri
            } else {
                issueIdOrAlias = issueOpenMatcher.group(1)
                jumpToElementUri =
                    if (TextUtils.isEmpty(actionUri.fragment)) {
                        null
                    } else {
                        actionUri
                    }
            }
            // A segment that matches the alias pattern is decoded and looked up by alias. Any
            // other value except "current" is treated as an issue id.
            val aliasMatcher = DeepLinkPatterns.PATTERN_ALIAS_PARAMETER.matcher(issueIdOrAlias)
            val isAlias = aliasMatcher.matches()
            if (isAlias) {
                val alias = Uri.decode(aliasMatcher.group(1))
                openIssueByAlias(alias, jumpToElementUri)
                return true
            }
            if ("current" != issueIdOrAlias) {
                // openIssueById is given the full actionUri here, whether or not it has a
                // fragment.
                openIssueById(issueIdOrAlias, actionUri)
                return true
            }
        }

        if (DeepLinkPatterns.storefrontDynamicResource.matcher(actionUriString).matches()) {
            val webActionOptions = WebActionOptions.create(actionUrl)
            val path = webActionOptions.path
            val titleText = webActionOptions.title
            val displayMode = webActionOptions.displayMode
            val titleBar = webActionOptions.titleBar
            val appLogo = webActionOptions.appLogo
            val controls = webActionOptions.controls
            val statusBar = webActionOptions.statusBar

            val uri =
                Uri
                    .Builder()
                    .scheme("resource")
                    .authority("dynamic")
                    .encodedPath(Uri.encode(path, "/"))
                    .encodedQuery(actionUri.encodedQuery)
                    .encodedFragment(actionUri.encodedFragment)
                    .build()

            return when (displayMode) {
                // Embedded pages load the resource URI in a WebFragment inside the kiosk; the
                // original action URI is passed alongside it.
                DisplayMode.EMBEDDED -> {
                    val fragment =
                        WebFragment.createFragment(
                            uri.toString(),
                            actionUri.toString(),
                            titleText,
                            titleBar,
                            appLogo,
                            statusBar,
                            controls,
                        )
                    kioskContext.showFragment(fragment)
                    true
                }
                DisplayMode.MODAL -> {
                    // Modal pages start InAppBrowserActivity from the top activity. Without one,
                    // nothing opens and the URL is reported as unhandled.
                    val currentActivity = purpleActivityTracker.topActivity
                    if (currentActivity != null) {
                        val intent =
                            InAppBrowserActivity.createIntent(
                                currentActivity,
                                uri.toString(),
                                titleText,
                                titleBar,
                                appLogo,
                                statusBar,
                                controls,
                                false,
                            )
                        currentActivity.startActivity(intent)
                        true
                    } else {
                        logger.warn("No activity available to open new activity")
                        false
                    }
                }
            }
        }

        // A custom UI page the kiosk links above redirected to (http or https, context=KIOSK) is
        // shown embedded in the kiosk.
        if (DeepLinkPatterns.httpUrl.matcher(actionUriString).matches() && actionUrl.parameters["context"] == "KIOSK") {
            // The http(s) URL serves as both arguments to the fragment, since no separate resource
            // URI exists here.
            val options = WebActionOptions.create(actionUrl)
            kioskContext.showFragment(
                WebFragment.createFragment(
                    actionUriString,
                    actionUriString,
                    options.title,
                    options.titleBar,
                    options.appLogo,
                    options.statusBar,
                    options.controls,
                ),
            )
            return true
        }

        // Any URL not taken by a branch above, including "current" and a home link already on the
        // initial screen, ends here.
        return false
    }

    fun registerActionUrlHandler() {
        // Until this runs, actionUrlManager has no reference to this handler; the re-dispatches in
        // handleActionUrl go through the same manager.
        actionUrlManager.addActionUrlHandler(this)
    }

    /**
     * Supplies the logger used throughout the class.
     */
    companion object : KLogging()
}
