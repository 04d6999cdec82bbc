/*
 * Shows a storytelling content page and, when loading fails, a web page that explains the error
 * inside the page's error container. It depends on its parent IssuePagerFragment for
 * configuration, the web engine and the issue id. The error web view is inflated on the first
 * error and reused after that. It maps the failure to an error code passed as a query parameter,
 * and a JavaScript interface lets the page dismiss the error and reload. The web view is torn down
 * when the engine detaches.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.net.toUri
import androidx.core.view.isVisible
import com.raltalor.purple.android.commons.network.NetworkException
import com.raltalor.purple.android.commons.network.OfflineException
import com.raltalor.purple.android.commons.view.ProgressBarTinter
import com.raltalor.purple.android.content.InvalidRequestException
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException
import com.raltalor.purple.android.content.manager.unwrapDownloadException
import com.raltalor.purple.android.resourceids.ColorIds
import com.raltalor.purple.android.resourceids.LayoutIds2
import com.raltalor.purple.android.resourceids.StringIds
import com.raltalor.purple.android.resourceids.ViewIds
import com.raltalor.purple.android.resources.identifiers.bindings.WebViewBinding
import com.raltalor.purple.android.ui.web.Action
import com.raltalor.purple.android.ui.web.display.IssuePagerJavaScriptInterface as IssuePagerJavascriptInterface
import com.raltalor.purple.storytellingengine.android.StorytellingContent
import com.raltalor.purple.storytellingengine.android.StorytellingParserException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import mu.KLogging as c

class StorytellingErrorFragment : StorytellingContentFragment() {

    /**
     * The cast runs on first access and throws if the fragment is not hosted directly by an
     * IssuePagerFragment.
     */
    private val issuePagerFragment by lazy {
        parentFragment as IssuePagerFragment
    }

    private val configuration by lazy {
        issuePagerFragment.getComponent()
    }

    /**
     * Computed once. It uses the configured error URL only if its path exists in the kiosk content
     * source, and otherwise falls back to the bundled asset page. Reading it throws
     * IllegalStateException when the content source is null.
     */
    private val errorUrl: String by lazy {

        val errorDisplayURL = resources.getString(StringIds.app_content_error_url)
        val kioskContext = configuration.kioskContext.contentSource
            ?: error("Required value was null.")
        if (!kioskContext.exists(Uri.parse(errorDisplayURL).path)) {
            "file:///android_asset/errors/content.html"
        } else {
            errorDisplayURL
        }
    }

    /**
     * Called back by the error web view; it finishes the host activity with its exit transition.
     */
    private val webViewListener = object : Action {
        override fun execute() {
            requireActivity().finishAfterTransition()
        }
    }

    private var overlayView: View? = null

    private var errorBinding: WebViewBinding? = null

    companion object : c() {
        fun newInstance(arguments: StorytellingContent.Arguments): StorytellingErrorFragment {
            return StorytellingErrorFragment().apply {
                setArguments(arguments.toBundle())
            }
        }
    }

    /**
     * Unlike the lazy cast above, this checks the parent's type, so a different parent is simply
     * skipped.
     */
    override fun onResume() {
        super.onResume()
        val fragment = parentFragment
        if (fragment is IssuePagerFragment) {
            fragment.setCurrentContent(content)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // overlayView was set in onCreateView, which runs before this. If the layout has no
        // progress view, null is passed on to the tinter.
        val progressBar = overlayView?.findViewById<ProgressBar>(ViewIds.progress)
        ProgressBarTinter.tintProgressBar(progressBar, ColorIds.progress_tint)
        loadingIndicator = progressBar
    }

    override fun getEngineBuilder() = configuration.webEngine

    override fun getActionContext() = configuration.contentLoader

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base view must be a ViewGroup because the error layout is inflated into it and
        // attached.
        val view = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        inflater.inflate(LayoutIds2.fragment_storytelling_error, view, true)
        overlayView = view.findViewById(ViewIds.error_overlay)
        return view
    }

    override fun showError(filename: String, e: Throwable) {
        super.showError(filename, e)
        // Nothing is shown if the base class has no error container. The binding is created once
        // per engine attachment and reused for later errors.
        errorContainer?.let { container ->
            val binding = errorBinding ?: run {
                WebViewBinding.inflate(layoutInflater, container, true).apply {
                    val webView = webView.apply {
                        initialize(configuration.kioskContext)
                        addListener(webViewListener)
                    }
                    val issueId = issuePagerFragment.issuePagerConfiguration.issueId
                    // Walks up the ancestors to the nearest StorytellingViewState. If none exists,
                    // parent ends as null and the cast below throws.
                    var parent = parentFragment
                    while (parent != null && parent !is StorytellingViewState) {
                        parent = parent.parentFragment
                    }
                    val listener = parent as StorytellingViewState
                    // Called from the page through the "_issuePager" interface. It hides the
                    // container, clears the error state and loads the content again.
                    val dismiss = {
                        container.isVisible = false
                        dismissError()
                        loadContent()
                    }
                    webView.addJavascriptInterface(
                        IssuePagerJavascriptInterface(
                            webView,
                            issueId,
                            listener,
                            dismiss
                        ),
                        "_issuePager"
                    )
                    errorBinding = this
                }
            }
            // The exception is unwrapped first, so a download failure caused by
            // UnknownHostException maps to NETWORK. Types not listed here give UNKNOWN.
            val errorCode = when (e.unwrapDownloadException()) {
                is SocketTimeoutException,
                is NetworkException,
                is UnknownHostException,
                is OfflineException -> "NETWORK"

                is NotEnoughFreeSpaceException -> "INSUFFICIENT_SPACE"
                is InvalidRequestException -> "CONTENT_NOT_AVAILABLE"
                is StorytellingParserException -> "CONTENT_CORRUPT"
                else -> "UNKNOWN"
            }

            // For example, an error URL ending in content.html with a timeout becomes
            // content.html?errorCode=NETWORK.
            val url = errorUrl.toUri().buildUpon()
                .appendQueryParameter("errorCode", errorCode)
                .build()
                .toString()

            binding.webView.loadUrl(url)
            container.isVisible = true
        }
    }

    override fun showErrorView() {
        if (shouldShowLoadingIndicator()) {
            // The overlay holds the progress bar, so it is shown only when the loading indicator
            // should be.
            overlayView?.isVisible = true
        }
    }

    override fun hideErrorView() {
        overlayView?.isVisible = false
    }

    /**
     * The listener and JavaScript interface are removed before destroy(). Clearing the binding
     * makes the next error inflate a fresh web view.
     */
    override fun onEngineDetached() {
        super.onEngineDetached()
        errorBinding?.webView?.apply {
            removeListener(webViewListener)
            removeJavascriptInterface("_issuePager")
            destroy()
        }
        errorBinding = null
    }
}
