/*
 * Shows one issue's content pages in a ViewPager and opens pages marked as excluded from paging
 * full screen in a content container on top of it. The view model drives loading: the view-state
 * subscription set up in onContentViewCreated passes a Loaded issue to applyIssue, which fills the
 * adapter and picks the first page to show from the requested page, a soft bookmark, saved state
 * or the first content. Menu items for TOC, sharing, bookmarks and custom data are kept in fields
 * and recomputed from the current content whenever the page, the back stack or the bookmark state
 * changes. While resumed, the fragment is registered as an action URL handler, so in-issue links,
 * storytelling widget actions and menu clicks all go through openPage. Tracking events are sent
 * along the way for opening, viewing, sharing and closing.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.UiThread
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.raltalor.purple.android.WebActionOptions as DisplayOptionsParser
import com.raltalor.purple.android.MainView as PurpleActivity
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlHandler
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.presenter.storytelling.StorytellingBaseFragment
import com.raltalor.purple.android.deeplink.DeepLinkPatterns as ActionUrls
import com.raltalor.purple.android.utils.extensions.exhaustive
import com.raltalor.purple.android.colors.ColorUtils.tintDrawable
import com.raltalor.purple.android.common.ui.clearBackStack
import com.raltalor.purple.android.di.util.AndroidUtils
import com.raltalor.purple.android.common.ui.isOverlayMode
import com.raltalor.purple.android.di.util.AndroidUtils.isSmallScreen
import com.raltalor.purple.android.common.ui.isVisibleToUser
import com.raltalor.purple.android.common.ui.openUrlInBrowser
import com.raltalor.purple.android.common.ui.showDialogFragment
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.commons.bundle.findNavigation
import com.raltalor.purple.android.commons.bundle.BundleUtils
import com.raltalor.purple.android.commons.view.ProgressBarTinter
import com.raltalor.purple.android.content.ContentStorage as PurpleContentProvider
import com.raltalor.purple.android.core.R
import com.raltalor.purple.android.kiosk.IssueContentUris
import com.raltalor.purple.android.kiosk.ContentOpenHandler
import com.raltalor.purple.android.kiosk.purchases.BillingService
import com.raltalor.purple.android.kiosk.KioskArguments
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.kiosk.purple.model.TocStyle
import com.raltalor.purple.android.kiosk.purple.model.getIssueIdFromContentId
import com.raltalor.purple.android.web.WebFragmentContext as KioskMetaDataHolder
import com.raltalor.purple.android.listeners.KioskModule as Presenter
import com.raltalor.purple.android.listeners.AppComponent as PresenterContext
import com.raltalor.purple.android.listeners.PresenterFragment as RuntimeDataProvider
import com.raltalor.purple.android.listeners.TrackingListener as TrackingService
import com.raltalor.purple.android.presenter.storytelling.injection.MultiPageShareDialogFragment as SharePageDialogFragment
import com.raltalor.purple.android.presenter.storytelling.injection.ShareUrlProvider as SharingManager
import com.raltalor.purple.android.presenter.storytelling.injection.ShareIntentFactory.createShareIntent
import com.raltalor.purple.android.presenter.storytelling.toc.TocConfiguration
import com.raltalor.purple.android.presenter.storytelling.toc.TocPopupWindow
import com.raltalor.purple.android.tracking.events.ActionUrlOpenedEvent
import com.raltalor.purple.android.tracking.events.ContentClosedEvent
import com.raltalor.purple.android.tracking.events.PageOpenedEvent
import com.raltalor.purple.android.tracking.events.ContentSharedEvent
import com.raltalor.purple.android.tracking.events.IssueClosedEvent
import com.raltalor.purple.android.tracking.events.PageCustomValueEvent
import com.raltalor.purple.android.tracking.events.PageViewedEvent
import com.raltalor.purple.android.tracking.events.PreviewTocOpenedEvent
import com.raltalor.purple.android.tracking.events.TocOpenedEvent
import com.raltalor.purple.android.tracking.views.ContentOpenedView
import com.raltalor.purple.android.tracking.views.IssueOpenedView
import com.raltalor.purple.android.tracking.views.IssueView
import com.raltalor.purple.android.tracking.views.PageView
import com.raltalor.purple.android.tracking.views.TocView
import com.raltalor.purple.android.ui2.ActionBarConfig as ToolbarConfiguration
import com.raltalor.purple.android.ui2.BackStackConfigListener.ConfigProvider as ToolbarConfigurationProvider
import com.raltalor.purple.android.ui.web.DisplayMode
import com.raltalor.purple.android.ui.web.WebFragment
import com.raltalor.purple.android.ui.web.toObject as fromJsonOrNull
import com.raltalor.purple.storytellingengine.android.SavedState as StorytellingState
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction
import com.raltalor.purple.storytellingengine.android.util.isWebUri
import com.raltalor.purple.storytellingengine.android.widget.action.STAction
import com.raltalor.purple.storytellingengine.android.widget.action.STActionUrlAction
import com.raltalor.purple.storytellingengine.android.widget.action.STGotoPageAction
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenActionUrlAction
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenFileAction
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenWebUrlAction
import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import java.io.IOException
import java.util.regex.Pattern
import javax.inject.Inject
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.raltalor.purple.android.presenter.storytelling.IssueViewModelFactory as ViewModelFactory
import com.raltalor.purple.android.presenter.storytelling.JumpTarget as JumpToElementInfo
import com.raltalor.purple.android.presenter.storytelling.StorytellingComponent3 as IssuePagerFragmentComponent
import com.raltalor.purple.android.presenter.storytelling.StorytellingContentFragment as IssuePageFragment
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragment as ContentLoaderFragment
import com.raltalor.purple.android.presenter.storytelling.StorytellingModule as IssuePagerFragmentModule
import com.raltalor.purple.android.presenter.storytelling.StorytellingParams as IssuePagerConfiguration

/**
 * A [Fragment] containing a [ViewPager] for content pages.
 */
class IssuePagerFragment : StorytellingBaseFragment(), LogProvider,
    ViewPager.OnPageChangeListener,
    ToolbarConfigurationProvider,
    StorytellingFragmentCallback,
    androidx.fragment.app.FragmentManager.OnBackStackChangedListener,
    ActionUrlHandler,
    StorytellingViewCallbacks,
    IssuePresenterCallbacks, StorytellingDataSource {

    /**
     * Creates the full-screen fragments for excluded pages and is also handed to the pager adapter
     * in onCreate. Like every injected field here, it is only set once onStorytellingAttach has
     * run the component injection.
     */
    @Inject
    lateinit var storytellingFragmentFactory: StorytellingFragmentFactory2

    /**
     * Provides the soft bookmark manager, a tracking service for the TOC screen view, the
     * configuration settings read by setFullscreen, and close() for the home button.
     */
    @Inject
    lateinit var presenterContext: PresenterContext

    /**
     * Only passed on to the TOC popup.
     */
    @Inject
    lateinit var purpleContentProvider: PurpleContentProvider

    @Inject
    lateinit var trackingService: TrackingService

    /**
     * Holds the content bundle index used for page lookups, the preview and sharing flags, and the
     * ids used for tracking. The adapter itself is filled from the bundle in the fragment
     * arguments (contentBundle), not from this one.
     */
    @Inject
    lateinit var issuePagerConfiguration: IssuePagerConfiguration

    /**
     * Decides whether the TOC menu item can appear at all: only ISSUES mode allows it.
     */
    @Inject
    lateinit var presenterMode: PresenterMode

    /**
     * Creates the view model; see the lazy viewModel property, which needs this to be injected
     * before its first access.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory<IssuePagerFragmentViewModel>

    @Inject
    lateinit var actionUrlManager: ActionUrlManager

    @Inject
    lateinit var sharingManager: SharingManager

    @Inject
    lateinit var billingService: BillingService

    /**
     * Set in onContentViewCreated and cleared in releaseViews. Callers mostly use null-aware
     * access, but getCurrentContent dereferences the pager with !! and so needs a live view.
     */
    private var viewPager: ViewPager? = null
    private var progressBar: ProgressBar? = null

    /**
     * These menu items are captured in onCreateOptionsMenu and updated afterwards by the update
     * methods. Each update method returns early while its item is still null.
     */
    private var tocMenuItem: MenuItem? = null
    private var bookmarkMenuItem: MenuItem? = null
    private var pageMenuItem: MenuItem? = null
    private var customDataMenuItem: MenuItem? = null

    /**
     * Created in onCreate and kept across view recreation. Its issue stays null until the first
     * applyIssue, and several methods treat a null issue as meaning the issue is not loaded yet.
     */
    private var issuePagerPagesAdapter: IssuePagerAdapter? = null
    /**
     * The bundle passed to onCreate. A non-null value marks a recreated fragment, and applyIssue
     * then skips the requested initial page and the soft bookmark.
     */
    private var savedState: Bundle? = null
    /**
     * At most one TOC popup is kept. showToc dismisses the previous one, the dismiss listener and
     * releaseViews clear this field, and onConfigurationChanged resizes it.
     */
    private var tocPopupWindow: TocPopupWindow? = null
    /**
     * Arrives with the Loaded view state. Until then the TOC menu item stays hidden, and
     * createTocDimensions fails its checkNotNull.
     */
    private var tocConfiguration: TocConfiguration? = null

    /**
     * Built in onStorytellingAttach. Reading it through getComponent before that throws the
     * lateinit exception.
     */
    private lateinit var issuePagerFragmentComponent: IssuePagerFragmentComponent

    /**
     * Each of these argument lookups runs on first read and throws IllegalArgumentException with
     * the given message when the key is missing. newInstance writes all three keys.
     */
    private val contentId: String by lazy {
        requireNotNull(requireArguments().getString("ARG_CONTENT_ID")) { "No content id" }
    }

    private val contentName: String by lazy {
        requireNotNull(requireArguments().getString("ARG_CONTENT_NAME")) { "No content name" }
    }

    private val contentBundle: ContentBundle by lazy {
        requireNotNull(requireArguments().getParcelable<ContentBundle>("ARG_CONTENT_BUNDLE")) { "No content bundle" }
    }

    /**
     * Read from the host activity's intent, not from the fragment arguments. It throws if the
     * activity was started without the "open_params" extra, and its tracking part supplies the
     * open type and optional parameters for tracking events.
     */
    private val openParams: ContentOpenHandler.OpenContentParams by lazy {
        requireNotNull(requireActivity().intent.getParcelableExtra<ContentOpenHandler.OpenContentParams>("open_params"))
    }

    /**
     * Scoped to this fragment and stored under the contentId key. It is lazy so that
     * viewModelFactory has been injected before the first access.
     */
    private val viewModel: IssuePagerFragmentViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(contentId, IssuePagerFragmentViewModel::class.java)
    }

    /**
     * viewDisposables holds the view-bound subscriptions and is cleared in releaseViews.
     * bookmarkStateDisposables holds only the most recent bookmark-state subscription, because
     * onPrepareOptionsMenu clears it before subscribing again.
     */
    private val viewDisposables = CompositeDisposable()
    private val bookmarkStateDisposables = CompositeDisposable()

    /**
     * An excluded page in the content container takes precedence over the pager. If the adapter
     * has no primary item yet, the null-aware chain makes the call do nothing.
     */
    private fun jumpToElement(elementId: String, alignment: JumpToElementAlignment) {
        val currentContentFragment = childFragmentManager.findFragmentById(R.id.content_container)
        if (currentContentFragment is IssuePageFragment) {
            // jump to the element in the excluded page
            currentContentFragment.jumpToElement(elementId, alignment)
        } else {
            // jump to the element in the currently shown page of the pager
            (issuePagerPagesAdapter?.currentPrimaryItem?.first as IssuePageFragment?)?.jumpToElement(elementId, alignment)
        }
    }

    /**
     * Unknown ids are logged and ignored, so a link to a missing page leaves the current page
     * shown.
     */
    private fun openPageById(pageId: String) {
        val content = issuePagerConfiguration.contentBundle.index.findContentById(pageId)
        if (content == null) {
            logger.warn { "No page found with id $pageId" }
            return
        }
        openPage(content)
    }

    /**
     * pageIndex is the content's page index in the bundle index, not a pager position. The two can
     * differ because excluded pages have no pager position.
     */
    private fun openPageByIndex(pageIndex: Int) {
        val content = issuePagerConfiguration.contentBundle.index.findContentByPageIndex(pageIndex)
        if (content == null) {
            logger.warn { "No page found with index $pageIndex" }
            return
        }
        openPage(content)
    }

    /**
     * Switches from the loading indicator to the issue pager.
     */
    private fun showPager() {
        // Called by applyIssue before any page is opened, so the pager is visible by the time
        // openPage runs.
        progressBar?.let { it.isVisible = false }
        viewPager?.let { it.isVisible = true }
    }

    /**
     * Writes the content id and then the page index of whatever is on screen. An excluded page
     * wins over the pager. The value stored is the page's own pageIndex, as a long; for example,
     * pager position 2 holding a page with pageIndex 5 stores 5. If the adapter or the pager is
     * missing, only the content id is written.
     */
    private fun saveStorytellingState(storytellingState: StorytellingState) {
        // first save the id of the Content
        storytellingState.putString("STATE_CONTENT_ID", contentId)

        // then the current page index to open this issue at this specific page on a later call
        val fragment = childFragmentManager.findFragmentById(R.id.content_container)
        if (fragment is IssuePageFragment) {
            val currentPage = fragment.content
            storytellingState.putLong("STATE_CURRENT_PAGE", currentPage.pageIndex.toLong())
        } else {
            val pages = issuePagerPagesAdapter?.pages ?: return
            val position = viewPager?.currentItem ?: return
            if (pages.size > position) {
                val currentPage = pages[position]
                storytellingState.putLong("STATE_CURRENT_PAGE", currentPage.pageIndex.toLong())
            }
        }
    }

    /**
     * Does not touch view visibility. It caps this fragment's lifecycle through the parent
     * fragment manager: STARTED while something covers the pager and RESUMED otherwise. Dropping
     * to STARTED triggers onPause, which unregisters the action URL handler, and going back to
     * RESUMED reruns onResume's tracking and registration. The commit is asynchronous.
     */
    private fun setPagerVisible(pagerVisible: Boolean) {
        val fragmentManager = parentFragmentManager
        // only allow transactions on the main thread
        check(Looper.getMainLooper().thread == Thread.currentThread()) {
            "Invalid usage: Can only be called from main thread"
        }
        val transaction = fragmentManager.beginTransaction()
        transaction.setMaxLifecycle(this, if (pagerVisible) Lifecycle.State.RESUMED else Lifecycle.State.STARTED)
        transaction.commit()
    }

    /**
     * These two overloads always add excluded pages to the back stack. Initial and restored pages
     * call the three-argument form with false instead.
     */
    @UiThread
    private fun openPage(page: Content) {
        openPage(page, true, null)
    }

    @UiThread
    private fun openPageWithElement(page: Content, jumpToElementInfo: JumpToElementInfo?) {
        openPage(page, true, jumpToElementInfo)
    }

    /**
     * Opens the given page, either inside the pager or as an excluded page on top of it.
     *
     * @param page the content to open
     * @param addToBackStack whether an excluded page is added to the back stack
     * @param jumpToElementInfo the element to jump to after opening the page
     */
    @UiThread
    private fun openPage(page: Content, addToBackStack: Boolean = true, jumpToElementInfo: JumpToElementInfo? = null) {
        val childFragmentManager = childFragmentManager
        // Throws IllegalStateException if called before onCreate has created the adapter.
        val issuePagerPagesAdapter = checkNotNull(this.issuePagerPagesAdapter)

        // Excluded pages have no pager position, so they are shown as a replacement fragment in
        // the content container.
        if (page.isExcludeFromPaging) {
            // open page in full screen fragment
            val contentContainerId = R.id.content_container
            val existingFragment = childFragmentManager.findFragmentById(contentContainerId)
            // Reopening the page that is already shown only applies the jump, which avoids a new
            // fragment and a new back stack entry.
            if (existingFragment is IssuePageFragment) {
                val content = existingFragment.content
                if (content.id == page.id) {
                    // the selected page is already active
                    if (jumpToElementInfo != null) {
                        existingFragment.jumpToElement(jumpToElementInfo.elementId, jumpToElementInfo.alignment)
                    }
                    return
                }
            }

            // A fresh argument set is built for each open: the page, the storytelling background
            // color from resources and the preview flag.
            val options = IssuePageFragment.StorytellingArguments()
            options.setContent(page)
            options.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.storytelling_background))
            options.setPreviewContent(issuePagerConfiguration.isPreview)

            val fragment = storytellingFragmentFactory.createContentFragment(options)

            // The jump is requested on the new fragment before it is committed, because this call
            // has no attached fragment to wait for.
            if (jumpToElementInfo != null) {
                fragment.jumpToElement(jumpToElementInfo.elementId, jumpToElementInfo.alignment)
            }

            // only allow transactions on the main thread
            check(Looper.getMainLooper().thread == Thread.currentThread()) {
                "Invalid usage: Can only be called from main thread"
            }

            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(contentContainerId, fragment)
            // Without a back stack entry, for example for the initial or restored page, back does
            // not pop this page and onBackStackChanged is not fired by it.
            if (addToBackStack) {
                transaction.addToBackStack(EXCLUDED_PAGE_BACK_STACK_TAG)
            }
            transaction.commit()
            // Runs the replace right away so that findFragmentById, and therefore
            // getCurrentContent and saveStorytellingState, see the new page before the pager's
            // lifecycle is capped.
            childFragmentManager.executePendingTransactions()
            setPagerVisible(false)
        } else {
            // This is a position in the adapter's page list, or -1 if the page is not among the
            // pager pages.
            val requestedPageIndex = issuePagerPagesAdapter.pages.indexOf(page)

            // remove excluded pages
            if (childFragmentManager.backStackEntryCount > 0) {
                clearBackStack(childFragmentManager)
            }
            val fragment = childFragmentManager.findFragmentById(R.id.content_container)
            if (fragment != null) {
                childFragmentManager.beginTransaction().remove(fragment).commitNow()
            }

            val viewPager = viewPager
            // Walks up the parent chain to the first MultiIssueContentPresenterFragment, if any,
            // and pops its child fragment so the pager is not hidden under it.
            val presenterFragment = generateSequence(parentFragment) { it.parentFragment }
                .firstOrNull { it is MultiIssueContentPresenterFragment } as MultiIssueContentPresenterFragment?
            presenterFragment?.popChildFragment()

            if (viewPager != null) {
                // ViewPager reports no page change when the position does not change, so in that
                // case the jump goes straight to the primary item and the lifecycle cap is lifted
                // here. Otherwise the jump is stored in the adapter for the target position before
                // switching to it.
                if (viewPager.currentItem == requestedPageIndex) {
                    // we are already on the correct page
                    if (jumpToElementInfo != null) {
                        (issuePagerPagesAdapter.currentPrimaryItem?.first as IssuePageFragment?)?.jumpToElement(
                            jumpToElementInfo.elementId,
                            jumpToElementInfo.alignment
                        )
                    }
                    setPagerVisible(true)
                } else {
                    if (jumpToElementInfo != null) {
                        issuePagerPagesAdapter.setJumpToElementInfo(requestedPageIndex, jumpToElementInfo)
                    }
                    viewPager.setCurrentItem(requestedPageIndex)
                }
            }
        }
    }

    /**
     * Hands the URI to any activity that can view it. A missing handler is only logged.
     */
    private fun openUriExternally(uri: Uri) {
        try {
            val actionView = Intent("android.intent.action.VIEW", uri)
            // grant read access to the opened uri
            actionView.addFlags(1)
            startActivity(actionView)
        } catch (exc: ActivityNotFoundException) {
            logger.error(exc) { "No activity found to open $exc" }
        }
    }

    /**
     * Does nothing unless the host activity is PurpleActivity. Embedded mode shows a WebFragment
     * inside the activity, and only that path uses disableAppMenu. Otherwise the activity's
     * openUrl is called with opening externally turned off. Both paths attach the current issue's
     * kiosk arguments, and the !! throws if no issue is loaded yet.
     */
    private fun openWebUrl(
        uri: Uri,
        embeddedMode: Boolean,
        showTitleBar: Boolean,
        showAppLogo: Boolean,
        showStatusBar: Boolean,
        showNavigation: Boolean,
        disableAppMenu: Boolean
    ) {
        val activity = activity
        if (activity is PurpleActivity) {
            val uriString = uri.toString()
            val issueKioskMetaDataBundle = KioskArguments.createIssueArguments(issuePagerPagesAdapter!!.issue)
            val metaData = KioskMetaDataHolder(issueKioskMetaDataBundle)

            if (embeddedMode) {
                val fragment = WebFragment.newInstance(
                    uriString,
                    null,
                    null,
                    showTitleBar,
                    showAppLogo,
                    showStatusBar,
                    showNavigation,
                    false,
                    disableAppMenu,
                    metaData
                )
                activity.showFragment(fragment)
            } else {
                activity.openUrl(
                    uriString,
                    false,
                    showTitleBar,
                    showAppLogo,
                    showStatusBar,
                    showNavigation,
                    metaData
                )
            }
        }
    }

    /**
     * Starts the share intent first and tracks afterwards, so a failed start means no event is
     * sent. Parameters from the nearest RuntimeDataProvider ancestor are added with upper-cased
     * keys, for example "title" becomes "TITLE". Any exception in either step is caught and only
     * logged as a warning.
     */
    private fun shareContent(sharingText: String, contentId: String, contentName: String) {
        try {
            val activity = requireActivity()
            startActivity(createShareIntent(sharingText, activity))

            // add the retrieved runtime data
            val dataMap = HashMap<String, String>()
            val provider = generateSequence(parentFragment) { it.parentFragment }
                .firstOrNull { it is RuntimeDataProvider } as RuntimeDataProvider?
            if (provider != null) {
                dataMap.putAll(provider.getPresenterParams())
            }

            val trackingInfo = openParams.tracking
            val currentIssue = issuePagerPagesAdapter?.issue!!

            // prepare an event for tracking
            val event = ContentSharedEvent(
                contentId,
                contentName,
                currentIssue,
                trackingInfo.optionalParams
            )

            // enqueue all key-value pairs from runtime
            for ((key, value) in dataMap) {
                event.putOptionalParameter(key.uppercase(), value)
            }

            trackingService.trackEvent(event)
        } catch (e: Exception) {
            logger.warn { "Could not share content" }
        }
    }

    /**
     * Lets the user pick what to share for the given page through SharePageDialogFragment, shown
     * under its own tag in the child fragment manager.
     */
    private fun showPageDialog(pageId: String) {
        showDialogFragment(childFragmentManager, SharePageDialogFragment.TAG) {
            SharePageDialogFragment.newInstance(pageId)
        }
    }

    /**
     * Unlike shareContent, this sends no tracking event. Failures are only logged.
     */
    private fun shareText(sharingText: String) {
        try {
            val activity = requireActivity()
            startActivity(createShareIntent(sharingText, activity))
        } catch (e: Exception) {
            logger.warn { "Could not share text" }
        }
    }

    /**
     * Replaces any open popup, tracks the TOC screen view, then computes the size first and the
     * position from that size. The !! on the issue and the checkNotNull in createTocDimensions
     * both require the issue and the TOC configuration to be loaded.
     */
    private fun showToc() {
        tocPopupWindow?.dismiss()
        tocPopupWindow = null

        val presenterContext = presenterContext
        val issue = issuePagerPagesAdapter?.issue!!
        val trackingParameters = openParams.tracking.optionalParams
        presenterContext.trackingService.trackScreenView(TocView(contentId, contentName, issue))

        val activity = requireActivity()
        val tocDimensions = createTocDimensions()
        val tocPosition = createTocPosition(tocDimensions)

        val popup = TocPopupWindow(
            context,
            this,
            contentBundle,
            purpleContentProvider,
            tocConfiguration,
            getCurrentContent(),
            tocDimensions
        )

        // NO_GRAVITY makes the offsets absolute coordinates relative to the activity's content
        // root.
        popup.showAtLocation(
            activity.findViewById<View>(android.R.id.content),
            Gravity.NO_GRAVITY,
            tocPosition.x,
            tocPosition.y
        )

        val view = popup.contentView
        val window = activity.window
        val decorView = window.decorView
        // The popup content takes over the decor view's system UI flags, so it shows the system
        // bars the same way as the activity window.
        view.systemUiVisibility = decorView.systemUiVisibility

        popup.setOnDismissListener {
            tocPopupWindow = null
        }

        val contentId = issuePagerConfiguration.contentId
        val contentName = issuePagerConfiguration.contentName

        // Preview issues get their own event type, and both event types carry the same ids and
        // tracking parameters.
        if (issuePagerConfiguration.isPreview) {
            trackingService.trackEvent(PreviewTocOpenedEvent(contentId, contentName, issue, trackingParameters))
        } else {
            trackingService.trackEvent(TocOpenedEvent(contentId, contentName, issue, trackingParameters))
        }

        tocPopupWindow = popup
    }

    /**
     * Returns false, leaving the URI to other handlers, when the host is not PurpleActivity or
     * when the URI has a scheme that is not a web scheme. A URI without a scheme is resolved to a
     * file of this issue using only its last path segment, so "media/clip.html" becomes
     * "clip.html". immersiveMode turns off the title bar, status bar and navigation together, and
     * the app logo is always off.
     */
    private fun openActionUri(uri: Uri, allowOpenExternally: Boolean, immersiveMode: Boolean): Boolean {
        val activity = activity
        if (activity !is PurpleActivity) {
            return false
        }

        val scheme = uri.scheme
        if (scheme.isNullOrEmpty()) {
            // relative url to a file of the content
            val fileUri = IssueContentUris.buildContentUri(
                requireContext(),
                getIssueIdFromContentId(contentId),
                uri.toString().substringAfterLast('/')
            )

            val issueKioskMetaDataBundle = KioskArguments.createIssueArguments(issuePagerPagesAdapter!!.issue)
            val metaData = KioskMetaDataHolder(issueKioskMetaDataBundle)
            activity.openUrl(
                fileUri.toString(),
                allowOpenExternally,
                !immersiveMode,
                false,
                !immersiveMode,
                !immersiveMode,
                metaData
            )
        } else {
            if (!isWebUri(uri)) {
                return false
            }

            val issueKioskMetaDataBundle = KioskArguments.createIssueArguments(issuePagerPagesAdapter!!.issue)
            val metaData = KioskMetaDataHolder(issueKioskMetaDataBundle)
            activity.openUrl(
                uri.toString(),
                allowOpenExternally,
                !immersiveMode,
                false,
                !immersiveMode,
                !immersiveMode,
                metaData
            )
        }

        return true
    }

    /**
     * Blank URLs are ignored, so an action without a URL opens nothing.
     */
    private fun openExternalUrl(url: String) {
        if (url.isNotBlank()) {
            openUrlInBrowser(activity, url)
        }
    }

    /**
     * Preview issues never show the item. Re-enabling it undoes the disabling done in
     * onCreateOptionsMenu and during a bookmark toggle.
     */
    private fun setBookmarkMenuVisible(visible: Boolean) {
        val bookmarkMenuItem = bookmarkMenuItem ?: return

        bookmarkMenuItem.isVisible = visible && !issuePagerConfiguration.isPreview
        bookmarkMenuItem.isEnabled = true
    }

    /**
     * customEnabled is a boolean resource id. When it is true, the custom icon is used untinted;
     * otherwise the default icon is tinted with the menu tint color.
     */
    private fun setMenuIcon(
        menuItem: MenuItem,
        customEnabled: Int,
        @androidx.annotation.DrawableRes defaultIcon: Int,
        @androidx.annotation.DrawableRes customIcon: Int
    ) {
        if (resources.getBoolean(customEnabled)) {
            // custom icons defined
            menuItem.setIcon(customIcon)
        } else {
            // color with highlight color
            menuItem.setIcon(defaultIcon)
            menuItem.icon = tintDrawable(context, menuItem.icon, R.color.menu_icon_tint)
        }
    }

    /**
     * Page choice, in order of precedence: a requested initial page, but only for a new instance;
     * a soft bookmark, only for a new non-preview instance without a requested page index or
     * element; a saved page index; and finally the first content. Opening the initial page here
     * always happens without a back stack entry.
     */
    private fun applyIssue(baseIssue: Issue) {
        val adapter = checkNotNull(issuePagerPagesAdapter)

        val arguments = requireArguments()
        val intent = requireActivity().intent
        val initialPageInfo = arguments.getParcelable<ContentOpenHandler.InitialPageInfo>("initial_page")

        // get the provided element to jump to
        val elementInfo = initialPageInfo?.initialElement
        showPager()

        // A saved bundle means the fragment was recreated, and the pager then keeps the page it
        // restored itself.
        val newInstance = savedState == null

        // load the last used state if no specific page is requested
        var storytellingState: StorytellingState? = null
        if (initialPageInfo?.index == null && elementInfo == null && newInstance) {
            if (!issuePagerConfiguration.isPreview) {
                val softBookmark = presenterContext.softBookmarkManager.loadSoftBookmark(contentId)
                if (softBookmark != null) {
                    // A corrupt bookmark does not block opening: an IOException is logged and the
                    // issue opens as if no bookmark existed.
                    storytellingState = try {
                        StorytellingState.fromByteArray(softBookmark)
                    } catch (e: IOException) {
                        logger.warn { "Could not read storytelling state: $e" }
                        null
                    }
                }
            }
        }

        val index = contentBundle.index
        // The adapter is refreshed with the issue and the index from the arguments' bundle.
        // requestLayout makes the pager measure the new pages.
        adapter.update(baseIssue, index)
        viewPager?.requestLayout()

        val contents = index.contents
        val hasContents = contents.isNotEmpty()

        if (newInstance && initialPageInfo != null) {
            // open the requested initial page
            val pageId = initialPageInfo.id
            val pageAlias = initialPageInfo.alias
            val pageIndex = initialPageInfo.index

            // id wins over alias, and alias wins over index. If none of them resolves to a page,
            // nothing is opened and the pager stays at its default position.
            val contentPage = when {
                pageId != null -> index.findContentById(pageId)
                pageAlias != null -> index.findContentByAlias(pageAlias)
                pageIndex != null -> index.findContentByPageIndex(pageIndex)
                else -> null
            }

            if (contentPage != null) {
                val element = initialPageInfo.initialElement
                val jumpToElementInfo = if (element != null) {
                    // Maps the open-handler alignment one to one onto the storytelling engine's
                    // alignment.
                    val alignment = when (element.alignment) {
                        ContentOpenHandler.ContentElementAlignment.TOP_LEFT -> JumpToElementAlignment.TOP_LEFT
                        ContentOpenHandler.ContentElementAlignment.TOP_CENTER -> JumpToElementAlignment.TOP_CENTER
                        ContentOpenHandler.ContentElementAlignment.TOP_RIGHT -> JumpToElementAlignment.TOP_RIGHT
                        ContentOpenHandler.ContentElementAlignment.CENTER_LEFT -> JumpToElementAlignment.CENTER_LEFT
                        ContentOpenHandler.ContentElementAlignment.CENTER_CENTER -> JumpToElementAlignment.CENTER_CENTER
                        ContentOpenHandler.ContentElementAlignment.CENTER_RIGHT -> JumpToElementAlignment.CENTER_RIGHT
                        ContentOpenHandler.ContentElementAlignment.BOTTOM_LEFT -> JumpToElementAlignment.BOTTOM_LEFT
                        ContentOpenHandler.ContentElementAlignment.BOTTOM_CENTER -> JumpToElementAlignment.BOTTOM_CENTER
                        ContentOpenHandler.ContentElementAlignment.BOTTOM_RIGHT -> JumpToElementAlignment.BOTTOM_RIGHT
                    }
                    JumpToElementInfo.create(element.aliasOrId, alignment)
                } else {
                    null
                }
                openPage(contentPage, false, jumpToElementInfo)
            }
        } else if (storytellingState != null && storytellingState.containsKey("STATE_CURRENT_PAGE")) {
            // The page index was stored as a long, and -1 is used when it is missing. It is looked
            // up as a page index, not a pager position, so excluded pages restore correctly too.
            val lastPositionIndex = storytellingState.getLong("STATE_CURRENT_PAGE", -1L).toInt()
            val contentPage = index.findContentByPageIndex(lastPositionIndex)

            if (contentPage != null) {
                openPage(contentPage, false)

                // the pager does not report the first page as selected, so do it manually
                if (!contentPage.isExcludeFromPaging && adapter.pages.indexOf(contentPage) == 0) {
                    onPageSelected(0)
                }
            }
        } else if (savedState != null && savedState!!.containsKey("STATE_CURRENT_PAGE")) {
            index.findContentByPageIndex(savedState!!.getLong("STATE_CURRENT_PAGE", -1L).toInt())
        } else {
            // Without any state, an excluded first content is opened over the pager. Otherwise
            // position 0 is reported as selected so the menus are computed for it.
            if (hasContents && contents[0].isExcludeFromPaging) {
                val page = contents[0]
                openPage(page, false)
            } else if (hasContents) {
                onPageSelected(0)
            }
        }

        // start tracking for issue view
        val trackingParameters = baseIssue.descriptor.attributes + baseIssue.attributes
        trackingService.trackScreenView(IssueView(contentId, contentName, trackingParameters))

        // apply options menu changes
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * Stores the configuration before updating the menu, because updateTocMenu reads the field.
     */
    private fun setTocConfiguration(tocConfiguration: TocConfiguration) {
        this.tocConfiguration = tocConfiguration
        updateTocMenu()
    }

    /**
     * "." means the passed content; any other non-blank alias is looked up in the index. It shares
     * only when the page has sharing properties or sharing is forced, and it returns true once the
     * share was started. For example, "." on a page without sharing properties and without forced
     * sharing returns false and shares nothing.
     */
    private fun shareByAlias(content: Content?, pageAlias: String): Boolean {
        val issuePagerConfiguration = viewModel.issuePagerConfiguration
        var foundContent = content

        if (!pageAlias.isBlank()) {
            // "." stands for the current page
            if ("." != pageAlias) {
                foundContent = issuePagerConfiguration.contentBundle.index.findContentByAlias(pageAlias)
            }

            if (foundContent != null) {
                val sharingProperties = foundContent.sharing
                val forceSharing = issuePagerConfiguration.isForceContentSharingEnabled

                // only allow sharing if forced or configured for the page
                if (sharingProperties != null || forceSharing) {
                    val sharingText = sharingManager.getShareText(
                        foundContent.id,
                        foundContent.alias,
                        sharingProperties,
                        issuePagerConfiguration.issueId
                    )
                    shareText(sharingText)
                    return true
                }
            }
        }

        return false
    }

    /**
     * The issue URL serves as the tracked content name. If the sharing manager has no share URL,
     * nothing happens.
     */
    private fun shareIssue(issue: Issue) {
        val contentId = viewModel.issuePagerConfiguration.contentId
        val name = issue.url
        val sharingText = sharingManager.getIssueShareUrl(contentId)

        if (sharingText != null) {
            shareContent(sharingText, contentId, name)
        }
    }

    /**
     * A page without an id cannot be offered in the dialog, so the request is dropped.
     */
    private fun shareContentPage(content: Content) {
        content.id?.let { showPageDialog(it) }
    }

    /**
     * Shown when the current content has no bookmark: tapping the item adds one.
     */
    private fun updateBookmarkMenuOn() {
        val bookmarkMenuItem = bookmarkMenuItem ?: return

        setMenuIcon(
            bookmarkMenuItem,
            R.bool.custom_bookmark_icons,
            R.drawable.ic_bookmark_add,
            R.drawable.ic_bookmark_add_custom
        )
        bookmarkMenuItem.setTitle(R.string.menu_add_bookmark)
    }

    private fun showBookmarkAddedToast() {
        showToast(R.string.bookmark_added)
    }

    private fun showBookmarkRemovedToast() {
        showToast(R.string.bookmark_removed)
    }

    /**
     * Uses a custom toast layout placed at the top, offset by 105 dp converted to pixels for this
     * device.
     */
    private fun showToast(text: Int) {
        val view = layoutInflater.inflate(R.layout.toast_bookmark, null)
        view.findViewById<TextView>(R.id.toast_text)!!.setText(text)
        val toast = Toast(requireContext())
        toast.setGravity(Gravity.TOP, 0, AndroidUtils.dpToPixels(requireContext(), 105f))
        toast.duration = Toast.LENGTH_SHORT
        toast.view = view
        toast.show()
    }

    /**
     * Unlike the menu toggle, ADD_ALWAYS never removes a bookmark. The screenshot and storytelling
     * state are captured on the calling thread before the view model runs; without a loaded issue
     * nothing happens.
     */
    private fun addBookmark() {
        val bitmap = captureScreenshot()
        val content = getCurrentContent()
        val storytellingState = createStorytellingState()
        val currentIssue = issuePagerPagesAdapter?.issue
        if (currentIssue != null) {
            viewModel.performBookmarkAction(
                currentIssue,
                content,
                bitmap,
                IssuePagerFragmentViewModel.BookmarkAction.ADD_ALWAYS,
                storytellingState
            )
        }
    }

    /**
     * The host activity is finished only while this fragment has a view. Without a view the error
     * is only logged.
     */
    private fun showError(throwable: Throwable) {
        logger.error(throwable) { "Error while showing issue: $throwable" }
        if (view != null) {
            activity?.finish()
        }
    }

    /**
     * Draws the fragment's root view into a bitmap sized from its visible rectangle. In portrait
     * the height is 0.75 times the width, and drawing starts at the top, so a visible 1080x1920
     * area yields a 1080x810 image of the upper part. In landscape the full visible height is
     * kept, so 1920x1000 stays 1920x1000. A zero-sized view or a missing view gives null.
     */
    @UiThread
    private fun captureScreenshot(): Bitmap? {
        val clipBounds = Rect()
        val contentView = view

        if (contentView != null) {
            contentView.getLocalVisibleRect(clipBounds)
            val width = clipBounds.width()
            val height = clipBounds.height()

            if (width > 0 && height > 0) {
                val scaleFactor = 0.75f
                val orientation = contentView.resources.configuration.orientation
                val bitmapHeight = if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    (width * scaleFactor).roundToInt()
                } else {
                    height
                }

                // create a screenshot, using the determined dimensions
                val bitmap = Bitmap.createBitmap(width, bitmapHeight, Bitmap.Config.ARGB_8888)
                contentView.draw(Canvas(bitmap))
                return bitmap
            }
            logger.warn { "Cannot create screenshot with size ${width}x$height" }
        } else {
            logger.warn { "Cannot create screenshot without view" }
        }

        return null
    }

    private fun showProgress() {
        progressBar?.let { it.isVisible = true }
    }

    private fun updateBookmarkMenuOff() {
        val bookmarkMenuItem = bookmarkMenuItem ?: return

        setMenuIcon(
            bookmarkMenuItem,
            R.bool.custom_bookmark_icons,
            R.drawable.ic_bookmark_remove,
            R.drawable.ic_bookmark_remove_custom
        )
        bookmarkMenuItem.setTitle(R.string.menu_remove_bookmark)
    }

    /**
     * Tracks the URL together with whatever content is current, which may be null.
     */
    private fun trackActionUrl(openedActionUrl: String) {
        val currentContent = getCurrentContent()
        val contentId = issuePagerConfiguration.contentId
        val contentName = issuePagerConfiguration.contentName

        trackingService.trackEvent(
            ActionUrlOpenedEvent(
                openedActionUrl,
                contentId,
                contentName,
                currentContent
            )
        )
    }

    /**
     * The bookmark and share items are recomputed in onPrepareOptionsMenu, which
     * invalidateOptionsMenu triggers; TOC, page and custom-data items are updated directly first.
     */
    private fun refreshMenus() {
        updateTocMenu()
        updatePageMenu()
        updateCustomDataMenu()
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * An excluded page in the content container comes first. Otherwise the pager position indexes
     * the non-excluded contents in index order, which matches only while the adapter's pages are
     * exactly that list. A position out of range returns null, and the !! throws once releaseViews
     * has cleared the pager.
     */
    private fun getCurrentContent(): Content? {
        val contentFragment = childFragmentManager.findFragmentById(R.id.content_container)
        if (contentFragment is IssuePageFragment) {
            return contentFragment.content
        }

        val pagePosition = viewPager!!.currentItem
        val contentList = contentBundle.index.contents.filter { !it.isExcludeFromPaging }

        return if (pagePosition >= 0 && pagePosition < contentList.size) {
            contentList[pagePosition]
        } else {
            null
        }
    }

    /**
     * The item is visible only if the page's custom data parses as JSON into PageCustomData with a
     * URL.
     */
    private fun updateCustomDataMenu() {
        val customDataMenuItem = customDataMenuItem ?: return

        val customDataUrl = getCurrentContent()?.customData?.fromJsonOrNull<PageCustomData>()?.url
        customDataMenuItem.isVisible = customDataUrl != null
    }

    /**
     * The share item needs sharing enabled, a non-preview issue and menus that can be shown.
     */
    private fun updatePageMenu() {
        val pageMenuItem = pageMenuItem ?: return

        val sharingEnabled = issuePagerConfiguration.isSharingEnabled
        val noPreview = !issuePagerConfiguration.isPreview
        val canShowMenus = canShowMenus()

        pageMenuItem.isVisible = sharingEnabled && noPreview && canShowMenus
    }

    /**
     * The when covers both presenter modes. A missing TOC configuration counts as the button being
     * disabled.
     */
    private fun updateTocMenu() {
        val tocMenuItem = tocMenuItem ?: return

        val showTocMenuItem = when (presenterMode) {
            PresenterMode.ISSUES -> (tocConfiguration?.isTocButtonEnabled ?: false) && canShowMenus()
            // don't show menu item in article mode
            PresenterMode.ARTICLES -> false
        }

        tocMenuItem.isVisible = showTocMenuItem
    }

    /**
     * Looks up the platform's status bar dimension by name and falls back to 0 when it is not
     * found.
     */
    private fun getStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * Width: the small TOC width is used when the style is SMALL, or LARGE without page labels,
     * and titles and sections are off; otherwise the large width. Either is capped at the screen
     * width. Height on a large portrait screen: with 1920 px, contentTop 72 and bar height 168,
     * min(1920*65/100 = 1248, 1920-72-168 = 1680) gives 1248. Small portrait screens use the full
     * width and 1920-72 = 1848.
     */
    private fun createTocDimensions(): TocPopupWindow.Size {
        val resources = resources
        val metrics = resources.displayMetrics
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels
        var contentTop = 0
        var navigationHeight = 0
        val activity = activity

        if (activity is PurpleActivity) {
            val actionBarContainer = activity.actionBarContainer
            if (actionBarContainer != null) {
                // The bar's screen position gives the top of the content. Its height is subtracted
                // only on large screens.
                val topLocation = IntArray(2)
                actionBarContainer.getLocationOnScreen(topLocation)
                contentTop = topLocation[1]
                navigationHeight = actionBarContainer.height
            }
        }

        // if the system bars are hidden the content starts at the top,
        // so the status bar height has to be taken into account manually
        if (contentTop == 0) {
            val decorView = requireActivity().window.decorView
            if (decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                contentTop = getStatusBarHeight()
            }
        }

        val orientation = resources.configuration.orientation
        // Throws if the TOC is sized before the Loaded state delivered a configuration.
        val configuration = checkNotNull(tocConfiguration)
        val tocStyle = configuration.tocStyle
        val pageLabelsDisabled = !configuration.isPageLabelsEnabled
        val notExpanded = !configuration.isTitleAndSectionEnabled

        val calculatedDefaultWidth = if ((tocStyle == TocStyle.SMALL ||
                    (tocStyle == TocStyle.LARGE && pageLabelsDisabled)) &&
            notExpanded
        ) {
            min(screenWidth, resources.getDimensionPixelSize(R.dimen.toc_width_small))
        } else {
            min(screenWidth, resources.getDimensionPixelSize(R.dimen.toc_width_large))
        }

        return if (isSmallScreen(context)) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                TocPopupWindow.Size(screenWidth, screenHeight - contentTop)
            } else {
                TocPopupWindow.Size(calculatedDefaultWidth, screenHeight - contentTop)
            }
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                TocPopupWindow.Size(
                    calculatedDefaultWidth,
                    min(screenHeight * 65 / 100, screenHeight - contentTop - navigationHeight)
                )
            } else {
                TocPopupWindow.Size(calculatedDefaultWidth, screenHeight - contentTop - navigationHeight)
            }
        }
    }

    /**
     * The popup is right-aligned: x is the screen width minus the popup width, so 1080 - 600 =
     * 480. In overlay mode, y is just below the custom action bar; otherwise it is 0. The cast in
     * overlay mode requires the host to be PurpleActivity.
     */
    private fun createTocPosition(tocDimensions: TocPopupWindow.Size): TocPopupWindow.Offset {
        val activity = requireActivity()
        val screenWidth = resources.displayMetrics.widthPixels

        return if (isOverlayMode(activity)) {
            // align the TOC below the custom action bar
            val actionBarContainer = (activity as PurpleActivity).actionBarContainer
            val locationInWindow = intArrayOf(0, 0)
            var toolbarHeight = 0

            if (actionBarContainer != null) {
                actionBarContainer.getLocationInWindow(locationInWindow)
                toolbarHeight = actionBarContainer.height
            }

            TocPopupWindow.Offset(screenWidth - tocDimensions.width, locationInWindow[1] + toolbarHeight)
        } else {
            TocPopupWindow.Offset(screenWidth - tocDimensions.width, 0)
        }
    }

    /**
     * Handles open-issue links that target this issue. The issue part may be an alias, compared
     * with the issue description; "current"; or an id, compared with the id derived from the
     * content id. Any other issue returns false so other handlers can take it. The element comes
     * from the URI fragment and the alignment from the "align" query parameter.
     */
    private fun handleOpenUri(actionUri: Uri): Boolean {
        val uriString = actionUri.toString()
        val openIssueByIdAndPageMatcher = ActionUrls.PATTERN_OPEN_ISSUE_AND_PAGE.matcher(uriString)
        val openIssueByIdMatcher = ActionUrls.PATTERN_OPEN_ISSUE.matcher(uriString)
        var pageId: String? = null
        val issueParameter: String

        // The issue-and-page pattern is tried first, because a URL with a page also fits the
        // page-less pattern's purpose and would otherwise lose its page part.
        if (openIssueByIdAndPageMatcher.matches()) {
            issueParameter = openIssueByIdAndPageMatcher.group(1)
            pageId = openIssueByIdAndPageMatcher.group(2)
        } else {
            if (!openIssueByIdMatcher.matches()) {
                return false
            }
            issueParameter = openIssueByIdMatcher.group(1)
        }

        // check the issue
        val aliasPattern = ActionUrls.PATTERN_ALIAS_PARAMETER
        val issueAliasMatcher = aliasPattern.matcher(issueParameter)
        if (issueAliasMatcher.matches()) {
            // an explicit issue alias, check if it is the current one
            val issueAlias = issueAliasMatcher.group(1)
            val currentIssueAlias = issuePagerPagesAdapter?.issue?.description
            if (issueAlias != (currentIssueAlias ?: "")) {
                return false
            }
        } else if ("current" != issueParameter) {
            val currentIssueId = getIssueIdFromContentId(issuePagerConfiguration.contentId)
            if (issueParameter != currentIssueId) {
                return false
            }
        }

        logger.trace { "Handling action url $actionUri" }

        val elementId = actionUri.fragment
        val alignment = JumpToElementAlignment.parse(actionUri.getQueryParameter("align"))

        // Without a page, "current" has nothing to navigate to and returns false. For a named
        // issue, only an element jump on page index 0 is handled; a link with neither page nor
        // element returns false.
        if (pageId.isNullOrBlank()) {
            if ("current" == issueParameter) {
                return false
            }

            if (!elementId.isNullOrBlank()) {
                // no page given, so jump to the element on the first page
                val index = issuePagerConfiguration.contentBundle.index
                val contentPage = index.findContentByPageIndex(0)
                if (contentPage != null) {
                    openPageWithElement(contentPage, JumpToElementInfo.create(elementId, alignment))
                    return true
                }
                logger.warn { "No first page found to jump to, page: $pageId" }
            }
        } else {
            // "current" as the page stays on the shown page and counts as handled even without an
            // element.
            if ("current" == pageId) {
                if (elementId.isNullOrBlank()) {
                    return true
                }

                // directly open the given element on the current page
                jumpToElement(elementId, alignment)
                return true
            }

            val index = issuePagerConfiguration.contentBundle.index

            val pageAliasMatcher = aliasPattern.matcher(pageId)
            val pageIndexMatcher = ActionUrls.PATTERN_INDEX_PARAMETER.matcher(pageId)

            // An alias is URL-decoded before the lookup, an index form is parsed to an int and
            // looked up by page index, and anything else is treated as a page id.
            val contentPage = when {
                pageAliasMatcher.matches() -> {
                    index.findContentByAlias(Uri.decode(pageAliasMatcher.group(1) ?: ""))
                }
                pageIndexMatcher.matches() -> {
                    index.findContentByPageIndex((pageIndexMatcher.group(1) ?: "").toInt())
                }
                else -> {
                    index.findContentById(pageId)
                }
            }

            if (contentPage != null) {
                openPageWithElement(contentPage, JumpToElementInfo.create(elementId, alignment))
                return true
            }
            logger.warn { "No page found to jump to: $pageId" }
        }

        return false
    }

    /**
     * Pages that can be shared are counted, all of them if sharing is forced. With 1 page that can
     * be shared it is shared directly, with several the page dialog lets the user choose, and with
     * none the issue is shared. When sharing is disabled, issue sharing is attempted instead; it
     * still needs a share URL from the sharing manager.
     */
    private fun handleShareAction(issue: Issue, currentContent: Content) {
        val issuePagerConfiguration = viewModel.issuePagerConfiguration
        val forceContentSharing = issuePagerConfiguration.isForceContentSharingEnabled
        val sharingEnabled = issuePagerConfiguration.isSharingEnabled

        if (sharingEnabled) {
            val issueContent = issuePagerConfiguration.contentBundle
            val index = issueContent.index
            val numPages = issueContent.index.contents.size
            val numPagesWithSharing = if (forceContentSharing) {
                numPages
            } else {
                index.contents.filter { it.sharing != null }.size
            }

            if (numPages == 1 && numPagesWithSharing == 1) {
                // share the only page
                shareByAlias(currentContent, ".")
            } else if (numPagesWithSharing > 0) {
                // let the user choose what to share
                shareContentPage(currentContent)
            } else {
                shareIssue(issue)
            }
        } else if (!sharingEnabled || !shareByAlias(currentContent, ".")) {
            shareIssue(issue)
        }
    }

    /**
     * Paired with onResume: the handler is registered only while this fragment is resumed, which
     * setPagerVisible also controls.
     */
    override fun onPause() {
        actionUrlManager.removeActionUrlHandler(this)
        super.onPause()
    }

    override fun onBack() {
        viewModel.onBack()
    }

    /**
     * Each menu preparation subscribes anew for the current content and drops the previous
     * subscription, so only the latest state changes the item. Available leaves the item
     * unchanged, Hidden hides it, Disabled shows it greyed out, and Enabled shows "add" or
     * "remove" depending on whether bookmarks exist.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val currentContent = getCurrentContent()
        if (currentContent != null) {
            bookmarkStateDisposables.clear()
            bookmarkStateDisposables += viewModel.getBookmarkState(currentContent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { state ->
                        when (state) {
                            IssuePagerFragmentViewModel.BookmarkState.Available -> Unit
                            IssuePagerFragmentViewModel.BookmarkState.Hidden -> setBookmarkMenuVisible(false)
                            IssuePagerFragmentViewModel.BookmarkState.Disabled -> {
                                setBookmarkMenuVisible(true)
                                bookmarkMenuItem?.isEnabled = false
                            }
                            is IssuePagerFragmentViewModel.BookmarkState.Enabled -> {
                                if (state.bookmarks.isEmpty()) {
                                    updateBookmarkMenuOn()
                                } else {
                                    updateBookmarkMenuOff()
                                }
                                setBookmarkMenuVisible(true)
                            }
                        }.exhaustive
                    },
                    { throwable ->
                        logger.error(throwable) { "Could not get bookmark state: ${throwable.message}" }
                    }
                )
        }

        updateTocMenu()
        updatePageMenu()
    }

    /**
     * The TOC reports page indexes, which openPageByIndex resolves through the content index.
     */
    override fun onTocPageSelected(pageIndex: Int) {
        openPageByIndex(pageIndex)
    }

    /**
     * Runs on every return to RESUMED, including when an excluded page or overlay leaves the back
     * stack, so page and issue tracking are sent again then.
     */
    override fun onResume() {
        super.onResume()

        // start tracking for the current page
        val currentContent = getCurrentContent()
        if (currentContent != null) {
            trackingService.trackScreenView(PageView(contentId, contentName, currentContent))

            // send custom values of the page
            currentContent.customData.fromJsonOrNull<PageCustomData>()?.values?.entries?.forEach { (key, value) ->
                trackingService.trackEvent(
                    PageCustomValueEvent(contentId, contentName, currentContent, key, value)
                )
            }

            // track the current open type
            val issue = issuePagerPagesAdapter?.issue
            if (issue != null) {
                val trackingInfo = openParams.tracking
                trackingService.trackScreenView(
                    IssueOpenedView(trackingInfo.type, issue, trackingInfo.optionalParams)
                )
            }
        }

        // Paired with onSaveInstanceState, which sets the flag to true.
        issuePagerPagesAdapter?.setStateSaved(false)

        // register the url handler for intra issue navigation
        actionUrlManager.addActionUrlHandler(this)
    }

    /**
     * Sends the page event and screen view, one event per custom value of the page, and, once the
     * issue is loaded, the content-opened view and event with the open type from openParams.
     */
    fun trackPageView(content: Content) {
        trackingService.trackEvent(PageViewedEvent(contentId, contentName, content))
        trackingService.trackScreenView(PageView(contentId, contentName, content))

        // send custom values of the page
        content.customData.fromJsonOrNull<PageCustomData>()?.values?.entries?.forEach { (key, value) ->
            trackingService.trackEvent(PageCustomValueEvent(contentId, contentName, content, key, value))
        }

        val issue = issuePagerPagesAdapter?.issue
        if (issue != null) {
            val trackingInfo = openParams.tracking
            trackingService.trackScreenView(
                ContentOpenedView(trackingInfo.type, issue, content, trackingInfo.optionalParams)
            )
            trackingService.trackEvent(
                PageOpenedEvent(trackingInfo.type, issue, content, trackingInfo.optionalParams)
            )
        }
    }

    /**
     * The adapter is told before the superclass saves child state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        issuePagerPagesAdapter?.setStateSaved(true)
        super.onSaveInstanceState(outState)
    }

    /**
     * The primary item's second value is its position. Menus refresh only when that matches the
     * pager's current item, so pages attached off screen do not change them.
     */
    override fun onStorytellingAttached(fragment: IssuePageFragment) {
        val currentPrimaryItem = issuePagerPagesAdapter?.currentPrimaryItem
        if (currentPrimaryItem != null) {
            if (currentPrimaryItem.second == viewPager?.currentItem) {
                refreshMenus()
            }
        }
    }

    /**
     * The pager gets the adapter created in onCreate, so a recreated view reuses the loaded pages.
     * The issue-opened view is tracked only for the first Loaded state, while the adapter has no
     * issue yet. applyIssue runs before setTocConfiguration, so the TOC item is computed after the
     * pages exist.
     */
    override fun onContentViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onContentViewCreated(view, savedInstanceState)

        val viewPager = view.findViewById<ViewPager>(R.id.view_pager)!!
        viewPager.adapter = issuePagerPagesAdapter
        viewPager.overScrollMode = View.OVER_SCROLL_NEVER
        viewPager.setAnimationCacheEnabled(false)
        viewPager.addOnPageChangeListener(this)
        this.viewPager = viewPager

        val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
        this.progressBar = progressBar
        ProgressBarTinter.tintProgressBar(progressBar, R.color.progress_bar_tint)

        childFragmentManager.addOnBackStackChangedListener(this)

        viewDisposables += viewModel.viewState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = this::showError,
                onNext = { state ->
                    when (state) {
                        IssuePagerFragmentViewModel.ViewState.Loading -> showProgress()
                        is IssuePagerFragmentViewModel.ViewState.Loaded -> {
                            val baseIssue = state.issue
                            val configuration = state.tocConfiguration
                            if (issuePagerPagesAdapter?.issue == null) {
                                val trackingInfo = openParams.tracking
                                trackingService.trackScreenView(
                                    IssueOpenedView(trackingInfo.type, baseIssue, trackingInfo.optionalParams)
                                )
                            }
                            applyIssue(baseIssue)
                            setTocConfiguration(configuration)
                        }
                        is IssuePagerFragmentViewModel.ViewState.Error -> showError(state.throwable)
                    }.exhaustive
                }
            )

        viewDisposables += viewModel.notifications
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = this::showError,
                onNext = { notification ->
                    when (notification) {
                        IssuePagerFragmentViewModel.Notification.BookmarkCreated -> showBookmarkAddedToast()
                        IssuePagerFragmentViewModel.Notification.BookmarkDeleted -> showBookmarkRemovedToast()
                    }
                }
            )
    }

    /**
     * Mirrors onContentViewCreated: drops the subscriptions, the back stack listener, the popup
     * and the view references.
     */
    override fun releaseViews() {
        super.releaseViews()
        viewDisposables.clear()
        childFragmentManager.removeOnBackStackChangedListener(this)
        bookmarkStateDisposables.clear()
        tocPopupWindow?.dismiss()
        tocPopupWindow = null
        viewPager = null
        progressBar = null
    }

    /**
     * Tracks closing the content and then the issue after telling the view model.
     */
    override fun onPresenterStop() {
        viewModel.onPresenterStop()
        trackingService.trackEvent(ContentClosedEvent(contentId, contentName))
        trackingService.trackEvent(IssueClosedEvent(issuePagerConfiguration.issueId))
    }

    /**
     * Saves the page index of the pager's current item. Unlike saveStorytellingState, it does not
     * look at an excluded page in the content container.
     */
    override fun saveExtraState(outState: Bundle) {
        super.saveExtraState(outState)
        val currentItem = viewPager?.currentItem
        val contentPages = issuePagerPagesAdapter?.pages
        if (currentItem != null && contentPages != null && contentPages.isNotEmpty()) {
            val content = contentPages[currentItem]
            if (content != null) {
                outState.putLong("STATE_CURRENT_PAGE", content.pageIndex.toLong())
            }
        }
    }

    /**
     * Excluded pages and overlay fragments both create back stack entries. While any entry exists,
     * the pager fragment is capped at STARTED, and menus are refreshed either way.
     */
    override fun onBackStackChanged() {
        if (issuePagerPagesAdapter != null) {
            setPagerVisible(childFragmentManager.backStackEntryCount == 0)
        }
        refreshMenus()
    }

    /**
     * The parent must be a ContentLoaderFragment; its component builder gets a module built from
     * this fragment's arguments and this fragment. Injection happens here, so it must precede
     * onCreate, which uses storytellingFragmentFactory.
     */
    override fun onStorytellingAttach(context: Context) {
        val parent = parentFragment
        if (parent !is ContentLoaderFragment) {
            throw IllegalStateException("parentFragment is not ContentLoaderFragment")
        }

        val builder = parent.getContentLoaderComponent().build()
        builder.setPresenterModule(IssuePagerFragmentModule(requireArguments()))
        builder.setFragmentModule(this)
        issuePagerFragmentComponent = builder.build()
        getComponent().injectPresenter(this)
    }

    override fun onPresenterStart() {
        viewModel.onBack()
    }

    /**
     * The URL comes from the settings key for the purchase state and is parsed into display
     * options. EMBEDDED mode both embeds the page and disables the app menu. A missing setting
     * opens nothing.
     */
    override fun setFullscreen(purchased: Boolean) {
        val configurationManager = presenterContext.configurationManager
        val url = if (purchased) {
            configurationManager.settings?.settings?.get("purchasedUrl")
        } else {
            configurationManager.settings?.settings?.get("notPurchasedUrl")
        }
        val uri = (url ?: return).toUri()
        val displayOptions = DisplayOptionsParser.create(ActionUrl(uri), false, true)

        val embedded = displayOptions.displayMode == DisplayMode.EMBEDDED
        openWebUrl(
            uri,
            embedded,
            displayOptions.titleBar,
            displayOptions.appLogo,
            displayOptions.statusBar,
            displayOptions.controls,
            embedded
        )
    }

    /**
     * Widget actions map to navigation, web or file opening, or the global action URL manager.
     * Action types not listed are ignored.
     */
    override fun onStorytellingAction(storytellingAction: STAction) {
        logger.trace { "Handling storytelling action $storytellingAction" }

        when (storytellingAction) {
            is STGotoPageAction -> {
                openPageById(storytellingAction.pageId)
            }
            is STOpenActionUrlAction -> {
                val openActionUrl = storytellingAction.url
                val actionUri = Uri.parse(openActionUrl)

                // Order: in-issue navigation first, then opening the URI directly unless the
                // action only allows action URLs, then the global manager. Tracking happens only
                // when one of these steps handles the URL.
                if (!handleOpenUri(actionUri)) {
                    if (!storytellingAction.isActionUrlOnly &&
                        openActionUri(actionUri, storytellingAction.allowOpenExternally, storytellingAction.immersiveMode)
                    ) {
                        trackActionUrl(openActionUrl)
                        return
                    }
                    if (!actionUrlManager.handleActionUrl(actionUri.toString())) {
                        logger.warn { "Action url not handled: $storytellingAction" }
                    } else {
                        trackActionUrl(openActionUrl)
                    }
                } else {
                    trackActionUrl(openActionUrl)
                }
            }
            is STOpenWebUrlAction -> {
                when (storytellingAction.target) {
                    STOpenWebUrlAction.Target.INTERNAL -> {
                        // Internal web targets are always embedded. A visible title bar forces the
                        // status bar on, and MODAL mode disables the app menu. Targets other than
                        // INTERNAL and EXTERNAL open nothing.
                        val disableAppMenu = storytellingAction.mode == STOpenWebUrlAction.Mode.MODAL
                        val showTitleBar = storytellingAction.showTitleBar
                        val showStatusBar = showTitleBar || storytellingAction.showStatusBar
                        val showNavigation = storytellingAction.showNavigation
                        val showAppLogo = storytellingAction.showAppLogo
                        val uri = storytellingAction.url.toUri()
                        openWebUrl(uri, true, showTitleBar, showAppLogo, showStatusBar, showNavigation, disableAppMenu)
                    }
                    STOpenWebUrlAction.Target.EXTERNAL -> {
                        openExternalUrl(storytellingAction.url)
                    }
                    else -> {
                        // nothing to open
                    }
                }
            }
            is STActionUrlAction -> {
                val actionUrl = storytellingAction.actionUrl
                if (!actionUrlManager.handleActionUrl(actionUrl)) {
                    logger.warn { "Action url not handled: $actionUrl" }
                }
            }
            is STOpenFileAction -> {
                // Without a context, for example after detaching, the action is dropped. A URL
                // without a scheme becomes a file URI of this issue using its last path segment,
                // and it is then opened embedded or handed to an external app.
                val context = context ?: return
                val url = storytellingAction.url
                var uri = url.toUri()

                if (uri.scheme.isNullOrBlank()) {
                    // relative url to a file of the content
                    uri = IssueContentUris.buildContentUri(
                        context,
                        getIssueIdFromContentId(contentId),
                        url.substringAfterLast('/')
                    )
                }

                when (storytellingAction.target) {
                    STOpenFileAction.Target.INTERNAL -> {
                        val disableAppMenu = storytellingAction.mode == STOpenFileAction.Mode.MODAL
                        val showTitleBar = storytellingAction.showTitleBar
                        val showStatusBar = showTitleBar || storytellingAction.showStatusBar
                        val showNavigation = storytellingAction.showNavigation
                        openWebUrl(
                            uri,
                            true,
                            showTitleBar,
                            storytellingAction.showAppLogo,
                            showStatusBar,
                            showNavigation,
                            disableAppMenu
                        )
                    }
                    STOpenFileAction.Target.EXTERNAL -> {
                        openUriExternally(uri)
                    }
                    else -> {
                        // nothing to open
                    }
                }
            }
        }
    }

    override fun getPresenterInfo(): Presenter {
        return presenterContext.presenter
    }

    /**
     * Every attached page fragment recomputes its swipe area into a new Rect on each scroll
     * callback.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // let the page fragments update their swipe area
        val fragments = childFragmentManager.fragments
        val swipeArea = Rect()
        for (fragment in fragments) {
            if (fragment is IssuePageFragment) {
                fragment.updateSwipeArea(swipeArea)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Accepts only request code 1 with a successful result and an "index" extra. A negative
        // index or an unknown page is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("index")) {
            val pageIndex = data.getIntExtra("index", -1)
            if (pageIndex > -1) {
                val content = contentBundle.index.findContentByPageIndex(pageIndex) ?: return
                openPage(content)
            }
        }
    }

    /**
     * The action URL manager uses these patterns to route URLs here; handleActionUrl matches them
     * again to pick the action.
     */
    override fun getSupportedActionUrls(): List<Pattern> {
        return listOf(
            ActionUrls.PATTERN_NAVIGATE_BY_ID,
            ActionUrls.PATTERN_NAVIGATE_BY_ALIAS,
            ActionUrls.PATTERN_NAVIGATE_BY_INDEX,
            ActionUrls.PATTERN_ADD_BOOKMARK,
            ActionUrls.PATTERN_SHARE_CONTENT_PAGE_BY_ALIAS,
            ActionUrls.shareAppOrIssue,
            ActionUrls.shareAppOrIssueOrPage,
            ActionUrls.PATTERN_ACTION_OPEN_TOC,
            ActionUrls.PATTERN_OPEN_ISSUE_AND_PAGE,
            ActionUrls.PATTERN_OPEN_ISSUE
        )
    }

    /**
     * Checks run in a fixed order, and the first match wins: share page or issue (only while menus
     * can be shown), share issue, navigation by alias, index and id, TOC, share page by alias,
     * bookmark, and open issue. Navigation counts as handled even when the page is missing. The
     * share-issue check falls through when sharing is off or menus are hidden.
     */
    override fun handleActionUrl(actionUrl: ActionUrl): Boolean {
        val actionUri = actionUrl.actionUri
        val uriString = actionUri.toString()

        val navigateByIdMatcher = ActionUrls.PATTERN_NAVIGATE_BY_ID.matcher(uriString)
        val navigateByAliasMatcher = ActionUrls.PATTERN_NAVIGATE_BY_ALIAS.matcher(uriString)
        val navigateByIndexMatcher = ActionUrls.PATTERN_NAVIGATE_BY_INDEX.matcher(uriString)
        val bookmarkMatcher = ActionUrls.PATTERN_ADD_BOOKMARK.matcher(uriString)
        val sharePageMatcher = ActionUrls.PATTERN_SHARE_CONTENT_PAGE_BY_ALIAS.matcher(uriString)
        val shareIssueMatcher = ActionUrls.shareAppOrIssue.matcher(actionUri.toString())
        val sharePageOrIssueMatcher = ActionUrls.shareAppOrIssueOrPage.matcher(actionUri.toString())

        val contentBundle = issuePagerConfiguration.contentBundle
        val index = contentBundle.index

        if (sharePageOrIssueMatcher.matches() && canShowMenus()) {
            val currentIssue = issuePagerPagesAdapter?.issue
            val currentContent = getCurrentContent()
            if (currentIssue != null && currentContent != null) {
                handleShareAction(currentIssue, currentContent)
            }
            return true
        }

        if (shareIssueMatcher.matches()) {
            if (issuePagerConfiguration.isSharingEnabled && canShowMenus()) {
                val currentIssue = issuePagerPagesAdapter?.issue
                if (currentIssue != null) {
                    shareIssue(currentIssue)
                }
                return true
            }
        }

        if (navigateByAliasMatcher.matches()) {
            val content = index.findContentByAlias(navigateByAliasMatcher.group(1))
            if (content != null) {
                openPage(content)
            }
            return true
        }

        if (navigateByIndexMatcher.matches()) {
            val pageIndex = Integer.valueOf(navigateByIndexMatcher.group(1))
            val content = index.findContentByPageIndex(pageIndex)
            if (content != null) {
                openPage(content)
            }
            return true
        }

        if (navigateByIdMatcher.matches()) {
            val content = index.findContentById(navigateByIdMatcher.group(1))
            if (content != null) {
                openPage(content)
            }
            return true
        }

        if (ActionUrls.PATTERN_ACTION_OPEN_TOC.matcher(uriString).matches()) {
            val navigation = contentBundle.findNavigation()
            // A TOC is shown only when the navigation has more than one node.
            if (navigation != null && navigation.navigationNodes.size > 1) {
                showToc()
            } else {
                logger.warn { "No ToC available for: ${issuePagerConfiguration.contentName}" }
            }
            return true
        }

        // When a share-page URL cannot be shared, the bookmark and open-issue checks are skipped
        // and false is returned.
        if (sharePageMatcher.matches()) {
            val pageAlias = sharePageMatcher.group(1)
            val currentContent = getCurrentContent()
            if (shareByAlias(currentContent, pageAlias)) {
                return true
            }
        } else {
            if (bookmarkMatcher.matches()) {
                addBookmark()
                return true
            }
            if (handleOpenUri(actionUri)) {
                return true
            }
        }

        return false
    }

    /**
     * Capturing draws views, so the call switches to the main dispatcher.
     */
    override suspend fun getThumbnail(): Bitmap? {
        return withContext(Dispatchers.Main) {
            captureScreenshot()
        }
    }

    override suspend fun getIssue(): Issue? {
        return issuePagerPagesAdapter?.issue
    }

    /**
     * The adapter is created here from the injected factory, which relies on onStorytellingAttach
     * having injected it before onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.savedState = savedInstanceState
        setHasOptionsMenu(true)
        this.issuePagerPagesAdapter = IssuePagerAdapter(this, storytellingFragmentFactory)
    }

    override fun getComponent(): IssuePagerFragmentComponent {
        return issuePagerFragmentComponent
    }

    /**
     * When the menu is recreated, the visibility and bookmark icon of the previous items are
     * carried over. The bookmark item starts disabled until a bookmark state re-enables it. Share
     * and TOC items start hidden until their update methods run. The custom data item is only
     * tracked when its resource flag is on.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.issue_pager, menu)

        // custom data options menu item
        if (resources.getBoolean(R.bool.custom_data_menu_enabled)) {
            val existingCustomDataMenuItem = this.customDataMenuItem
            val customDataMenuItem = menu.findItem(R.id.menu_custom_data)
            customDataMenuItem.isVisible = existingCustomDataMenuItem?.isVisible ?: false
            setMenuIcon(
                customDataMenuItem,
                R.bool.custom_custom_data_icon,
                R.drawable.ic_custom_data,
                R.drawable.ic_custom_data_custom
            )
            this.customDataMenuItem = customDataMenuItem
        }

        // share options menu item
        val shareMenuItem = menu.findItem(R.id.menu_share)
        shareMenuItem.isVisible = false
        setMenuIcon(
            shareMenuItem,
            R.bool.custom_share_icon,
            R.drawable.ic_share,
            R.drawable.ic_share_custom
        )
        this.pageMenuItem = shareMenuItem

        // bookmark options menu item
        val existingBookmarkMenuItem = bookmarkMenuItem
        val bookmarkMenuItem = menu.findItem(R.id.menu_bookmark)
        bookmarkMenuItem.isEnabled = false
        val visible = existingBookmarkMenuItem?.isVisible
            ?: (issuePagerConfiguration.isBookmarkingEnabled && !issuePagerConfiguration.isPreview)
        bookmarkMenuItem.isVisible = visible

        if (existingBookmarkMenuItem != null) {
            bookmarkMenuItem.icon = existingBookmarkMenuItem.icon
        } else {
            setMenuIcon(
                bookmarkMenuItem,
                R.bool.custom_bookmark_icons,
                R.drawable.ic_bookmark_add,
                R.drawable.ic_bookmark_add_custom
            )
        }
        this.bookmarkMenuItem = bookmarkMenuItem

        // toc options menu item
        val tocMenuItem = menu.findItem(R.id.menu_toc)
        tocMenuItem.isVisible = false
        setMenuIcon(
            tocMenuItem,
            R.bool.custom_toc_icon,
            R.drawable.ic_toc,
            R.drawable.ic_toc_custom
        )
        this.tocMenuItem = tocMenuItem
    }

    /**
     * Only an open popup is resized and moved for the new screen dimensions.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        tocPopupWindow?.let { popup ->
            val tocDimensions = createTocDimensions()
            popup.update(createTocPosition(tocDimensions), tocDimensions)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_issue_pager, container, false)
    }

    override fun onDestroy() {
        bookmarkStateDisposables.clear()
        super.onDestroy()
    }

    /**
     * A fresh state holding the content id and the current page index, used when bookmarking.
     */
    fun createStorytellingState(): StorytellingState {
        val storytellingState = StorytellingState()
        saveStorytellingState(storytellingState)
        return storytellingState
    }

    override fun onDestroyOptionsMenu() {
        bookmarkStateDisposables.clear()
        super.onDestroyOptionsMenu()
    }

    /**
     * Returns a single-entry map with CONTENT_PAGE_TITLE, an empty string when the page has no
     * localized title, or an empty map without a pager or when the position is past the contents
     * list. The position indexes the bundle's full contents list.
     */
    fun getCurrentPageTitles(): Map<String, String> {
        val currentTitles = HashMap<String, String>(1)
        val contents = contentBundle.index.contents

        val viewPager = viewPager
        if (viewPager != null) {
            val currentItem = viewPager.currentItem
            if (currentItem < contents.size) {
                val currentPage = contents[currentItem]
                if (currentPage != null) {
                    val title = BundleUtils.getLocalizedTitle(currentPage.titles)
                    currentTitles["CONTENT_PAGE_TITLE"] = title ?: ""
                }
            }
        }

        return currentTitles
    }

    override suspend fun getPage(): Content? {
        return getCurrentContent()
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // let the page fragments update their swipe area
            val fragments = childFragmentManager.fragments
            val swipeArea = Rect()
            for (fragment in fragments) {
                if (fragment is IssuePageFragment) {
                    fragment.updateSwipeArea(swipeArea)
                }
            }
        }
    }

    /**
     * Menus are recomputed in onPrepareOptionsMenu for the newly current page.
     */
    override fun onPageSelected(position: Int) {
        requireActivity().invalidateOptionsMenu()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                presenterContext.close()
            }
            // The item is disabled during the toggle; setBookmarkMenuVisible re-enables it when
            // the next bookmark state arrives. Without a loaded issue nothing happens.
            R.id.menu_bookmark -> {
                val bitmap = captureScreenshot()
                val content = getCurrentContent()
                val storytellingState = createStorytellingState()
                val currentIssue = issuePagerPagesAdapter?.issue

                if (currentIssue != null) {
                    item.isEnabled = false
                    viewModel.performBookmarkAction(
                        currentIssue,
                        content,
                        bitmap,
                        IssuePagerFragmentViewModel.BookmarkAction.TOGGLE,
                        storytellingState
                    )
                }
            }
            R.id.menu_toc -> {
                showToc()
            }
            R.id.menu_share -> {
                val currentIssue = issuePagerPagesAdapter?.issue
                val content = getCurrentContent()
                if (currentIssue != null && content != null) {
                    handleShareAction(currentIssue, content)
                }
            }
            R.id.menu_custom_data -> {
                val customDataUrl = getCurrentContent()?.customData?.fromJsonOrNull<PageCustomData>()?.url

                if (customDataUrl != null) {
                    // Runs in lifecycleScope, so the work is cancelled when this fragment's
                    // lifecycle is destroyed.
                    lifecycleScope.launch {
                        actionUrlManager.handleActionUrl(customDataUrl)
                    }
                }
            }
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    /**
     * Menus need the fragment to be added, visible to the user and not covered by an overlay
     * fragment.
     */
    fun canShowMenus(): Boolean {
        if (!isAdded) {
            return false
        }
        return isVisibleToUser(this) && childFragmentManager.findFragmentById(R.id.overlay_container) == null
    }

    override fun getConfig(): ToolbarConfiguration? {
        return null
    }

    override fun onStorytellingDetached(fragment: IssuePageFragment) {
    }

    /**
     * Only storytelling actions are forwarded; other widget actions are ignored.
     */
    override fun showAction(action: WidgetAction) {
        if (action is STAction) {
            onStorytellingAction(action)
        }
    }

    /**
     * A page fragment became the shown one: the menus follow its content.
     */
    fun setCurrentContent(content: Content) {
        // Pages report themselves as they become current. Comparing with getCurrentContent means
        // only the one actually shown refreshes the menus.
        if (content == getCurrentContent()) {
            refreshMenus()
        }
    }

    fun goToPage(pageIndex: Int) {
        openPageByIndex(pageIndex)
    }

    /**
     * Presenter params for sharing and similar callers are the current page titles.
     */
    override fun getPresenterParams(): Map<String, String> = getCurrentPageTitles()

    override fun isPresenterRequired(): Boolean = canShowMenus()

    /**
     * Shows the fragment over the pages until it is popped again.
     */
    override fun bindContentFragment(fragment: Fragment) {
        // The back stack entry caps the pager at STARTED through onBackStackChanged, and
        // canShowMenus returns false while the overlay container has a fragment.
        childFragmentManager.beginTransaction()
            .replace(R.id.overlay_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * KLogging supplies the logger used throughout the class.
     */
    companion object : mu.KLogging() {

        const val TAG = "IssuePagerFragment"

        val EXTERNAL_FRAGMENT_TAG = "EXTERNAL_FRAGMENT"

        /**
         * Back stack name of excluded pages.
         */
        private const val EXCLUDED_PAGE_BACK_STACK_TAG = "EXCLUDED_PAGE"

        /**
         * Writes the arguments that the lazy properties and StorytellingModule read. The content
         * name comes from the issue URL, the preview flag from isHidden, and the TOC style is
         * stored as its ordinal, so it depends on the enum's order. The initial page is added only
         * when given, which is what applyIssue checks.
         */
        fun newInstance(
            baseIssue: Issue,
            contentBundle: ContentBundle,
            disableTocMenuButton: Boolean,
            tocStyle: TocStyle,
            tocPageLabelsEnabled: Boolean,
            isForceContentSharingEnabled: Boolean,
            contentShareIconDisabled: Boolean,
            initialPage: ContentOpenHandler.InitialPageInfo?
        ): IssuePagerFragment {
            val fragment = IssuePagerFragment()
            val args = Bundle()
            args.putString("ARG_ISSUE_ID", baseIssue.id)
            args.putString("ARG_CONTENT_ID", baseIssue.contentId)
            args.putString("ARG_CONTENT_NAME", baseIssue.url)
            args.putInt("ARG_CONTENT_VERSION", baseIssue.version)
            args.putParcelable("ARG_CONTENT_BUNDLE", contentBundle)
            args.putBoolean("ARG_DISABLE_TOC_BUTTON", disableTocMenuButton)
            args.putInt("ARG_TOC_STYLE", tocStyle.ordinal)
            args.putBoolean("ARG_TOC_PAGE_LABELS_ENABLED", tocPageLabelsEnabled)
            args.putBoolean("ARG_PREVIEW", baseIssue.isHidden)
            args.putBoolean("ARG_FORCE_CONTENT_SHARING_ENABLED", isForceContentSharingEnabled)
            args.putBoolean("ARG_CONTENT_SHARE_ICON_DISABLED", contentShareIconDisabled)

            if (initialPage != null) {
                args.putParcelable("initial_page", initialPage)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
