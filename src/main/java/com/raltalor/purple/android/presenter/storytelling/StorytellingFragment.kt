/*
 * Shows one issue inside a multi-issue presenter: it builds a per-issue injection component from
 * the parent fragment, then follows the StorytellingPresenter view state to show progress, add the
 * issue pager child fragment or show a web error page. newInstance writes the arguments, and
 * attachContext reads them back before injecting, so injected fields and the view model can be
 * used only after attachContext. From onStart to onStop the fragment renders each state; from
 * onResume to onPause it also fires opening events for loaded issues. On stop, the pager's reading
 * state is saved to the view model unless the issue is a preview. The public navigation and share
 * helpers pass through to the child pager when it exists.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.commons.view.ProgressBarTinter
import com.raltalor.purple.android.packages.PackageMappers.isChannelIssue
import com.raltalor.purple.android.kiosk.ContentOpenHandler
import com.raltalor.purple.android.kiosk.KioskBase
import com.raltalor.purple.android.kiosk.KioskFragmentHost
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.kiosk.purple.model.IssueIdHelper
import com.raltalor.purple.android.kiosk.purple.model.TocStyle
import com.raltalor.purple.android.kiosk.purple.model.toPublicationId
import com.raltalor.purple.android.listeners.TrackingListener
import com.raltalor.purple.android.plugin.Analytics
import com.raltalor.purple.android.presenter.storytelling.StorytellingPresenter.ViewState
import com.raltalor.purple.android.resourceids.ColorIds
import com.raltalor.purple.android.resourceids.StringIds
import com.raltalor.purple.android.resourceids.ViewIds
import com.raltalor.purple.android.resources.identifiers.bindings.FrameContainerBinding
import com.raltalor.purple.android.resources.identifiers.bindings.WebViewBinding
import com.raltalor.purple.android.tracking.events.ContentOpenedEvent
import com.raltalor.purple.android.tracking.events.PresenterChannelContentOpenedEvent
import com.raltalor.purple.android.tracking.events.PresenterIssueContentOpenedEvent
import com.raltalor.purple.android.ui2.ActionBarConfig
import com.raltalor.purple.android.ui.web.Action
import com.raltalor.purple.android.ui.web.display.IssuePagerJavaScriptInterface as IssuePagerJavascriptInterface
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment as StorytellingIssuePagerFragment
import com.raltalor.purple.android.utils.extensions.exhaustive
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject

class StorytellingFragment : StorytellingBasePresenter() {

    /**
     * newInstance and attachContext/onStop share these keys; a key missing when read falls back to
     * the default passed at the read site, such as an empty content name or the first TocStyle.
     */
    companion object Factory : mu.KLogging() {
        internal const val ARG_TOC_STYLE = "ARG_TOC_STYLE"
        internal const val ARG_TOC_PAGE_LABELS_ENABLED = "ARG_TOC_PAGE_LABELS_ENABLED"
        internal const val ARG_CONTENT_ID = "ARG_CONTENT_ID"
        internal const val ARG_ISSUE_ID = "ARG_ISSUE_ID"
        internal const val ARG_PREVIEW = "ARG_PREVIEW"
        internal const val ARG_CONTENT_NAME = "ARG_CONTENT_NAME"
        internal const val ARG_CONTENT_ALIAS = "ARG_CONTENT_ALIAS"
        internal const val ARG_CONTENT_VERSION = "ARG_CONTENT_VERSION"
        internal const val ARG_FORCE_CONTENT_SHARING_ENABLED = "ARG_FORCE_CONTENT_SHARING_ENABLED"
        internal const val ARG_CONTENT_SHARE_ICON_DISABLED = "ARG_CONTENT_SHARE_ICON_DISABLED"

        /**
         * Puts every value the fragment needs into its arguments, so the framework can rebuild it
         * from the Bundle alone. TocStyle is stored by ordinal, so reordering that enum changes
         * what restored fragments read.
         */
        fun newInstance(
            issue: Issue,
            tocStyle: TocStyle,
            isPageLabelsEnabled: Boolean
        ): StorytellingFragment {
            val content = StorytellingFragment()
            val bundle = Bundle()
            bundle.putString(ARG_ISSUE_ID, issue.id)
            bundle.putString(ARG_CONTENT_ID, issue.contentId)
            bundle.putString(ARG_CONTENT_NAME, issue.url)
            bundle.putInt(ARG_CONTENT_VERSION, issue.version)
            bundle.putString(ARG_CONTENT_ALIAS, issue.description)
            bundle.putInt(ARG_TOC_STYLE, tocStyle.ordinal)
            bundle.putBoolean(ARG_TOC_PAGE_LABELS_ENABLED, isPageLabelsEnabled)
            bundle.putBoolean(ARG_PREVIEW, issue.isHidden)
            bundle.putBoolean(ARG_FORCE_CONTENT_SHARING_ENABLED, issue.isPublished)
            bundle.putBoolean(ARG_CONTENT_SHARE_ICON_DISABLED, issue.isFree)
            content.arguments = bundle
            return content
        }
    }

    @Inject
    lateinit var kioskContext: KioskBase

    @Inject
    lateinit var trackingService: TrackingListener

    @Inject
    lateinit var issueCleanupManager: KioskFragmentHost

    @Inject
    lateinit var viewModelFactory: IssueViewModelFactory<StorytellingPresenter>

    @Inject
    lateinit var storytellingFragmentFactory: StorytellingFragmentFactory2

    @Inject
    lateinit var analytics: Analytics

    /**
     * Built in attachContext; getContentLoaderComponent throws
     * UninitializedPropertyAccessException if called before then.
     */
    private lateinit var contentLoaderComponent: StorytellingPresenterComponent

    private lateinit var contentName: String

    /**
     * Read from the arguments on first use; a missing id throws IllegalArgumentException instead
     * of yielding null.
     */
    val contentId: String by lazy {
        requireArguments().getString(ARG_CONTENT_ID) ?: throw IllegalArgumentException(
            "No content id"
        )
    }

    private lateinit var tocStyle: TocStyle

    private var tocPageLabelsEnabled = false

    /**
     * Read from the hosting activity's "open_params" intent extra on first use and throws if the
     * extra is absent; onIssueAvailable needs it for its last tracking event.
     */
    private val openParams by lazy {
        requireActivity().intent.getParcelableExtra<ContentOpenHandler.OpenContentParams>("open_params")
            ?: throw IllegalArgumentException("Required value was null.")
    }

    private var forceContentSharingEnabled = false

    /**
     * Whether home and the menu apply to this issue; off while a detail covers the issue pager.
     */
    var isHomeVisible = true

    /**
     * Backed by the fragment's own menu visibility, so setting it shows or hides this fragment's
     * options-menu items.
     */
    var isMenuEnabled: Boolean
        get() = isMenuVisible
        set(value) = setMenuVisibility(value)

    private var contentShareIconDisabled = false

    private var binding: FrameContainerBinding? = null

    /**
     * Resolved once: if the kiosk content source has no file at the path of the configured error
     * URL, the bundled asset page is used instead. Throws if the kiosk has no content source when
     * first read.
     */
    private val errorUrl: String by lazy {
        val url = resources.getString(StringIds.app_content_error_url)
        val contentSource = kioskContext.getContentSource()
            ?: throw IllegalStateException("Required value was null.")
        val path = Uri.parse(url).path
        if (!contentSource.exists(path)) {
            "file:///android_asset/errors/content.html"
        } else {
            url
        }
    }

    private var webViewHolder: WebViewBinding? = null

    /**
     * Registered on the error web view; running it closes the whole activity with its exit
     * transition. releaseViews unregisters it.
     */
    private val webViewCallback = object : Action {
        override fun execute() {
            requireActivity().finishAfterTransition()
        }
    }

    private val issueId by lazy {
        requireArguments().getString(ARG_ISSUE_ID) ?: throw IllegalArgumentException(
            "No issue id"
        )
    }

    /**
     * Keyed by issueId, so each issue under the same owner gets its own presenter, and a recreated
     * fragment with the same id gets the same instance back.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(
            issueId,
            StorytellingPresenter::class.java
        )
    }

    /**
     * Filled in onStart and cleared in onStop; clear disposes the subscriptions but leaves the
     * container usable for the next start.
     */
    private val pauseDisposables = CompositeDisposable()
    /**
     * Filled in onResume and cleared in onPause.
     */
    private val resumeDisposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the framework never calls this fragment's options-menu callbacks;
        // isMenuEnabled then toggles visibility on top of it.
        setHasOptionsMenu(true)
    }

    override fun attachContext(context: Context) {
        val arguments = requireArguments()
        contentName = arguments.getString(ARG_CONTENT_NAME, "")
        arguments.getString(ARG_CONTENT_ALIAS, null)
        // Looks up the enum by the stored ordinal; a value out of range throws
        // ArrayIndexOutOfBoundsException.
        tocStyle = TocStyle.values()[arguments.getInt(ARG_TOC_STYLE)]
        tocPageLabelsEnabled = arguments.getBoolean(ARG_TOC_PAGE_LABELS_ENABLED, false)
        forceContentSharingEnabled =
            arguments.getBoolean(ARG_FORCE_CONTENT_SHARING_ENABLED, false)
        contentShareIconDisabled =
            arguments.getBoolean(ARG_CONTENT_SHARE_ICON_DISABLED, false)
        val parent = parentFragment
        // The builder comes from this parent's component, so any other host fails at once.
        if (parent !is MultiIssueContentPresenterFragment) {
            throw IllegalStateException("parentFragment is not MultiIssueContentPresenterFragment")
        }

        // The child component gets this issue's content id, raw and as a publication id, plus its
        // name; injection happens in loadContent, so every @Inject field is unset until that call
        // returns.
        val builder = parent.multiIssueContentPresenterComponent.getFragmentBuilder()
        builder.setContentModule(ContentRequest(contentId, contentName))
        builder.setContentId(contentId.toPublicationId())
        contentLoaderComponent = builder.build()
        loadContent(contentLoaderComponent)
    }

    override fun onContentViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onContentViewCreated(view, savedInstanceState)
        // onCreateView has already set binding, so the !! holds; the progress stays visible until
        // showIssueFragment or showLoadingError hides it.
        binding!!.progressBinding.containerProgress.isVisible = true
        ProgressBarTinter.tintProgressBar(binding!!.progressBinding.progressBar, ColorIds.progressTint)
    }

    override fun onResume() {
        super.onResume()
        // A second subscription to the same stream, live only while resumed: it reacts to Loaded
        // alone by firing the opening events, and leaves rendering to the onStart subscription.
        resumeDisposables += viewModel.viewState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable: Throwable ->
                    showError(throwable)
                },
                onNext = { viewState ->
                    when (viewState) {
                        is ViewState.Loaded -> onIssueAvailable(viewState.issue)
                        else -> Unit
                    }.exhaustive
                }
            )
    }

    override fun onStart() {
        super.onStart()
        // The rendering subscription. observeOn(mainThread) delivers every state on the main
        // thread, which the check in showIssueFragment requires.
        pauseDisposables += viewModel.viewState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable: Throwable ->
                    showError(throwable)
                },
                onNext = { viewState: ViewState ->
                    when (viewState) {
                        ViewState.LoadingBundle,
                        ViewState.Loading -> {
                            showProgress()
                        }
                        is ViewState.Loaded -> {
                            showIssueFragment(viewState.issue, viewState.contentBundle)
                        }
                        is ViewState.IssueNotIndexed -> {
                            // An issue that is not indexed closes the activity instead of showing
                            // the error page.
                            requireActivity().finishAfterTransition()
                        }
                        is ViewState.Error -> {
                            showLoadingError(viewState)
                        }
                    }.exhaustive
                }
            )
    }

    override fun onPause() {
        resumeDisposables.clear()
        super.onPause()
    }

    override fun onStop() {
        pauseDisposables.clear()
        // Preview issues (ARG_PREVIEW true) never save reading state; the save runs before
        // super.onStop, while the child pager can still be found.
        val arguments = requireArguments()
        val isReadOnly = arguments.getBoolean(ARG_PREVIEW, false)
        val contentFragment = childFragmentManager.findFragmentById(ViewIds.containerStorytelling)
        if (contentFragment is StorytellingIssuePagerFragment && !isReadOnly) {
            val state = contentFragment.createStorytellingState()
            viewModel.saveState(state)
        }
        super.onStop()
    }

    override fun releaseViews() {
        super.releaseViews()
        // The listener and the JavaScript interface are removed before destroy; nulling the holder
        // makes the next error inflate a new web view.
        webViewHolder?.let {
            with(it.webView) {
                removeListener(webViewCallback)
                removeJavascriptInterface("_issuePager")
                destroy()
            }
        }
        webViewHolder = null
        binding = null
    }

    override fun onDestroy() {
        // Pairs with onIssueOpen in onIssueAvailable; the id is converted the same way in both
        // places.
        issueCleanupManager.onIssueClose(this.contentId.toPublicationId())
        super.onDestroy()
    }

    /**
     * Returns no action bar config.
     */
    override fun getConfig(): ActionBarConfig? {
        return null
    }

    /**
     * True only when the fragment is attached and the child pager exists and reports it can show
     * menus, so it stays false until an issue has loaded.
     */
    fun isPagerReady(): Boolean {
        if (isAdded) {
            val fragment = childFragmentManager.findFragmentById(ViewIds.containerStorytelling)
            if (fragment is StorytellingIssuePagerFragment && fragment.canShowMenus()) {
                return true
            }
        }
        return false
    }

    /**
     * Page titles from the pager, or none without one, plus a SHARE_NAME template whose
     * placeholders are returned unfilled; it is put after putAll, so a title under that key is
     * overwritten. Capacity is the title count plus one.
     */
    fun getShareParams(): Map<String, String> {
        val fragment = childFragmentManager.findFragmentById(ViewIds.containerStorytelling)
        val pageTitles = if (fragment is StorytellingIssuePagerFragment) {
            fragment.getCurrentPageTitles()
        } else {
            emptyMap()
        }
        return HashMap<String, String>(pageTitles.size + 1).apply {
            putAll(pageTitles)
            put("SHARE_NAME", "{{PUBLICATION_NAME}} - {{CONTENT_NAME}}")
        }
    }

    fun goToFirstPage() {
        if (isAdded) {
            val fragment = childFragmentManager.findFragmentById(ViewIds.containerStorytelling)
            if (fragment is StorytellingIssuePagerFragment) {
                fragment.goToPage(0)
            }
        }
    }

    /**
     * Does nothing when detached or when no pager has been added; pageIndex is passed on without a
     * range check.
     */
    fun goToPage(pageIndex: Int) {
        val fragment = if (isAdded) {
            childFragmentManager.findFragmentById(ViewIds.containerStorytelling)
        } else {
            null
        } ?: return
        if (fragment is StorytellingIssuePagerFragment) {
            fragment.goToPage(pageIndex)
        }
    }

    /**
     * Here loading means field injection from the given component; attachContext calls it.
     */
    fun loadContent(contentLoaderComponent: StorytellingPresenterComponent) {
        contentLoaderComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Held until releaseViews; getBinding and the !! uses assume the view exists.
        binding = FrameContainerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    private fun hideProgress() {
        binding?.progressBinding?.containerProgress?.isVisible = false
    }

    fun getContentLoaderComponent(): StorytellingPresenterComponent {
        return contentLoaderComponent
    }

    protected fun getBinding(): FrameContainerBinding {
        return binding!!
    }

    /**
     * Any issue that is not a channel issue counts as locked; showIssueFragment passes the inverse
     * to the factory.
     */
    private fun isLocked(downloadableIssue: Issue): Boolean {
        return !isChannelIssue(downloadableIssue)
    }

    private fun showIssueFragment(
        downloadableIssue: Issue,
        contentBundle: ContentBundle
    ) {
        // Guards against adding a second pager when Loaded arrives again, for example after a
        // restart; the progress is hidden in both cases.
        if (childFragmentManager.findFragmentById(ViewIds.containerStorytelling) == null) {
            val initialIssue = checkNotNull(
                requireActivity().intent.getParcelableExtra<ContentOpenHandler.OpenContentParams>("open_params")
            ).initialIssue
            // The initial page applies only when the open params target this issue. Example:
            // initial issueId "A" and this issue "B" gives null.
            val initialPage = if (initialIssue?.issueId == downloadableIssue.id) {
                initialIssue?.initialPage
            } else {
                null
            }
            val fragment = storytellingFragmentFactory.createFragment(
                downloadableIssue,
                contentBundle,
                !isLocked(downloadableIssue),
                tocStyle,
                tocPageLabelsEnabled,
                forceContentSharingEnabled,
                contentShareIconDisabled,
                initialPage
            )
            // Fragment transactions must run on the main thread; the onStart subscription delivers
            // there.
            check(Looper.getMainLooper().thread == Thread.currentThread()) {
                "Invalid usage: Can only be called from main thread"
            }
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(ViewIds.containerStorytelling, fragment)
            // commit only schedules the transaction, so findFragmentById can return null until it
            // runs.
            transaction.commit()
        }
        hideProgress()
    }

    /**
     * Stream errors become UnknownError, so they use the same error page.
     */
    private fun showError(throwable: Throwable) {
        showLoadingError(ViewState.Error.UnknownError(throwable))
    }

    private fun showProgress() {
        logger.debug { "showProgress" }
        binding?.progressBinding?.containerProgress?.isVisible = true
    }

    private fun showLoadingError(loadingError: ViewState.Error) {
        logger.debug { "Error loading content: $loadingError" }
        hideProgress()
        val binding = getBinding()
        // The web view is created once and reused; later errors only load a new URL.
        if (webViewHolder == null) {
            webViewHolder = WebViewBinding.inflate(layoutInflater, binding.containerStorytellingError, true).apply {
                webView.apply {
                    initialize(kioskContext)
                    addListener(webViewCallback)
                    val normalizeIssueId = IssueIdHelper.normalizeIssueId(contentId)
                    // Nearest ancestor fragment that hosts the issue pager
                    var parent = parentFragment
                    // Walks up the ancestors to the first StorytellingViewState; if there is none,
                    // the !! below throws.
                    while (parent != null && parent !is StorytellingViewState) {
                        parent = parent.parentFragment
                    }
                    val viewModeState = parent!! as StorytellingViewState
                    // Retry hides the error container and asks the view model to load again; the
                    // new states come back through the onStart subscription.
                    val retryCallback = {
                        binding.containerStorytellingError.isVisible = false
                        viewModel.load()
                        Unit
                    }
                    addJavascriptInterface(
                        IssuePagerJavascriptInterface(
                            this,
                            normalizeIssueId,
                            viewModeState,
                            retryCallback
                        ),
                        "_issuePager"
                    )
                }
            }
        }
        // Maps each error to a query code. Example: Offline gives errorUrl?errorCode=NETWORK.
        val errorCode = when (loadingError) {
            ViewState.Error.InvalidRequest -> "CONTENT_NOT_AVAILABLE"
            ViewState.Error.NotEnoughSpace -> "INSUFFICIENT_SPACE"
            ViewState.Error.Offline -> "NETWORK"
            ViewState.Error.LoadFailed -> "CONTENT_CORRUPT"
            is ViewState.Error.UnknownError -> "UNKNOWN"
        }
        val uri = Uri.parse(errorUrl)
            .buildUpon()
            .appendQueryParameter("errorCode", errorCode)
            .build()
        webViewHolder!!.webView.loadUrl(uri.toString())
        binding.containerStorytellingError.isVisible = true
    }

    private fun onIssueAvailable(
        downloadableIssue: Issue
    ) {
        // Channel issues are tracked as channel content; other issues are tracked as issue content
        // and also registered through onIssueOpen. Both paths subscribe to markAsOpened and keep
        // no handle to the result.
        if (isChannelIssue(downloadableIssue)) {
            trackingService.trackEvent(
                PresenterChannelContentOpenedEvent(
                    contentId,
                    contentName
                )
            )
            kioskContext.kioskScreen.markAsOpened(contentId).subscribe()
        } else {
            trackingService.trackEvent(
                PresenterIssueContentOpenedEvent(
                    contentId,
                    contentName
                )
            )
            issueCleanupManager.onIssueOpen(this.contentId.toPublicationId())
            kioskContext.kioskScreen.markAsOpened(contentId).subscribe()
        }
        // Every loaded issue also sends a generic ContentOpenedEvent built from the open params'
        // tracking type and optional parameters.
        with(openParams.tracking) {
            trackingService.trackEvent(
                ContentOpenedEvent(type, downloadableIssue, optionalParams)
            )
        }
    }
}
