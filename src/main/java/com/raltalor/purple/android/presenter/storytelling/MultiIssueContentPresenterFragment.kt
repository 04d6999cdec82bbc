/*
 * Shows a set of issues in a horizontal pager, taking the list from a view model whose states are
 * observed only between onStart and onStop. A loaded list goes through setIssues into the adapter,
 * which picks the starting issue and can queue a starting page that the adapter applies once that
 * issue's fragment becomes primary. While resumed, registered action URLs move the pager, and
 * detail fragments are pushed onto the child back stack. The depth of that back stack decides the
 * action bar config and the home and menu flags of the primary page. Tracking sends an opened
 * event on first creation, a screen view on every resume and a closed event on destroy, but the
 * closed event only follows an opened one.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlHandler
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.commons.view.ProgressBarTinter
import com.raltalor.purple.android.deeplink.DeepLinkPatterns as ActionUrls
import com.raltalor.purple.android.fragments.adapter.FragmentStateRestoringAdapter
import com.raltalor.purple.android.di.util.FragmentTransactions
import com.raltalor.purple.android.kiosk.ContentOpenHandler
import com.raltalor.purple.android.kiosk.KioskRepository
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.kiosk.purple.model.IssueIdHelper
import com.raltalor.purple.android.listeners.ModuleComponent
import com.raltalor.purple.android.listeners.TrackingListener
import com.raltalor.purple.android.menu.AppMenuPresenter
import com.raltalor.purple.android.resources.R
import com.raltalor.purple.android.tracking.events.CollectionClosedEvent
import com.raltalor.purple.android.tracking.events.CollectionOpenedEvent
import com.raltalor.purple.android.tracking.events2.CollectionTrackingEvent
import com.raltalor.purple.android.ui2.ActionBarConfig
import com.raltalor.purple.android.ui2.ActionBarConfigOverride
import com.raltalor.purple.android.ui.web.DisplayMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import mu.KLogging
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.regex.Pattern
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min

/**
 * Listens to its own child back stack and its pager, handles action URLs and answers
 * StorytellingViewState queries from the current pager position and primary page.
 */
class MultiIssueContentPresenterFragment : StorytellingBaseFragment(), FragmentManager.OnBackStackChangedListener,
    ViewPager.OnPageChangeListener, ActionUrlHandler, StorytellingViewState {

    companion object : KLogging() {

        /**
         * onSaveInstanceState writes the id of the issue at the pager's current item under this
         * key, and onCreate reads it back into currentIssueId.
         */
        private const val STATE_CURRENT_ISSUE = "STATE_CURRENT_ISSUE"
    }

    @Inject
    lateinit var storytellingFragmentFactory: StorytellingFragmentFactory2

    @Inject
    lateinit var menu: AppMenuPresenter

    @Inject
    lateinit var actionUrlManager: ActionUrlManager

    @Inject
    lateinit var presenterMode: PresenterMode

    @Inject
    lateinit var contentOpener: KioskRepository

    @Inject
    lateinit var trackingService: TrackingListener

    @Inject
    lateinit var viewModelFactory: IssueViewModelFactory<IssueOpenViewModel>

    /**
     * Created in onCreate before any view exists; isPresenterRequired checks isInitialized because
     * it can be asked earlier.
     */
    lateinit var issueAdapter: IssuePagerAdapter

    private lateinit var viewModel: IssueOpenViewModel

    /**
     * Set only from saved state. In onStart it takes precedence over the view model's
     * initialIssueId, and when non-null it stops setIssues from applying the initial page from the
     * open params.
     */
    private var currentIssueId: String? = null

    /**
     * True only once the opened event has been sent, so onDestroy sends a closed event only when
     * it has a matching opened event.
     */
    private var openTracked: Boolean = false

    /**
     * Built in onStorytellingAttach only when the presenter module is a
     * StorytellingComponentProvider; otherwise it stays uninitialized and reading it throws.
     */
    lateinit var multiIssueContentPresenterComponent: StorytellingComponent
        private set

    private val disposables = CompositeDisposable()

    /**
     * Fed from onPageSelected with offer, which never suspends, so the UI callback can post
     * without a coroutine; each collector of getIssueChanges gets its own subscription.
     */
    private val positionEvents = BroadcastChannel<OnIssueChangedEvent>(1)

    /**
     * requireNotNull throws when the activity intent has no "open_params" extra; it is first read
     * in onResume, the opened-event coroutine or onDestroy.
     */
    private val openParams: ContentOpenHandler.OpenContentParams by lazy {
        requireNotNull(
            requireActivity().intent.getParcelableExtra<ContentOpenHandler.OpenContentParams>("open_params")
        )
    }

    override fun getIssueChanges(): Flow<OnIssueChangedEvent> = positionEvents.asFlow()

    private var pager: ViewPager? = null

    private var progressBar: ProgressBar? = null

    /**
     * Returns null while a detail fragment sits on the child back stack, which makes getMode
     * return EMBEDDED and getTitleBar return true. Otherwise each field of the intent override
     * wins over the mode default. For example, in ARTICLES mode with articles_fullscreen true and
     * no override, isShowActionBar is false.
     */
    override fun getConfig(): ActionBarConfig? {
            if (childFragmentManager.backStackEntryCount > 0) {
                // in detail view
                return null
            }

            val conf = requireActivity().intent
                .getParcelableExtra<ActionBarConfigOverride>("config_action_bar_override")

            return when (presenterMode) {
                PresenterMode.ISSUES -> {
                    val isTabletApp = resources.getBoolean(R.bool.is_tablet_app)
                    ActionBarConfig(
                        isShowActionBar = conf?.isShowActionBar ?: true,
                        isLockAppMenu = conf?.isLockAppMenu ?: false
                    )
                }
                PresenterMode.ARTICLES -> {
                    val articlesFullscreen = resources.getBoolean(R.bool.articles_fullscreen)
                    ActionBarConfig(
                        isShowActionBar = conf?.isShowActionBar ?: !articlesFullscreen,
                        isLockAppMenu = conf?.isLockAppMenu ?: false
                    )
                }
            }
        }

    /**
     * MODAL needs a non-null config with isLockAppMenu true; a null config in detail view gives
     * EMBEDDED.
     */
    override fun getMode(): DisplayMode
        = if (getConfig()?.isLockAppMenu == true) DisplayMode.MODAL else DisplayMode.EMBEDDED

    override fun getTitleBar(): Boolean
        {
            val actionBarConfig = getConfig()
            return actionBarConfig?.isShowActionBar ?: true
        }

    /**
     * Falls back to 0 once releaseViews has dropped the pager.
     */
    override fun getVisibleIndex(): Int
        = pager?.currentItem ?: 0

    override fun getIssues(): List<Issue>
        = issueAdapter.issues

    override fun isPresenterRequired(): Boolean
        {
            // False before onCreate has built the adapter, and false while no StorytellingFragment
            // is primary.
            if (!::issueAdapter.isInitialized) {
                return false
            }
            return issueAdapter.primaryFragment?.isPagerReady() ?: false
        }

    /**
     * Empty while the view is released; otherwise it holds the current issue's publication name
     * plus the primary page's share params.
     */
    override fun getPresenterParams(): Map<String, String>
        {
            return HashMap<String, String>().also {
                pager?.let { pager ->
                    val currentItem = pager.currentItem
                    // Assumes the pager's current item indexes into the adapter's issues; this
                    // is skipped while the list is still empty.
                    issueAdapter.issues.getOrNull(currentItem)?.let { issue ->
                        it["PUBLICATION_NAME"] = issue.descriptor.name
                    }
                    issueAdapter.primaryFragment?.let { fragment ->
                        if (fragment is StorytellingFragment) {
                            // putAll runs after the name is set, so a share param with the same
                            // key replaces PUBLICATION_NAME.
                            it.putAll(fragment.getShareParams())
                        }
                    }
                }
            }
        }

    private fun hideProgressBar() {
        progressBar?.let {
            it.isVisible = false
        }
    }

    private fun showProgressBar() {
        progressBar?.let {
            it.isVisible = true
        }
    }

    /**
     * Used both for an empty issue list and for the view model's Error state; it finishes the
     * hosting activity.
     */
    private fun exitPresenter() {
        logger.warn { "No issue found to display, exiting presenter" }
        activity?.finish()
    }

    /**
     * Only a list that differs by equality from the adapter's replaces it, so a repeated Loaded
     * with the same list keeps the pager where it is. If the initial id is not in the list, the
     * pager position is left alone.
     */
    private fun setIssues(issues: List<Issue>, initialIssueId: String?) {
        if (issues.isEmpty()) {
            exitPresenter()
            return
        }
        if (issueAdapter.issues != issues) {
            issueAdapter.issues = issues
            hideProgressBar()
            val indexInAllIssues = issues.indexOfFirst {
                it.id == initialIssueId
            }
            if (indexInAllIssues != -1) {
                // Unlike the lazy openParams, this nullable read skips the initial page instead of
                // throwing when the extra is missing.
                val openParams =
                    requireActivity().intent.getParcelableExtra<ContentOpenHandler.OpenContentParams>("open_params")
                // A restored instance (currentIssueId set) reopens at the issue without jumping to
                // a page.
                val initialPageForInitialIssue =
                    if (currentIssueId == null) openParams?.initialIssue?.initialPage else null
                initialPageForInitialIssue?.index?.let { initialPageIndex ->
                    val initialIssue = issues[indexInAllIssues]
                    // The issue's fragment may not exist yet, so the page is queued for the
                    // adapter. For example, with issues [A, B, C], initial id B and page index 4,
                    // the pending pair is (B, 4), the pager moves to 1, and goToPage(4) runs when
                    // B's fragment becomes primary.
                    issueAdapter.pendingIssue = initialIssue to initialPageIndex
                }
                pager?.setCurrentItem(indexInAllIssues)
            }
        }
    }

    override fun onPause() {
        // The handler is registered only while resumed; it is removed here before super.onPause.
        actionUrlManager.removeActionUrlHandler(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        actionUrlManager.addActionUrlHandler(this)
        val tracking = openParams.tracking
        // Sent on every resume, including a return from the background, unlike the opened event.
        trackingService.trackScreenView(
            CollectionTrackingEvent(
                tracking.type,
                tracking.optionalParams
            )
        )
    }

    /**
     * The id is stored only when the current index maps to an issue, so an empty list saves
     * nothing.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        pager?.let { safeReadonlyPager ->
            if (issueAdapter.issues.isNotEmpty()) {
                val currentIssue = issueAdapter.issues.getOrNull(safeReadonlyPager.currentItem)
                currentIssue?.let {
                    outState.putString(STATE_CURRENT_ISSUE, it.id)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Subscribed in onStart and cleared in onStop; clear leaves the CompositeDisposable usable
        // for the next onStart. Loading shows the progress bar, and only setIssues hides it again,
        // when it receives a changed, non-empty list.
        disposables += viewModel.viewState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy { viewState ->
                when (viewState) {
                    IssueOpenViewModel.ViewState.Idle -> {
                        // NOP
                    }
                    IssueOpenViewModel.ViewState.Loading -> {
                        showProgressBar()
                    }
                    is IssueOpenViewModel.ViewState.Loaded -> {
                        // The restored id wins over the view model's initial id.
                        setIssues(viewState.issues, currentIssueId ?: viewState.initialIssueId)
                    }
                    is IssueOpenViewModel.ViewState.Error -> exitPresenter()
                }
            }
    }

    override fun onStop() {
        disposables.clear()
        super.onStop()
    }

    override fun onContentViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onContentViewCreated(view, savedInstanceState)
        pager = view.findViewById<ViewPager>(R.id.pager)?.apply {
            adapter = issueAdapter
            addOnPageChangeListener(this@MultiIssueContentPresenterFragment)
            // Lets neighbouring pages draw outside the pager's bounds.
            clipChildren = false
        }
        progressBar = view.findViewById<ProgressBar>(R.id.progress_bar_container)?.apply {
            ProgressBarTinter.tintProgressBar(this, R.color.colorPrimary)
        }
        view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.contentBackground))
        // savedInstanceState is null only on first creation, so recreating after a configuration
        // change does not send the opened event again.
        lifecycleScope.launchWhenCreated {
            if (savedInstanceState == null) {
                val tracking = openParams.tracking
                trackingService.trackEvent(
                    CollectionOpenedEvent(
                        tracking.type,
                        tracking.optionalParams
                    )
                )
                openTracked = true
            }
        }
    }

    /**
     * Drops the listener and view references so the pager and progress bar are not held after the
     * view goes.
     */
    override fun releaseViews() {
        super.releaseViews()
        pager?.removeOnPageChangeListener(this)
        pager = null
        progressBar = null
    }

    /**
     * Home and menu are enabled only while no detail fragment is on the child back stack.
     */
    override fun onBackStackChanged() {
        val backStackEntryCount = childFragmentManager.backStackEntryCount

        issueAdapter.primaryFragment?.let {
            it.isHomeVisible = backStackEntryCount == 0
            it.isMenuEnabled = backStackEntryCount == 0
            // force update of option menu
            activity?.invalidateOptionsMenu()
        }
    }

    /**
     * Dialogs are shown under their class's simple name. Other fragments replace the content view
     * group under IssuePagerFragment.TAG, the same name that popChildFragment pops back to,
     * inclusively.
     */
    override fun bindContentFragment(fragment: Fragment) {
        if (fragment is DialogFragment) {
            fragment.show(childFragmentManager, fragment.javaClass.getSimpleName())
        } else {
            FragmentTransactions.replaceFragmentWithTag(
                childFragmentManager,
                fragment,
                R.id.content_view_group,
                true,
                IssuePagerFragment.TAG
            )
        }
    }

    override fun getSupportedActionUrls(): List<Pattern> {
        return listOf(
            "pkapp:action/presentCurrentIssue".toPattern(),
            ActionUrls.PATTERN_OPEN_PREVIOUS_ISSUE,
            ActionUrls.PATTERN_OPEN_NEXT_ISSUE,
            ActionUrls.PATTERN_OPEN_ISSUE_IN_PAGER
        )
    }

    /**
     * Returns true when one of the supported patterns matches and false to report the URL as not
     * handled. Previous and next are clamped to the pager's range: previous at index 0 stays at 0,
     * and next at index 2 of 3 stays at 2.
     */
    override fun handleActionUrl(actionUrl: ActionUrl): Boolean {
        val actionUri = actionUrl.actionUri.toString()
        return if (actionUri == "pkapp:action/presentCurrentIssue") {
            popChildFragment()
            true
        } else if (ActionUrls.PATTERN_OPEN_PREVIOUS_ISSUE.matcher(actionUri).matches()) {
            pager?.let {
                it.setCurrentItem(
                    max(
                        0,
                        it.currentItem - 1
                    )
                )
            }
            true
        } else if (ActionUrls.PATTERN_OPEN_NEXT_ISSUE.matcher(actionUri).matches()) {
            pager?.let {
                it.setCurrentItem(
                    min(
                        issueAdapter.count - 1,
                        it.currentItem + 1
                    )
                )
            }
            true
        } else {
            val matcher = ActionUrls.PATTERN_OPEN_ISSUE_IN_PAGER.matcher(actionUri)
            if (matcher.matches()) {
                // The first capture group of the pattern is compared with each issue's id.
                val issueId = matcher.group(1)
                pager?.let {
                    val index = issueAdapter.issues.indexOfFirst { issue -> issue.id == issueId }
                    it.setCurrentItem(index)
                }
                true
            } else {
                false
            }
        }
    }

    /**
     * The saved issue id is restored before the view model emits, and the adapter is created here
     * because onContentViewCreated attaches it to the pager. The back stack listener added here is
     * removed in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        savedInstanceState?.let {
            if (it.containsKey(STATE_CURRENT_ISSUE)) {
                currentIssueId = it.getString(STATE_CURRENT_ISSUE)
            }
        }

        // Scoped to this fragment through the injected factory, so the view model outlives
        // configuration changes.
        viewModel = ViewModelProvider(this, viewModelFactory).get(IssueOpenViewModel::class.java)
        issueAdapter = IssuePagerAdapter(this, storytellingFragmentFactory)
        childFragmentManager.addOnBackStackChangedListener(this)
    }

    override fun setSelectedIndex(value: Int) {
        pager?.setCurrentItem(value)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_multi_issue_content_presenter, container, false)
    }

    /**
     * A fragment recreated from saved state never set openTracked, so it sends neither the opened
     * nor the closed event.
     */
    override fun onDestroy() {
        if (openTracked) {
            val tracking = openParams.tracking
            trackingService.trackEvent(
                CollectionClosedEvent(
                    tracking.type,
                    tracking.optionalParams
                )
            )
        }
        childFragmentManager.removeOnBackStackChangedListener(this)
        super.onDestroy()
    }

    /**
     * When a scroll settles, every StorytellingFragment child is sent back to its first page.
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            childFragmentManager.fragments.forEach { fragment ->
                if (fragment is StorytellingFragment) {
                    fragment.goToFirstPage()
                }
            }
        }
    }

    /**
     * The same reset also runs on every scroll callback while the pager moves.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment is StorytellingFragment) {
                fragment.goToFirstPage()
            }
        }
    }

    /**
     * The options menu is rebuilt for the new page. In ARTICLES mode the primary page is reset to
     * page 0, and each selection is posted to getIssueChanges subscribers.
     */
    override fun onPageSelected(position: Int) {
        requireActivity().invalidateOptionsMenu()
        when (presenterMode) {
            PresenterMode.ISSUES -> {
                // ignore
            }
            PresenterMode.ARTICLES -> {
                issueAdapter.primaryFragment?.goToPage(0)
            }
        }
        positionEvents.offer(
            OnIssueChangedEvent(position)
        )
    }

    override fun onStorytellingAttach(context: Context) {
        with(context) {
            if (context !is ModuleComponent) {
                error("context '$context' is not PresenterActivity")
            }
            val module = context.presenterContext.presenter
            if (module is StorytellingComponentProvider) {
                val builder = module.getComponent().getBuilder()
                builder.activity(requireActivity())
                builder.module(PresenterContextAccessor(context))
                multiIssueContentPresenterComponent = builder.build()
                multiIssueContentPresenterComponent.inject(this@MultiIssueContentPresenterFragment)
            }
        }
    }

    /**
     * Pops every entry down to and including the one named IssuePagerFragment.TAG. An
     * IllegalStateException from the pop, such as one after state is saved, is swallowed.
     */
    fun popChildFragment() {
        val manager = childFragmentManager
        val backStackEntryCount = manager.backStackEntryCount
        if (backStackEntryCount > 0) {
            try {
                childFragmentManager.popBackStack(
                    IssuePagerFragment.TAG,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            } catch (ignored: IllegalStateException) {
                // ignore
            }
        }
    }

    /**
     * Keeps its own copy of the issue list and creates one storytelling controller per position.
     * It applies queued work to a fragment only when that fragment becomes the primary item.
     */
    class IssuePagerAdapter(
        fragment: Fragment,
        private val storytellingFragmentFactory: StorytellingFragmentFactory2
    ) : FragmentStateRestoringAdapter(fragment) {

        private val issueData = ArrayList<Issue>()

        var primaryFragment: StorytellingFragment? = null
            private set

        /**
         * The getter is a read-only view of the live list; the setter replaces the contents and
         * notifies the pager.
         */
        var issues: List<Issue>
            get() = Collections.unmodifiableList(issueData)
            set(value) {
                issueData.clear()
                issueData.addAll(value)
                notifyDataSetChanged()
            }

        /**
         * An issue paired with a page index, matched by contentId. The intent below is keyed by
         * normalized issue id. Each is cleared before it is applied, so it runs once.
         */
        var pendingIssue: Pair<Issue, Int>? = null

        var pendingIntent: Pair<String, Intent>? = null

        override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
            super.setPrimaryItem(container, position, item)
            // Null when the primary item is not a StorytellingFragment.
            primaryFragment = item as? StorytellingFragment
            if (item is StorytellingFragment) {
                pendingIssue?.let { pending ->
                    if (item.contentId == pending.first.contentId) {
                        pendingIssue = null
                        item.goToPage(pending.second)
                    }
                }
                pendingIntent?.let { pending ->
                    if (IssueIdHelper.normalizeIssueId(item.contentId) == pending.first) {
                        pendingIntent = null
                        item.handleIntent(pending.second)
                    }
                }
            }
        }

        /**
         * Builds a new controller from the factory each time the pager asks for a position.
         */
        override fun getItem(position: Int): Fragment {
            val issue = issueData[position]
            return storytellingFragmentFactory.createController(issue)
        }

        override fun getCount(): Int = issueData.size
    }
}
