/*
 * Holds the arguments that one storytelling content screen is opened with and turns them into the
 * objects this package's factories bind: the content item loaded by id, an adapter over it, the
 * StorytellingParams and the configured EngineConfig. The constructor reads every value from the
 * Bundle once, and later calls combine these fields with what the factories pass in.
 * createStorytellingWebView defines the JavaScript bridge, mapping each interface name to a lambda
 * that builds its handler from KioskBase services and the hosting fragment.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.common.base.Preconditions;
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.config.AppInfo;
import com.raltalor.purple.android.content.ContentStorage;
import com.raltalor.purple.android.kiosk.ContentProviderFileAdapter;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.kiosk.KioskDownloadController;
import com.raltalor.purple.android.kiosk.KioskRepository;
import com.raltalor.purple.android.kiosk.PurpleKioskContext;
import com.raltalor.purple.android.kiosk.purple.model.ContentIds;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.presenter.storytelling.injection.ShareUrlProvider;
import com.raltalor.purple.android.resourceids.BoolIds;
import com.raltalor.purple.android.resourceids.StringIds;
import com.raltalor.purple.android.ui.web.DynamicWebResourceHandler;
import com.raltalor.purple.android.ui.web.PurpleJavascriptInterface;
import com.raltalor.purple.android.ui.web.WebViewRequestDelegate;
import com.raltalor.purple.android.ui.web.app.AppJavaScriptInterface;
import com.raltalor.purple.android.ui.web.billing.StoreJavaScriptInterface;
import com.raltalor.purple.android.ui.web.bookmark.BookmarkJavaScriptInterface;
import com.raltalor.purple.android.ui.web.bookmark.BookmarkResourceHandler;
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface;
import com.raltalor.purple.android.ui.web.consent.ConsentJavaScriptInterface;
import com.raltalor.purple.android.ui.web.content.ContentJavaScriptInterface;
import com.raltalor.purple.android.ui.web.auth.EntitlementJavaScriptInterface;
import com.raltalor.purple.android.ui.web.display.IssuePagerJavaScriptInterface;
import com.raltalor.purple.android.ui.web.jsresult.IssueJavaScriptInterface;
import com.raltalor.purple.android.ui.web.playback.MediaJavaScriptInterface;
import com.raltalor.purple.android.ui.web.share.ShareJavaScriptInterface;
import com.raltalor.purple.android.ui.web.state.StateJavaScriptInterface;
import com.raltalor.purple.android.ui.web.tracking.TrackingJavaScriptInterface;
import com.raltalor.purple.storytellingengine.android.EngineConfig;
import com.raltalor.purple.storytellingengine.android.util.FitStrategy;
import com.raltalor.purple.storytellingengine.android.scaling.ScalingConfig;
import com.raltalor.purple.storytellingengine.android.typeface.FontResourceStore;

public class StorytellingModule {

    /**
     * Used to load the content item, to derive the publication id and to build the _issue
     * interface.
     */
    private final String contentId;

    private final String contentName;

    /**
     * Goes only into StorytellingParams; the _issuePager interface reads the fragment's own issue
     * id instead.
     */
    private final String issueId;

    private final ContentBundle contentBundle;

    private final boolean disableTocButton;

    private final TocStyle tocStyle;

    private final boolean tocPageLabelsEnabled;

    private final boolean previewMode;

    private final boolean forceContentSharingEnabled;

    private final boolean contentShareIconDisabled;

    public StorytellingModule(Bundle args) {
        // These four arguments are required: Guava's checkNotNull throws a NullPointerException
        // when one is absent, so a module is never built without an id, name or bundle.
        issueId = Preconditions.checkNotNull(args.getString("ARG_ISSUE_ID"));
        contentId = Preconditions.checkNotNull(args.getString("ARG_CONTENT_ID"));
        contentName = Preconditions.checkNotNull(args.getString("ARG_CONTENT_NAME"));
        // The parcelable is cast to ContentBundle before the null check, so a value of another
        // type throws ClassCastException first.
        contentBundle = Preconditions.checkNotNull((ContentBundle) args.getParcelable("ARG_CONTENT_BUNDLE"));
        // The explicit false matches Bundle's own default, which the other getBoolean calls rely
        // on.
        disableTocButton = args.getBoolean("ARG_DISABLE_TOC_BUTTON", false);
        // The stored int is an ordinal into TocStyle.values(). A missing key gives 0, the first
        // declared constant, and a value at or beyond the constant count throws
        // ArrayIndexOutOfBoundsException.
        tocStyle = TocStyle.values()[args.getInt("ARG_TOC_STYLE")];
        tocPageLabelsEnabled = args.getBoolean("ARG_TOC_PAGE_LABELS_ENABLED");
        previewMode = args.getBoolean("ARG_PREVIEW");
        forceContentSharingEnabled = args.getBoolean("ARG_FORCE_CONTENT_SHARING_ENABLED");
        contentShareIconDisabled = args.getBoolean("ARG_CONTENT_SHARE_ICON_DISABLED");
    }

    /**
     * EngineFactory binds this ContentProviderFileAdapter as the FontResourceStore.
     */
    public FontResourceStore createEngineSession(ContentStorage contentItem) {
        return new ContentProviderFileAdapter(contentItem);
    }

    public StorytellingParams createPresenterConfig(Application application) {
        // The five flags are read from the current Resources on every call, so the configuration
        // in effect at that moment decides them.
        Resources resources = application.getResources();
        boolean webviewBounceScroll = resources.getBoolean(BoolIds.webviewBounceScroll);
        boolean slideTransition = resources.getBoolean(BoolIds.slideTransition);
        boolean slideTransitionOnLoad = resources.getBoolean(BoolIds.slideTransitionOnLoad);
        // Sharing is on only when the resource enables it and the argument leaves the icon
        // enabled: resource true with argument false gives true, and any other pair gives false.
        boolean contentSharingEnabled = resources.getBoolean(BoolIds.contentSharingEnabled) && !contentShareIconDisabled;
        boolean keepScreenOnDuringSpeech = resources.getBoolean(BoolIds.keepScreenOnDuringSpeech);
        // Arguments are positional, and slideTransitionOnLoad comes before slideTransition; since
        // both are booleans, swapping them would still compile.
        return new StorytellingParams(
                issueId,
                contentId,
                contentName,
                contentBundle,
                webviewBounceScroll,
                slideTransitionOnLoad,
                contentSharingEnabled,
                keepScreenOnDuringSpeech,
                slideTransition,
                disableTocButton,
                tocStyle,
                tocPageLabelsEnabled,
                previewMode,
                forceContentSharingEnabled
        );
    }

    public ContentStorage loadContentItem(KioskRepository kioskRepository) {
        // Looks up by contentId, not issueId; ContentItemFactory null-checks the result.
        return kioskRepository.getIssueContent(contentId);
    }

    public EngineConfig createStorytellingWebView(Application application, FontResourceStore content, Resources contentShareUrl, KioskBase publicationId, IssuePagerFragment isForActonBar) {
        EngineConfig.Builder builder = new EngineConfig.Builder();
        // The publication id is derived from the module's content id, not taken from the KioskBase
        // parameter named publicationId.
        builder.setPublicationId(ContentIds.publicationIdOf(contentId));
        builder.setFontResourceStore(content);
        // The scaling string resource is parsed up front but handed to the builder only after
        // every interface is registered.
        ScalingConfig switchMappings = FitStrategy.parse(contentShareUrl.getString(StringIds.scalingConfig));
        // Each lambda receives p, the WebView, and returns the handler to register under that
        // name; KioskBase services are read when the lambda runs, not while the config is being
        // built.
        builder.addJavaScriptInterface("_app", p -> new AppJavaScriptInterface(p, publicationId.getConnectivity(), publicationId.getActionUrlManager(), true));
        builder.addJavaScriptInterface("_bookmark", p -> {
            return new BookmarkJavaScriptInterface(p, publicationId.getBookmarkHandler(), isForActonBar);
        });
        builder.addJavaScriptInterface("_catalog", p -> {
            // The catalog interface needs the concrete repository, so the KioskBase is cast to
            // PurpleKioskContext and the provider result to GraphQLCatalogRepository. Any other
            // implementation fails with ClassCastException when the lambda runs.
            return new CatalogJavaScriptInterface(
                    p,
                    publicationId,
                    ((GraphQLCatalogRepository) ((PurpleKioskContext) publicationId).getGraphQLCatalogRepositoryProvider().get()),
                    publicationId.getKioskSession(),
                    publicationId.getKioskScreen(),
                    publicationId.getKioskContentLoader(),
                    publicationId.getKioskPermissions(),
                    publicationId.getEntitlementManager(),
                    publicationId.getKioskRouter(),
                    publicationId.getConnectivity(),
                    publicationId.getAccountManager()
            );
        });
        builder.addJavaScriptInterface("_content", p -> {
            return new ContentJavaScriptInterface(p, publicationId, publicationId.getConnectivity(), publicationId.getContentDownloader());
        });
        builder.addJavaScriptInterface("_consent", p -> {
            return new ConsentJavaScriptInterface(p, publicationId.getActionUrlManager(), publicationId.getConsent());
        });
        builder.addJavaScriptInterface("_entitlement", p -> {
            return new EntitlementJavaScriptInterface(p, publicationId.getEntitlementManager(), publicationId.getKioskSession());
        });
        // Delegates to createIssueWebView, which also uses the module's contentId and
        // contentBundle.
        builder.addJavaScriptInterface("_issue", p -> createIssueWebView(isForActonBar, p));
        builder.addJavaScriptInterface("_issuePager", p -> {
            // This interface works only inside a MultiIssueContentPresenterFragment; without one,
            // the lambda throws IllegalStateException when it is invoked.
            MultiIssueContentPresenterFragment parent = FragmentExtensionsKt.findParentFragmentOfType(
                    isForActonBar,
                    MultiIssueContentPresenterFragment.class
            );
            if (parent == null) {
                throw new IllegalStateException("Not used in parent fragment of type MultiIssueContentPresenterFragment");
            }
            // The pager compares this with its issues' ids, so it takes the fragment's issue id.
            String issueId = isForActonBar.issuePagerConfiguration.getIssueId();
            return new IssuePagerJavaScriptInterface(p, issueId, parent);
        });
        builder.addJavaScriptInterface("_media", p -> {
            return new MediaJavaScriptInterface(p, publicationId.getContentSource(), publicationId.getKioskScreen());
        });
        builder.addJavaScriptInterface("_share", p -> {
            return new ShareJavaScriptInterface(p);
        });
        builder.addJavaScriptInterface("_state", p -> {
            return new StateJavaScriptInterface(p);
        });
        builder.addJavaScriptInterface("_store", p -> {
            return new StoreJavaScriptInterface(p, publicationId.getKioskContentLoader(), publicationId.getKioskPermissions(), publicationId.getConnectivity());
        });
        builder.addJavaScriptInterface("_tracking", p -> {
            return new TrackingJavaScriptInterface(p, publicationId.getKioskState());
        });
        // The _purple interface needs only the WebView, so a constructor reference is enough.
        builder.addJavaScriptInterface("_purple", PurpleJavascriptInterface::new);
        builder.setScalingConfig(switchMappings);
        // Content debugging follows a boolean resource, while JavaScript is switched on
        // unconditionally so the registered interfaces can be reached.
        builder.setWebContentsDebuggingEnabled(contentShareUrl.getBoolean(BoolIds.webContentsDebuggingEnabled));
        builder.setJavaScriptEnabled(true);
        // Requests pass through two delegates: one serving from the KioskBase content source and
        // one for bookmark resources built on the Application.
        builder.addRequestDelegate(new WebViewRequestDelegate(new DynamicWebResourceHandler(publicationId.getContentSource())));
        builder.addRequestDelegate(new WebViewRequestDelegate(new BookmarkResourceHandler(application)));
        return builder.build();
    }

    /**
     * Gives the _issue lambda access to this module's contentId and contentBundle; the returned
     * object is the handler registered under that name.
     */
    private Object createIssueWebView(IssuePagerFragment isForActonBar, WebView it) {
        return new IssueJavaScriptInterface(it, contentId, contentBundle, isForActonBar);
    }

    /**
     * Static, so ReaderStateFactory can call it without a module instance; the ShareUrlProvider is
     * built from the AppInfo.
     */
    public static ShareUrlProvider createReaderState(AppInfo config, KioskDownloadController kioskRepository) {
        return new ShareUrlProvider(config);
    }
}
