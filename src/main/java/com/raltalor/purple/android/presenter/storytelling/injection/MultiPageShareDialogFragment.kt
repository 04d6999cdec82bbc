/*
 * Shows a dialog with a grid of page thumbnails; the user picks pages, and their share texts are
 * joined and handed to a share intent. Dependencies are injected in onAttach and the page list is
 * built from the injected params in onCreate. The lazily built adapter wraps that list, so it must
 * not be touched before onCreate. The inflated content sits inside a FrameLayout, so
 * onConfigurationChanged can swap it and rerun setupView with a new column count while the same
 * adapter keeps its selections. Returning from the share activity dismisses the dialog.
 */
package com.raltalor.purple.android.presenter.storytelling.injection

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.di.BaseDialogFragment
import com.raltalor.purple.android.di.util.AndroidUtils
import com.raltalor.purple.android.presenter.storytelling.LogProvider
import com.raltalor.purple.android.presenter.storytelling.StorytellingComponent3
import com.raltalor.purple.android.presenter.storytelling.StorytellingParams
import com.raltalor.purple.android.resourceids.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import mu.KLogging

/**
 * DialogFragment that allows the user to select Storytelling pages that should be shared.
 * Unless [StorytellingParams.isInteractive] is set, only the pages with the configured sharing property will be listed here.
 *
 * @see PageShareAdapter
 */
class MultiPageShareDialogFragment : BaseDialogFragment() {

    /**
     * Supplies the issue id, the content index the pages are built from, and the flag that lists
     * every page rather than only those with sharing properties.
     */
    @Inject
    lateinit var issuePagerConfiguration: StorytellingParams
    @Inject
    lateinit var sharingManager: ShareUrlProvider
    /**
     * Set in onCreate; the adapter holds this same list, so selection flags changed on its items
     * are what the share button reads.
     */
    lateinit var pages: List<MultiSharePage>

    /**
     * Fixed container whose child layout is replaced on configuration changes.
     */
    private lateinit var frameLayout: FrameLayout
    /**
     * Created on first use in setupView, after onCreate has set pages; being built only once, it
     * survives configuration changes and keeps the user's selections.
     */
    private val adapter by lazy { PageShareAdapter(requireContext(), issuePagerConfiguration.issueId, pages) }
    private lateinit var initialPageId: String
    private var selectionDisposable: Disposable? = null

    override fun onStart() {
        super.onStart()
        // Full width with content height; removing the background drops the default dialog frame.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.window!!.setBackgroundDrawable(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView(view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1005 matches the request code in shareSelectedPages; the dialog closes once the share
        // activity returns, whatever the result code.
        if (requestCode == 1005) {
            dismiss() //we are done sharing a page? lets remove the dialog from the view.
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields are ready for onCreate,
        // which reads them.
        injectComponent(resolveParent(context))
        super.onAttach(context)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id must have been stored by newInstance; a missing argument fails here with a
        // NullPointerException.
        initialPageId = requireArguments().getString(ARG_PAGE_ID)!!
        // Keeps every page when forced sharing is on, otherwise only pages with sharing
        // properties; only the page matching initialPageId starts selected, so if that page was
        // filtered out nothing is preselected.
        pages = issuePagerConfiguration.contentBundle.index.contents
                .asSequence()
                .filter { issuePagerConfiguration.isForceContentSharingEnabled || it.sharing != null }
                .map {
                    MultiSharePage(
                            pageId = it.id,
                            pageAlias = it.alias,
                            pageLabel = it.pageLabel,
                            pageIndex = it.pageIndex,
                            sharingProperties = it.sharing,
                            thumbnailUrl = it.thumbnailUrl,
                            selected = it.id == initialPageId
                    )
                }
                .toList()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Inflates a fresh layout so resources for the new configuration apply, then rewires it to
        // the existing adapter.
        frameLayout.removeAllViews()
        frameLayout.addView(LayoutInflater.from(context).inflate(R.layout.multi_page_share_dialog, null, false))
        setupView(frameLayout)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        frameLayout = FrameLayout(requireActivity())
        frameLayout.addView(LayoutInflater.from(context).inflate(R.layout.multi_page_share_dialog, null, false))
        return frameLayout
    }

    private fun resolveParent(context: Context): StorytellingComponent3 {
        val parent = parentFragment
        // A parent fragment that is a LogProvider takes precedence over the context; if neither is
        // one, attaching fails.
        return when {
            parent is LogProvider -> parent.component
            context is LogProvider -> context.component
            else -> throw IllegalStateException(
                    "Unknown parent fragment or context for ${javaClass.`package`?.name ?: ""}.${javaClass.simpleName}: $parent / $context")
        }
    }

    private fun getColumnCount(orientation: Int): Int {
        val portrait = orientation == Configuration.ORIENTATION_PORTRAIT
        val smallScreen = AndroidUtils.isSmallScreen(requireContext())
        // For example, a small screen in portrait gets 2 columns, a large screen in portrait or a
        // small one in landscape gets 3, and a large screen in landscape gets 5.
        return when {
            smallScreen && portrait -> 2
            !smallScreen && portrait || smallScreen && !portrait -> 3
            else -> 5 /* landscape */
        }
    }

    private fun setupView(view: View) {
        // Tapping the outer view dismisses the dialog, allowing state loss so this also works
        // after state has been saved.
        view.setOnClickListener {
            dismissAllowingStateLoss()
        }

        val context = this.context
        val orientation = resources.configuration.orientation
        val columnCount = getColumnCount(orientation)
        val columnCountLayoutManager = GridLayoutManager(context, columnCount, GridLayoutManager.VERTICAL, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.multi_page_share_recycler)!!
        recyclerView.layoutManager = columnCountLayoutManager
        recyclerView.adapter = adapter

        val shareButton = view.findViewById<Button>(R.id.multi_page_share_btn)!!
        shareButton.setOnClickListener {
            // Selected items are mapped to share text and joined with newlines, so two selected
            // pages give "A\nB". Because observeOn comes first, getShareText runs on the main
            // thread. With nothing selected, reduce emits nothing and no share starts.
            Observable.fromIterable(adapter.items)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { it.selected }
                    .map {
                        sharingManager.getShareText(it.pageId, it.pageAlias, it.sharingProperties, issuePagerConfiguration.issueId)
                    }
                    .reduce { text1, text2 -> "$text1\n$text2" }
                    .subscribe(this::shareSelectedPages)
        }

        // If the view already has its size, scroll at once; otherwise wait for the first layout
        // and remove the listener so the scroll happens only once.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            val previouslySelectedPosition = adapter.items.indexOfFirst { it.selected }
            columnCountLayoutManager.scrollToPositionWithOffset(previouslySelectedPosition, 0) //this is okay - as the view is already laid out..we are good to arrange the page right away!
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    val previouslySelectedPosition = adapter.items.indexOfFirst { it.selected }
                    columnCountLayoutManager.scrollToPositionWithOffset(previouslySelectedPosition, 0)
                }
            })
        }

        // setupView reruns on configuration changes, so the old subscription is dropped before a
        // new one updates the new button.
        selectionDisposable?.dispose()
        selectionDisposable = adapter.selectionChanges()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The button is dimmed while no page is selected.
                    shareButton.alpha = if (it) 1f else 0.6f
                }
    }

    private fun injectComponent(component: StorytellingComponent3) {
        component.injectViewCallback(this)
    }

    private fun shareSelectedPages(pages: String) {
        // Any exception from getting the activity or starting the share is only logged, and the
        // dialog stays open.
        try {
            val activity = requireActivity()
            val intent = ShareIntentFactory.createShareIntent(pages, activity)
            startActivityForResult(intent, 1005)
        } catch (exception: Exception) {
            logger.warn { "No activity to handle the share intent" }
        }
    }

    companion object Factory : KLogging() {
        @JvmField
        val TAG: String = MultiPageShareDialogFragment::class.java.simpleName
        private const val ARG_PAGE_ID = "ARG_PAGE_ID"

        /**
         * The page id is kept in the arguments so onCreate can read it back, including after the
         * fragment is recreated.
         */
        fun newInstance(pageId: String): MultiPageShareDialogFragment {
            val multiPageShareDialogFragment = MultiPageShareDialogFragment()
            val args = Bundle().apply {
                putString(ARG_PAGE_ID, pageId)
            }
            multiPageShareDialogFragment.arguments = args
            return multiPageShareDialogFragment
        }
    }
}
