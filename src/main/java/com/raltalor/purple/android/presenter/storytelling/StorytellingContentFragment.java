/*
 * Hosts one piece of storytelling content inside the engine fragment, driven by a
 * StorytellingArguments value that round-trips through a Bundle. onCreateView adds an optional
 * preview banner and records a background view. createEngineConfiguration layers a fit strategy, a
 * script and a "_metadata" JavaScript interface onto the subclass's base config. Engine callbacks
 * then apply the document's background color, finish loading and relay state to a parent that
 * implements StorytellingViewCallbacks or StorytellingHost. In a test environment, onStart gathers
 * engine log messages into a dialog, and the started flag and logSubscription are shared with
 * onPause to run that once per start.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.view.ProgressBarTinter;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.logging.AppResources.BoolIds;
import com.raltalor.purple.android.logging.AppResources.ColorIds;
import com.raltalor.purple.android.logging.AppResources.LayoutIds;
import com.raltalor.purple.android.logging.AppResources.RawIds;
import com.raltalor.purple.android.logging.AppResources.StringIds;
import com.raltalor.purple.android.logging.AppResources.StyleIds;
import com.raltalor.purple.android.logging.AppResources.ViewIds;
import com.raltalor.purple.android.ui.web.metadata.MetadataJavascriptInterface;
import com.raltalor.purple.android.colors.ColorUtils;
import com.raltalor.purple.android.di.util.UriUtils;
import com.raltalor.purple.storytellingengine.android.EngineConfig;
import com.raltalor.purple.storytellingengine.android.StorytellingContext;
import com.raltalor.purple.storytellingengine.android.StorytellingEngineFragment;
import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.util.FitStrategy;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;
import com.raltalor.purple.storytellingengine.android.widget.background.BackgroundSpec;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses supply the base engine config and the metadata source. Everything else is derived
 * from the typed arguments.
 */
public abstract class StorytellingContentFragment extends StorytellingEngineFragment<StorytellingContentFragment.StorytellingArguments> {
    private static final Logger LOG = LoggerFactory.getLogger(StorytellingContentFragment.class);
    /**
     * Set in onCreateView from the contentBackground view and cleared in onEngineDetached.
     * onEngineReady may recolor it.
     */
    private View backgroundView;
    /**
     * Set by onStart for a log collection, and cleared on completion or in onPause.
     */
    private Disposable logSubscription;
    /**
     * Stays null unless onCreateView showed the preview banner.
     */
    private View previewBanner;
    /**
     * When true, onRestoreState skips the superclass restore.
     */
    private boolean restoreSuppressed;
    /**
     * Lets onStart begin a log collection at most once until onPause resets it. onPause resets it
     * only while a subscription exists.
     */
    private final AtomicBoolean started = new AtomicBoolean();

    /**
     * Maps a log message to its text and tolerates null, so the joiner's skipNulls can drop that
     * entry.
     */
    static class LogMessageToString implements Function<StorytellingLog.LogMessage, String> {
        @Override
        public String apply(StorytellingLog.LogMessage logMessage) {
            if (logMessage == null) {
                return null;
            }
            return logMessage.getText();
        }
    }

    /**
     * Typed arguments. Every field is written by toBundle and read back by the Bundle constructor
     * under the same ARGUMENT_ keys, so a new field needs both.
     */
    public static class StorytellingArguments extends StorytellingEngineFragment.Arguments {
        private int backgroundColor;
        private Content content;
        /**
         * Final and refilled in place by setMetadata, so getMetadata hands out this same live
         * Bundle and edits to it change the arguments.
         */
        private final Bundle contentMetadata = new Bundle();
        private boolean loadingIndicator;
        private boolean previewContent;
        private boolean purchasedContent;

        /**
         * A fresh instance shows the loading indicator by default.
         */
        public StorytellingArguments() {
            this.loadingIndicator = true;
        }

        @Override
        public Bundle toBundle() {
            // Starts from the superclass bundle so the base engine arguments travel alongside
            // these keys.
            Bundle bundle = super.toBundle();
            bundle.putParcelable("ARGUMENT_CONTENT", this.content);
            bundle.putBoolean("ARGUMENT_LOADING_INDICATOR", this.loadingIndicator);
            bundle.putInt("ARGUMENT_BACKGROUND_COLOR", this.backgroundColor);
            bundle.putBoolean("ARGUMENT_PREVIEW_CONTENT", this.previewContent);
            bundle.putBundle("ARGUMENT_CONTENT_METADATA", this.contentMetadata);
            bundle.putBoolean("ARGUMENT_PURCHASED_CONTENT", this.purchasedContent);
            return bundle;
        }

        public int getBackgroundColor() {
            return this.backgroundColor;
        }

        public Content getContent() {
            return this.content;
        }

        public boolean isLoadingIndicator() {
            return this.loadingIndicator;
        }

        public boolean isPreviewContent() {
            return this.previewContent;
        }

        public boolean isPurchasedContent() {
            return this.purchasedContent;
        }

        public StorytellingArguments setContent(Content content) {
            this.content = content;
            return this;
        }

        public void setPreviewContent(boolean previewContent) {
            this.previewContent = previewContent;
        }

        public void setPurchasedContent(boolean purchasedContent) {
            this.purchasedContent = purchasedContent;
        }

        /**
         * Compares every field, content by equals and metadata by bundlesEqual. Because getClass
         * must match, an instance of a subclass never equals one of this class.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            StorytellingArguments storytellingArguments = (StorytellingArguments) obj;
            if (this.loadingIndicator != storytellingArguments.loadingIndicator || this.previewContent != storytellingArguments.previewContent || this.purchasedContent != storytellingArguments.purchasedContent || this.backgroundColor != storytellingArguments.backgroundColor) {
                return false;
            }
            Content content = this.content;
            if (content == null ? storytellingArguments.content != null : !content.equals(storytellingArguments.content)) {
                return false;
            }
            return com.raltalor.purple.storytellingengine.android.util.BundleUtils.bundlesEqual(this.contentMetadata, storytellingArguments.contentMetadata);
        }

        /**
         * Folds the fields with factor 31 and uses only the metadata's key set. Example: with null
         * content, the loading indicator on, everything else false or zero and empty metadata,
         * hashCode2 is (0*31+1)*31+0=31, then ((31*31+0)*31+0)*31+0=923521.
         */
        @Override
        public int hashCode() {
            Content content = this.content;
            int i2 = 0;
            int hashCode2 = ((((content != null ? content.hashCode() : 0) * 31) + (this.loadingIndicator ? 1 : 0)) * 31) + (this.previewContent ? 1 : 0);
            Bundle bundle = this.contentMetadata;
            if (bundle != null) {
                i2 = bundle.keySet().hashCode();
            }
            return (((((hashCode2 * 31) + i2) * 31) + (this.purchasedContent ? 1 : 0)) * 31) + this.backgroundColor;
        }

        public void setBackgroundColor(int i2) {
            this.backgroundColor = i2;
        }

        /**
         * Replaces rather than merges: keys absent from the new bundle are dropped.
         */
        public void setMetadata(Bundle bundle) {
            this.contentMetadata.clear();
            this.contentMetadata.putAll(bundle);
        }

        public Bundle getMetadata() {
            return this.contentMetadata;
        }

        /**
         * Missing boolean keys read as false, so a bundle without ARGUMENT_LOADING_INDICATOR turns
         * the indicator off, unlike the no-arg constructor. A missing color reads as 0.
         */
        public StorytellingArguments(Bundle bundle) {
            super(bundle);
            this.content = (Content) bundle.getParcelable("ARGUMENT_CONTENT");
            this.loadingIndicator = bundle.getBoolean("ARGUMENT_LOADING_INDICATOR");
            this.backgroundColor = bundle.getInt("ARGUMENT_BACKGROUND_COLOR", 0);
            this.previewContent = bundle.getBoolean("ARGUMENT_PREVIEW_CONTENT", false);
            this.contentMetadata.clear();
            this.contentMetadata.putAll(bundle.getBundle("ARGUMENT_CONTENT_METADATA"));
            this.purchasedContent = bundle.getBoolean("ARGUMENT_PURCHASED_CONTENT", false);
        }
    }

    /**
     * Builds the object behind the "_metadata" JavaScript name for one WebView. It holds the page
     * id, alias, resolved title, index as text and the last path segment of the target URL, so a
     * target ending in /pages/p3.html gives p3.html. Every key from the argument metadata is added
     * after these page fields.
     */
    private Object createMetadataInterface(Content content, StorytellingArguments storytellingArguments, WebView webView) {
        MetadataSource actionContext = getActionContext();
        MetadataJavascriptInterface metadataJavascriptInterface = new MetadataJavascriptInterface(webView, actionContext);
        metadataJavascriptInterface.putExtraMetadata("page_id", content.getId());
        metadataJavascriptInterface.putExtraMetadata("page_alias", content.getAlias());
        metadataJavascriptInterface.putExtraMetadata("page_title", BundleUtils.resolveTitle(content.getTitles()));
        metadataJavascriptInterface.putExtraMetadata("page_index", String.valueOf(content.getPageIndex()));
        metadataJavascriptInterface.putExtraMetadata("page_filename", Uri.parse(content.getTargetUrl()).getLastPathSegment());
        Bundle metadata = storytellingArguments.getMetadata();
        Iterator<String> it = metadata.keySet().iterator();
        while (it.hasNext()) {
            String next = it.next();
            // Bundle.getString gives null for a key that holds a non-String value.
            metadataJavascriptInterface.putExtraMetadata(next, metadata.getString(next));
        }
        return metadataJavascriptInterface;
    }

    /**
     * Only a parent implementing StorytellingViewCallbacks reacts. For any other parent the tap
     * has no effect.
     */
    private void onBannerAction(boolean z, View view) {
        Fragment parent = getParentFragment();
        if (parent instanceof StorytellingViewCallbacks) {
            ((StorytellingViewCallbacks) parent).setFullscreen(z);
        }
    }

    private void showLogMessagesDialog(List<StorytellingLog.LogMessage> list) {
        // Joins message texts with "\n- " and drops nulls, so texts a, null, b become "a\n- b".
        // The result fills the logMessagesFormat string.
        String join = Joiner.on("\n- ").skipNulls().join(Iterables.transform(list, new LogMessageToString()));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), StyleIds.dialogTheme);
        builder.setMessage(getString(StringIds.logMessagesFormat, join));
        builder.setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Inflates the banner without attaching it and fills its title, dismiss and action labels from
     * the purchased flag. It then adds the banner to the fragment root and keeps it in
     * previewBanner for later visibility and z-order changes.
     */
    private void showPreviewBanner(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        final boolean purchased = getTypedArguments().isPurchasedContent();
        View banner = layoutInflater.inflate(LayoutIds.previewBanner, viewGroup, false);
        ((TextView) banner.findViewById(ViewIds.previewBannerTitle)).setText(purchased ? StringIds.previewPurchasedTitle : StringIds.previewTitle);
        Button button = (Button) banner.findViewById(ViewIds.previewBannerDismiss);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 8 is View.GONE. onResume sets the banner visible again, so a dismissed banner
                // returns on the next resume.
                banner.setVisibility(8);
            }
        });
        button.setText(purchased ? StringIds.previewPurchasedDismiss : StringIds.previewDismiss);
        Button button2 = (Button) banner.findViewById(ViewIds.previewBannerAction);
        button2.setText(purchased ? StringIds.previewPurchasedAction : StringIds.previewAction);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBannerAction(purchased, view);
            }
        });
        viewGroup.addView(banner);
        this.previewBanner = banner;
    }

    @Override
    protected void configure(Bundle bundle) {
    }

    @Override
    protected EngineConfig createEngineConfiguration() {
        // Derives the config from the subclass's base through toBuilder.
        EngineConfig.Builder builder = getEngineBuilder().toBuilder();
        StorytellingArguments arguments = getTypedArguments();
        final Content content = arguments.getContent();
        // The content's fit strategy replaces the base one only when it is non-empty.
        if (!TextUtils.isEmpty(content.getContentsFitStrategy())) {
            builder.setFitStrategy(FitStrategy.fromString(content.getContentsFitStrategy()));
        }
        builder.addScript(RawIds.engineScript);
        // The interface is built per WebView when the engine asks for it, using the content and
        // arguments captured here.
        builder.addJavaScriptInterface("_metadata", webView -> createMetadataInterface(content, arguments, webView));
        builder.setContainerId(ViewIds.engineContainer);
        return builder.build();
    }

    @Override
    protected StorytellingArguments createArguments(Bundle bundle) {
        return new StorytellingArguments(bundle);
    }

    protected abstract MetadataSource getActionContext();

    @Override
    protected String getContentUrl() {
        // The engine is given the content's target URL after UriUtils.stripScheme removes its
        // scheme.
        return UriUtils.stripScheme(getTypedArguments().getContent().getTargetUrl());
    }

    protected abstract EngineConfig getEngineBuilder();

    public Content getContent() {
        return getTypedArguments().getContent();
    }

    @Override
    protected void onContentStarted() {
        super.onContentStarted();
        // Raises the preview banner above any views the engine added after it, then tells a
        // StorytellingHost parent that this fragment's content is running.
        View view = this.previewBanner;
        if (view != null) {
            view.bringToFront();
        }
        if (getParentFragment() instanceof StorytellingHost) {
            ((StorytellingHost) getParentFragment()).onStorytellingAttached(this);
        }
    }

    @Override
    protected void onEngineDetached() {
        super.onEngineDetached();
        // Drops the background view reference once the engine detaches.
        this.backgroundView = null;
    }

    @Override
    public void onEngineReady(StorytellingContext storytellingContext) {
        super.onEngineReady(storytellingContext);
        // Replaces the argument background color with the document root layer's color. A parse
        // result of 0 keeps the current color, so a fully transparent value is never applied.
        BackgroundSpec background = storytellingContext.getDocument().getRootLayer().getBackground();
        if (background != null) {
            int parseColor = ColorUtils.parseColor(background.getBackgroundColor());
            if (parseColor != 0) {
                this.backgroundView.setBackgroundColor(parseColor);
            }
        }
        // Loading completes only after the background is settled, and only then is a
        // StorytellingViewCallbacks parent sent onResume.
        completeLoading();
        Fragment parent = getParentFragment();
        if (parent instanceof StorytellingViewCallbacks) {
            ((StorytellingViewCallbacks) parent).onResume();
        }
    }

    @Override
    public void onError(String str, Throwable th) {
        super.onError(str, th);
        // After the engine's own error handling, a StorytellingViewCallbacks parent is sent
        // onPause.
        Fragment parent = getParentFragment();
        if (parent instanceof StorytellingViewCallbacks) {
            ((StorytellingViewCallbacks) parent).onPause();
        }
    }

    @Override
    protected boolean shouldShowLoadingIndicator() {
        return getTypedArguments().isLoadingIndicator();
    }

    @Override
    public void onAction(WidgetAction widgetAction) {
        Fragment parent;
        // Host actions are shown by the parent first, and super.onAction runs for every action
        // either way.
        if (widgetAction.isHostAction() && (parent = getParentFragment()) != null && (parent instanceof StorytellingViewCallbacks)) {
            ((StorytellingViewCallbacks) parent).showAction(widgetAction);
        }
        super.onAction(widgetAction);
    }

    @Override
    public void onPageLoaded(String str, StorytellingContext storytellingContext) {
        super.onPageLoaded(str, storytellingContext);
        // After each page load, a StorytellingViewCallbacks parent is sent onBack.
        Fragment parent = getParentFragment();
        if (!(parent instanceof StorytellingViewCallbacks)) {
            return;
        }
        ((StorytellingViewCallbacks) parent).onBack();
    }

    @Override
    public void onPause(StorytellingContext storytellingContext) {
        Logger logger = LOG;
        logger.info("onPause[storytellingEngine={}]", storytellingContext);
        super.onPause(storytellingContext);
        // Disposing the subscription also removes the log listener through the emitter's
        // cancellable. Resetting started here lets the next onStart collect again.
        if (this.logSubscription != null) {
            this.started.set(false);
            this.logSubscription.dispose();
            this.logSubscription = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only applies to preview content, and the banner exists only if onCreateView created it.
        if (getTypedArguments().getContent().isPreviewContent()) {
            View view = this.previewBanner;
            if (view != null) {
                view.setVisibility(0);
            }
        }
    }

    public void setRestoreSuppressed(boolean z) {
        this.restoreSuppressed = z;
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        // With restoreSuppressed set, the saved bundle is not passed to the superclass.
        if (!this.restoreSuppressed) {
            super.onRestoreState(bundle);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Tints the inherited loading indicator with progressTint once the view exists.
        ProgressBarTinter.tintProgressBar(this.loadingIndicator, ColorIds.progressTint);
    }

    /**
     * Runs on completion, after the dialog is shown or an empty batch is dropped. It leaves
     * started true, and with logSubscription null, onPause no longer resets started.
     */
    private void clearLogSubscription() {
        this.logSubscription = null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewGroup viewGroup2 = (ViewGroup) super.onCreateView(layoutInflater, viewGroup, bundle);
        StorytellingArguments arguments = getTypedArguments();
        // The banner needs both the content and the arguments to mark the content as a preview.
        if (arguments.getContent().isPreviewContent() && arguments.isPreviewContent()) {
            showPreviewBanner(layoutInflater, viewGroup2);
        }
        View findViewById = viewGroup2.findViewById(ViewIds.contentBackground);
        this.backgroundView = findViewById;
        // The argument color applies until onEngineReady finds a document color.
        findViewById.setBackgroundColor(arguments.getBackgroundColor());
        return viewGroup2;
    }

    @Override
    public void onStart(StorytellingContext storytellingContext) {
        Logger logger = LOG;
        logger.info("onStart[storytellingEngine={}]", storytellingContext);
        super.onStart(storytellingContext);
        // Collection needs suppressLogMessages to be false and the environment string to equal
        // "test", ignoring case.
        boolean flagNotSet = !getResources().getBoolean(BoolIds.suppressLogMessages);
        boolean isTestEnvironment = "test".equalsIgnoreCase(getResources().getString(StringIds.environment));
        // compareAndSet is evaluated first, so started becomes true on the first call even when
        // the environment checks fail.
        if (this.started.compareAndSet(false, true) && isTestEnvironment && flagNotSet) {
            // Disposes any leftover subscription before replacing it.
            Disposable subscription = this.logSubscription;
            if (subscription != null) {
                subscription.dispose();
                this.logSubscription = null;
            }
            // Messages already in the log are emitted first, and concatWith then switches to live
            // messages. Only the first two-second batch is kept, an empty batch is filtered out,
            // and the dialog is shown on the main thread because it touches UI.
            final StorytellingLog log = storytellingContext.getLog();
            // Collects existing and newly logged engine messages for two seconds and shows them in a dialog.
            this.logSubscription = Observable.fromIterable(log.getMessages()).concatWith(Observable.<StorytellingLog.LogMessage>create(emitter -> {
                StorytellingLog.Listener listener = emitter::onNext;
                // The cancellable is registered before addListener, so disposal after take(1) or
                // in onPause detaches the listener.
                emitter.setCancellable(() -> log.removeListener(listener));
                log.addListener(listener);
            })).buffer(2000L, TimeUnit.MILLISECONDS).take(1L).filter(list -> !list.isEmpty()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> showLogMessagesDialog(list),
                            e -> LOG.warn("Could not gather log messages: {}", e.getMessage(), e),
                            () -> clearLogSubscription());
        }
    }
}
