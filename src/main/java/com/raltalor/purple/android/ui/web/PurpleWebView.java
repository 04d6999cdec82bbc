/*
 * A WebView that installs the framework's own WebViewClient and WebChromeClient, registers one
 * JavaScript bridge object per fixed name such as "_app" or "_catalog", and keeps a set of Action
 * listeners. initialize must run before use. It installs the clients, takes the ActionUrlManager,
 * creates the bridges and enables JavaScript, storage, zoom and file access. On every page start
 * the client resets the bridges through pauseInterfaces. After a load, the bridge script is
 * injected unless the page already fetched it through interception. destroy unregisters every name
 * and then releases the bridges.
 */
package com.raltalor.purple.android.ui.web;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltalor.purple.android.account.AccountService;
import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import com.raltalor.purple.android.di.util.WebViewUtils;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.kiosk.KioskDownloadController;
import com.raltalor.purple.android.kiosk.KioskRepository;
import com.raltalor.purple.android.kiosk.PurpleKioskContext;
import com.raltalor.purple.android.kiosk.purchases.BillingService;
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager;
import com.raltalor.purple.android.logging.AppResources;
import com.raltalor.purple.android.resources.ResourceStore;
import com.raltalor.purple.android.ui.web.account.AccountJavaScriptInterface;
import com.raltalor.purple.android.ui.web.app.AppJavaScriptInterface;
import com.raltalor.purple.android.ui.web.app.LifecycleEventType;
import com.raltalor.purple.android.ui.web.appbrowser.AppBrowserJavaScriptInterface;
import com.raltalor.purple.android.ui.web.bookmark.BookmarkJavaScriptInterface;
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface;
import com.raltalor.purple.android.ui.web.consent.ConsentJavaScriptInterface;
import com.raltalor.purple.android.ui.web.content.ContentJavaScriptInterface;
import com.raltalor.purple.android.ui.web.auth.EntitlementJavaScriptInterface;
import com.raltalor.purple.android.ui.web.playback.MediaJavaScriptInterface;
import com.raltalor.purple.android.ui.web.metadata.MetadataJavascriptInterface;
import com.raltalor.purple.android.ui.web.print.PrintBridge;
import com.raltalor.purple.android.ui.web.share.ShareJavaScriptInterface;
import com.raltalor.purple.android.ui.web.state.StateJavaScriptInterface;
import com.raltalor.purple.android.ui.web.billing.StoreJavaScriptInterface;
import com.raltalor.purple.android.ui.web.tracking.TrackingJavaScriptInterface;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PurpleWebView extends WebView implements Action {

    private static final Logger LOGGER = LoggerFactory.getLogger(PurpleWebView.class);

    /**
     * This field initializer calls getContext(). Field initializers run after the WebView super
     * constructor, so the context is already set. The same loader is passed to webViewClient, so
     * served and injected scripts share one cache.
     */
    private final PurpleScriptLoader scriptLoader = new PurpleScriptLoader(getContext());

    /**
     * The client receives this view while construction is still in progress. Its constructor only
     * stores the view and reads the view's context for its resource handlers.
     */
    private final PurpleWebViewClient webViewClient = new PurpleWebViewClient(this, scriptLoader);

    private final PurpleWebChromeClient chromeClient = new PurpleWebChromeClient(this);

    /**
     * CopyOnWriteArraySet allows listeners to be added or removed from any thread while execute
     * runs. Adding the same Action twice leaves one entry.
     */
    private final Set<Action> listeners = new CopyOnWriteArraySet<>();

    /**
     * This is null until initialize or setActionUrlManager sets it. The client checks it for null
     * before asking it to handle a URL.
     */
    private ActionUrlManager actionUrlManager;

    /**
     * Created by framework if used in layout.
     */
    public PurpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created by framework if used in layout.
     */
    public PurpleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Manually instantiated.
     */
    public PurpleWebView(Context context) {
        super(context);
    }

    /**
     * Reads the services from the kiosk context, builds one bridge per JavaScript name and stores
     * each bridge in a field, so pauseInterfaces and destroy can reach it. This must run after
     * actionUrlManager is assigned, because appInterface is constructed with that field's current
     * value. It ends by giving the client its ResourceStore, which also creates the client's
     * dynamic resource interceptor.
     */
    private void registerJavascriptInterfaces(KioskBase kioskContext) {
        AccountService accountService = kioskContext.getAccountManager();
        ResourceStore resourceStore = kioskContext.getContentSource();
        ConnectivityMonitor connectivityMonitor = kioskContext.getConnectivity();
        EntitlementManager entitlementManager = kioskContext.getEntitlementManager();
        KioskRepository kioskScreen = kioskContext.getKioskScreen();
        KioskDownloadController kioskDownloadController = kioskContext.getKioskSession();
        BillingService contentLoader = kioskContext.getKioskContentLoader();
        final SubscriptionCodesManager subscriptionCode = kioskContext.getKioskPermissions();
        accountInterface = new AccountJavaScriptInterface(this, accountService);
        addJavascriptInterface(accountInterface, "_account");
        appBrowserInterface = new AppBrowserJavaScriptInterface(this);
        addJavascriptInterface(appBrowserInterface, "_appBrowser");
        appInterface = new AppJavaScriptInterface(this, connectivityMonitor, actionUrlManager, false);
        addJavascriptInterface(appInterface, "_app");
        bookmarkInterface = new BookmarkJavaScriptInterface(this, kioskContext.getBookmarkHandler(), null);
        addJavascriptInterface(bookmarkInterface, "_bookmark");
        consentInterface =
            new ConsentJavaScriptInterface(this, kioskContext.getActionUrlManager(), kioskContext.getConsent());
        addJavascriptInterface(consentInterface, "_consent");

        // This cast requires the kiosk context to be a PurpleKioskContext. Any other KioskBase
        // throws ClassCastException here, partway through registration.
        final GraphQLCatalogRepository graphQLCatalogRepository =
            ((PurpleKioskContext) kioskContext).getGraphQLCatalogRepositoryProvider().get();

        catalogInterface = new CatalogJavaScriptInterface(this,
            kioskContext,
            graphQLCatalogRepository,
            kioskDownloadController,
            kioskScreen,
            contentLoader,
            subscriptionCode,
            entitlementManager,
            kioskContext.getKioskRouter(),
            connectivityMonitor,
            accountService,
            AndroidSchedulers.mainThread());
        addJavascriptInterface(catalogInterface, "_catalog");
        contentInterface = new ContentJavaScriptInterface(
            this,
            kioskContext, kioskContext.getConnectivity(), kioskContext.getContentDownloader2());
        addJavascriptInterface(contentInterface, "_content");
        entitlementInterface = new EntitlementJavaScriptInterface(this, entitlementManager, kioskDownloadController);
        addJavascriptInterface(entitlementInterface, "_entitlement");
        mediaInterface = new MediaJavaScriptInterface(this, resourceStore, kioskScreen);
        addJavascriptInterface(mediaInterface, "_media");
        metadataInterface = new MetadataJavascriptInterface(this, kioskContext.getNavigator2());
        addJavascriptInterface(metadataInterface, "_metadata");
        purpleInterface = new PurpleJavascriptInterface(this);
        addJavascriptInterface(purpleInterface, "_purple");
        printInterface = new PrintBridge(this);
        addJavascriptInterface(printInterface, "_print");
        shareInterface = new ShareJavaScriptInterface(this);
        addJavascriptInterface(shareInterface, "_share");
        stateInterface = new StateJavaScriptInterface(this);
        addJavascriptInterface(stateInterface, "_state");
        storeInterface = new StoreJavaScriptInterface(this, contentLoader, subscriptionCode, connectivityMonitor);
        addJavascriptInterface(storeInterface, "_store");
        trackingInterface = new TrackingJavaScriptInterface(this, kioskContext.getKioskState());
        addJavascriptInterface(trackingInterface, "_tracking");
        webViewClient.setDataSource(kioskContext.getContentSource());
    }

    /**
     * Runs every listener once, iterating over a HashSet copy, so the order is not defined.
     * PurpleJavascriptInterface.closeView reaches this method on the main thread when this view is
     * the bridge's owner.
     */
    @Override
    public void execute() {
        Set<Action> copy = new HashSet<>(listeners);
        for (Action a : copy) {
            a.execute();
        }
    }

    public void addListener(Action action) {
        listeners.add(action);
    }

    /**
     * Evaluates the given script.
     *
     * @param script
     *            the script to be evaluated
     */
    public void evaluateJavascript(String script) {
        WebViewUtils.evaluateJavaScript(this, script);
    }

    /**
     * The order matters. The internal clients are set first. actionUrlManager is assigned before
     * the bridges are built, because appInterface captures it. The settings are applied last.
     */
    public void initialize(KioskBase kioskContext) {
        // The super setters are used because this class overrides setWebViewClient and
        // setWebChromeClient to set delegates only. Calling the overrides here would make each
        // internal client its own delegate.
        super.setWebViewClient(webViewClient);
        super.setWebChromeClient(chromeClient);

        actionUrlManager = kioskContext.getActionUrlManager();

        registerJavascriptInterfaces(kioskContext);

        // initialize settings
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        // Together with overview mode, the wide viewport lays the page out at the width its
        // viewport meta tag asks for and then zooms out so that width fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Built-in pinch zoom stays on, while the on-screen zoom buttons are hidden by the next
        // setting.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        // direct js execution from file URls
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        // WebSettings.setMixedContentMode exists only from API 21, so this guard keeps older
        // devices from calling it.
        if (Build.VERSION.SDK_INT >= 21) {
            // allow mixed http/https content in compatibility mode
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

    /**
     * The names are removed before the bridges are released, so page script loses access before
     * cleanup begins. WebView's own destroy runs last. Each release is null-checked because
     * destroy can run on a view whose initialize never ran, and then the bridge fields are still
     * null.
     */
    @Override
    public void destroy() {
        removeJavascriptInterface("_account");
        removeJavascriptInterface("_appBrowser");
        removeJavascriptInterface("_app");
        removeJavascriptInterface("_bookmark");
        removeJavascriptInterface("_catalog");
        removeJavascriptInterface("_consent");
        removeJavascriptInterface("_content");
        removeJavascriptInterface("_entitlement");
        removeJavascriptInterface("_media");
        removeJavascriptInterface("_metadata");
        removeJavascriptInterface("_print");
        removeJavascriptInterface("_purple");
        removeJavascriptInterface("_share");
        removeJavascriptInterface("_state");
        removeJavascriptInterface("_store");
        removeJavascriptInterface("_tracking");
        if (accountInterface != null) {
            accountInterface.release();
        }
        if (appBrowserInterface != null) {
            appBrowserInterface.release();
        }
        if (appInterface != null) {
            appInterface.release();
        }
        if (bookmarkInterface != null) {
            bookmarkInterface.release();
        }
        if (catalogInterface != null) {
            catalogInterface.release();
        }
        if (consentInterface != null) {
            consentInterface.release();
        }
        if (contentInterface != null) {
            contentInterface.release();
        }
        if (entitlementInterface != null) {
            entitlementInterface.release();
        }
        if (mediaInterface != null) {
            mediaInterface.release();
        }
        if (metadataInterface != null) {
            metadataInterface.release();
        }
        if (printInterface != null) {
            printInterface.release();
        }
        if (purpleInterface != null) {
            purpleInterface.release();
        }
        if (shareInterface != null) {
            shareInterface.release();
        }
        if (stateInterface != null) {
            stateInterface.release();
        }
        if (storeInterface != null) {
            storeInterface.release();
        }
        if (trackingInterface != null) {
            trackingInterface.release();
        }
        super.destroy();
    }

    /**
     * The view and url arguments are not used. The script is read on the io scheduler and
     * evaluated on the main thread, where WebView calls belong. A failed resource read reaches
     * evaluateJavascript as an empty script, because the loader turns read errors into "", so only
     * other failures reach the warning.
     */
    protected void injectPurpleScript(WebView view, String url) {
        scriptLoader
            .getScript(AppResources.AppMenuResources.purple_interface)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::evaluateJavascript, throwable -> LOGGER.warn("Cannot inject purple javascript", throwable));
    }

    /**
     * The client calls this on every onPageStarted, so the bridges return to their reset state
     * before the new page's script runs. Each call is null-checked, so this does nothing before
     * initialize.
     */
    public void pauseInterfaces() {
        if (accountInterface != null) {
            accountInterface.reset();
        }
        if (appBrowserInterface != null) {
            appBrowserInterface.reset();
        }
        if (appInterface != null) {
            appInterface.reset();
        }
        if (bookmarkInterface != null) {
            bookmarkInterface.reset();
        }

        if (catalogInterface != null) {
            catalogInterface.reset();
        }
        if (consentInterface != null) {
            consentInterface.reset();
        }
        if (contentInterface != null) {
            contentInterface.reset();
        }
        if (mediaInterface != null) {
            mediaInterface.reset();
        }
        if (metadataInterface != null) {
            metadataInterface.reset();
        }
        if (printInterface != null) {
            printInterface.reset();
        }
        if (purpleInterface != null) {
            purpleInterface.reset();
        }
        if (shareInterface != null) {
            shareInterface.reset();
        }
        if (stateInterface != null) {
            stateInterface.reset();
        }

        if (storeInterface != null) {
            storeInterface.reset();
        }
        if (trackingInterface != null) {
            trackingInterface.reset();
        }
    }

    /**
     * The client's shouldOverrideUrlLoading reads this on each navigation. While it is null,
     * non-content, non-resource and non-http URLs go straight to the delegate.
     */
    public ActionUrlManager getActionUrlManager() {
        return actionUrlManager;
    }

    public MetadataJavascriptInterface getMetadataJavaScriptInterface() {
        return metadataInterface;
    }

    /**
     * This method and the three below it forward lifecycle events to appInterface. They need
     * initialize to have run first; before that, appInterface is null and they throw
     * NullPointerException.
     */
    public void notifyPaused() {
        appInterface.setLifecycleEvent(LifecycleEventType.PAUSED);
    }

    public void notifyResumed() {
        appInterface.setLifecycleEvent(LifecycleEventType.RESUMED);
    }

    /**
     * The WebView is resumed before STARTED is reported. notifyStopped does the reverse: it pauses
     * the WebView first and then reports STOPPED.
     */
    public void resumeAndNotifyStarted() {
        onResume();
        appInterface.setLifecycleEvent(LifecycleEventType.STARTED);
    }

    public void notifyStopped() {
        onPause();
        appInterface.setLifecycleEvent(LifecycleEventType.STOPPED);
    }

    public void removeListener(Action action) {
        listeners.remove(action);
    }

    /**
     * All four flags go straight to the app-browser bridge, so this needs initialize to have
     * created that bridge.
     */
    public void setDisplayMode(DisplayMode displayMode,
                               boolean isTitleBarEnabled,
                               boolean isControlsEnabled,
                               boolean isStatusBarEnabled) {
        appBrowserInterface.setDisplayMode(displayMode);
        appBrowserInterface.setTitleBarEnabled(isTitleBarEnabled);
        appBrowserInterface.setControlsEnabled(isControlsEnabled);
        appBrowserInterface.setStatusBarEnabled(isStatusBarEnabled);
    }

    /**
     * Updates both the field the client reads and the copy appInterface received at registration,
     * so the two stay the same. appInterface must already exist.
     */
    public void setActionUrlManager(ActionUrlManager actionUrlManager) {
        this.actionUrlManager = actionUrlManager;
        appInterface.setActionUrlManager(actionUrlManager);
    }

    /**
     * Only the delegate is replaced. The internal chrome client stays installed and forwards to
     * the given client, and passing null clears the delegate.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        chromeClient.setDelegate(client);
    }

    /**
     * Only the delegate is replaced. Script serving, the resource interceptors, bridge resets and
     * action-URL handling stay active, and the caller still receives callbacks. Passing null
     * clears the delegate.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        webViewClient.setDelegate(client);
    }

    /**
     * Each bridge field stays null until registerJavascriptInterfaces assigns it. pauseInterfaces
     * and destroy skip any bridge that is still null.
     */
    private AccountJavaScriptInterface accountInterface;

    private AppBrowserJavaScriptInterface appBrowserInterface;

    private AppJavaScriptInterface appInterface;

    private BookmarkJavaScriptInterface bookmarkInterface;

    private CatalogJavaScriptInterface catalogInterface;

    private ConsentJavaScriptInterface consentInterface;

    private ContentJavaScriptInterface contentInterface;

    private EntitlementJavaScriptInterface entitlementInterface;

    private MediaJavaScriptInterface mediaInterface;

    private MetadataJavascriptInterface metadataInterface;

    private PrintBridge printInterface;

    private PurpleJavascriptInterface purpleInterface;

    private ShareJavaScriptInterface shareInterface;

    private StateJavaScriptInterface stateInterface;

    private StoreJavaScriptInterface storeInterface;

    private TrackingJavaScriptInterface trackingInterface;
}
