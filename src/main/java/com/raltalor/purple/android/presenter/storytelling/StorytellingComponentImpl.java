package com.raltalor.purple.android.presenter.storytelling;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.bookmarks.BookmarkRepository;
import com.raltalor.purple.android.bookmarks.BookmarkStore;
import com.raltalor.purple.android.config.AppInfo;
import com.raltalor.purple.android.content.ContentBundleProvider;
import com.raltalor.purple.android.content.ContentManagerProvider;
import com.raltalor.purple.android.content.ContentStorage;
import com.raltalor.purple.android.content.KioskContentSource;
import com.raltalor.purple.android.di.ResourcesFactory;
import com.raltalor.purple.android.kiosk.ContentOpenHandler;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.kiosk.KioskDownloadController;
import com.raltalor.purple.android.kiosk.KioskFragmentHost;
import com.raltalor.purple.android.kiosk.KioskRepository;
import com.raltalor.purple.android.kiosk.purchases.BillingService;
import com.raltalor.purple.android.listeners.AppComponent;
import com.raltalor.purple.android.listeners.TrackingListener;
import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.plugin.Analytics;
import com.raltalor.purple.android.presenter.storytelling.injection.MultiPageShareDialogFragment;
import com.raltalor.purple.android.presenter.storytelling.injection.ShareUrlProvider;
import com.raltalor.purple.android.presenter.storytelling.injection.StorytellingPresenterInjector;
import com.raltalor.purple.storytellingengine.android.EngineConfig;
import com.raltalor.purple.storytellingengine.android.typeface.FontResourceStore;

import h.b.e_2;
import h.b.g_2;

import k.a.a;

/**
 * Root component: it owns the presenter mode, the application and the resources, and it nests
 * activity, fragment and pager components that reuse the outer providers.
 */
public final class StorytellingComponentImpl implements StorytellingComponent2 {

    private final PresenterMode presenterMode;

    private a<StorytellingFragmentFactory2> presenterModuleProvider;

    private a<PresenterMode> presenterModeProvider;

    private a<Application> applicationProvider;

    private a<Resources> resourcesProvider;

    /**
     * This is intentionally left without any injection.
     */
    @Override
    public void inject(StorytellingContentPresenter contentPresenterImpl) {
    }

    @Override
    public StorytellingComponent.StorytellingComponentBuilder getBuilder() {
        return new ActivityComponentBuilder();
    }

    public static StorytellingComponent2.StorytellingComponentBuilder builder() {
        return new ComponentBuilder();
    }

    /**
     * The presenter module provider is wrapped by h.b.c.b, the same wrapper used for the other
     * shared providers in this component. The mode and application are provided as the fixed
     * values they were given.
     */
    private void initialize(final Application application, final PresenterMode presenterMode) {
        this.presenterModuleProvider = h.b.c.b(PresenterModuleProvider.getInstance());
        this.presenterModeProvider = e_2.a(presenterMode);
        this.applicationProvider = e_2.a(application);
        this.resourcesProvider = ResourcesFactory.create(applicationProvider);
    }

    private StorytellingComponentImpl(Application application, PresenterMode presenterMode) {
        this.presenterMode = presenterMode;
        initialize(application, presenterMode);
    }

    

    /**
     * Both setters pass their argument through g_2.b, and build checks each field with g_2.a
     * before creating the component.
     */
    private final class ActivityComponentBuilder implements StorytellingComponent.StorytellingComponentBuilder {

        private Activity activity;

        private PresenterContextAccessor contextAccessor;

        @Override
        public ActivityComponentBuilder activity(Activity activity) {
            this.activity = g_2.b(activity);
            return this;
        }

        @Override
        public ActivityComponentBuilder module(PresenterContextAccessor contextAccessor) {
            this.contextAccessor = g_2.b(contextAccessor);
            return this;
        }

        @Override
        public StorytellingComponent build() {
            g_2.a(activity, Activity.class);
            g_2.a(contextAccessor, PresenterContextAccessor.class);
            return new ActivityComponent(contextAccessor, activity);
        }
    }

    /**
     * Scoped to one activity. Every binding is wrapped by h.b.c.b except the activity itself,
     * which is provided as a fixed value.
     */
    private final class ActivityComponent implements StorytellingComponent {

        private a<AppMenuPresenter> menuManagerProvider;

        private a<ActionUrlManager> actionUrlManagerProvider;

        private a<KioskRepository> kioskManagerProvider;

        private a<TrackingListener> trackingListenerProvider;

        private a<KioskBase> kioskBaseProvider;

        private a<KioskContentSource> kioskContentSourceProvider;

        private a<Activity> activityProvider;

        private a<ContentOpenHandler.OpenContentParams> openParamsProvider;

        private a<IssueOpenViewModel> viewModelProvider;

        private a<KioskFragmentHost> kioskFragmentHostProvider;

        private a<BookmarkStore> bookmarkStoreProvider;

        private a<Analytics> analyticsProvider;

        private a<AppComponent> appComponentProvider;

        private a<BookmarkRepository> bookmarkRepositoryProvider;

        private a<AppInfo> appInfoProvider;

        private a<KioskDownloadController> downloadControllerProvider;

        private a<BillingService> billingServiceProvider;

        private a<MetadataSource> metadataSourceProvider;

        /**
         * A new factory is made on each call, but all of them share the same view model provider.
         */
        private IssueViewModelFactory<IssueOpenViewModel> viewModelFactory() {
            return new IssueViewModelFactory<>(viewModelProvider);
        }

        /**
         * Order matters: content source and fragment host depend on kioskBaseProvider, and the
         * view model depends on both content source and open params, so those providers must exist
         * first.
         */
        private void initialize(final PresenterContextAccessor contextAccessor, final Activity activity) {
            this.menuManagerProvider = h.b.c.b(StorytellingMenuFactory.create(contextAccessor));
            this.actionUrlManagerProvider = h.b.c.b(ActionUrlManagerFactory.create(contextAccessor));
            this.kioskManagerProvider = h.b.c.b(KioskManagerFactory.create(contextAccessor));
            this.trackingListenerProvider = h.b.c.b(ServiceFactory.create(contextAccessor));
            this.kioskBaseProvider = h.b.c.b(KioskContextFactory.create(contextAccessor));
            this.kioskContentSourceProvider = h.b.c.b(ContentFactory.create(contextAccessor, kioskBaseProvider));
            this.activityProvider = e_2.a(activity);
            this.openParamsProvider = h.b.c.b(ActivityOpenHandlerFactory.create(contextAccessor, activityProvider));
            this.viewModelProvider = h.b.c.b(OpenHandlerProvider.create(kioskContentSourceProvider, openParamsProvider));
            this.kioskFragmentHostProvider = h.b.c.b(KioskFragmentHostFactory.create(contextAccessor, kioskBaseProvider));
            this.bookmarkStoreProvider = h.b.c.b(BookmarkManagerFactory.create(contextAccessor));
            this.analyticsProvider = h.b.c.b(ReaderSettingsFactory.create(contextAccessor));
            this.appComponentProvider = h.b.c.b(SessionFactory.create(contextAccessor));
            this.bookmarkRepositoryProvider = h.b.c.b(BookmarkManagerFactory2.create(contextAccessor));
            this.appInfoProvider = h.b.c.b(ConfigFactory.create(contextAccessor));
            this.downloadControllerProvider = h.b.c.b(KioskRepositoryFactory.create(contextAccessor));
            this.billingServiceProvider = h.b.c.b(KioskTrackerFactory.create(contextAccessor));
            this.metadataSourceProvider = h.b.c.b(ContentLoaderFactory.create(contextAccessor));
        }

        private MultiIssueContentPresenterFragment injectFragment(MultiIssueContentPresenterFragment multiissuecontentpresenterfragment) {
            StorytellingPresenterMembersInjector.injectFragmentFactory(multiissuecontentpresenterfragment, presenterModuleProvider.get());
            StorytellingPresenterMembersInjector.injectMenuManager(multiissuecontentpresenterfragment, menuManagerProvider.get());
            StorytellingPresenterMembersInjector.injectActionUrlManager(multiissuecontentpresenterfragment, actionUrlManagerProvider.get());
            // The mode comes straight from the root component's field and not from a provider.
            StorytellingPresenterMembersInjector.injectPresenterMode(multiissuecontentpresenterfragment, presenterMode);
            StorytellingPresenterMembersInjector.injectKioskManager(multiissuecontentpresenterfragment, kioskManagerProvider.get());
            StorytellingPresenterMembersInjector.injectContentRepository(multiissuecontentpresenterfragment, trackingListenerProvider.get());
            StorytellingPresenterMembersInjector.injectContentPresenterView(multiissuecontentpresenterfragment, viewModelFactory());
            return multiissuecontentpresenterfragment;
        }

        @Override
        public void inject(MultiIssueContentPresenterFragment fragment) {
            injectFragment(fragment);
        }

        @Override
        public StorytellingPresenterComponent.PresenterComponentBuilder getFragmentBuilder() {
            return new ActivityComponentBuilderImpl();
        }

        private ActivityComponent(PresenterContextAccessor contextAccessor, Activity activity) {
            initialize(contextAccessor, activity);
        }

        

        /**
         * Scoped to one content request; its presenter provider is not wrapped by h.b.c.b.
         */
        private final class FragmentComponent implements StorytellingPresenterComponent {

            private a<ContentBundleProvider> contentBundleProvider;

            private a<String> purpleIdProvider;

            private a<String> contentIdProvider;

            private a<String> contentNameProvider;

            private a<StorytellingPresenter> presenterProvider;

            private IssueViewModelFactory<StorytellingPresenter> presenterFactory() {
                return new IssueViewModelFactory<>(presenterProvider);
            }

            /**
             * contentId is accepted but not used in building the bindings.
             */
            private void initialize(final ContentRequest repository, final String contentId) {
                this.contentBundleProvider = h.b.c.b(ContentRepositoryFactory.create(repository, ContentManagerProvider.getInstance()));
                this.purpleIdProvider = h.b.c.b(ModuleThirdStringProvider.create(repository));
                this.contentIdProvider = h.b.c.b(ModuleFirstStringProvider.create(repository));
                this.contentNameProvider = h.b.c.b(ModuleSecondStringProvider.create(repository));
                // The argument order must match the factory's parameters; the three string
                // providers are purple id, content id and content name.
                this.presenterProvider = StorytellingStateFactory.create(presenterModeProvider, contentBundleProvider, kioskManagerProvider, bookmarkStoreProvider, trackingListenerProvider, kioskContentSourceProvider, purpleIdProvider, contentIdProvider, contentNameProvider);
            }

            private StorytellingFragment injectStorytellingFragment(StorytellingFragment storytellingfragment) {
                StorytellingInjector.setKioskModel(storytellingfragment, kioskBaseProvider.get());
                StorytellingInjector.setStorageManager(storytellingfragment, trackingListenerProvider.get());
                StorytellingInjector.setPresenterSettings(storytellingfragment, kioskFragmentHostProvider.get());
                StorytellingInjector.setPresenterProvider(storytellingfragment, presenterFactory());
                StorytellingInjector.setPresenterModule(storytellingfragment, presenterModuleProvider.get());
                StorytellingInjector.setBundleStore(storytellingfragment, analyticsProvider.get());
                return storytellingfragment;
            }

            @Override
            public StorytellingComponent3.StorytellingComponentBuilder build() {
                return new FragmentComponentBuilder();
            }

            @Override
            public void inject(StorytellingFragment fragment) {
                injectStorytellingFragment(fragment);
            }

            private FragmentComponent(ContentRequest repository, String contentId) {
                initialize(repository, contentId);
            }

            

            /**
             * Both the module and the fragment must be set before build.
             */
            private final class FragmentComponentBuilder implements StorytellingComponent3.StorytellingComponentBuilder {

                private IssuePagerFragmentModule module;

                private IssuePagerFragment fragment;

                @Override
                public FragmentComponentBuilder setPresenterModule(IssuePagerFragmentModule module) {
                    this.module = g_2.b(module);
                    return this;
                }

                @Override
                public FragmentComponentBuilder setFragmentModule(IssuePagerFragment fragment) {
                    this.fragment = g_2.b(fragment);
                    return this;
                }

                @Override
                public StorytellingComponent3 build() {
                    g_2.a(module, IssuePagerFragmentModule.class);
                    g_2.a(fragment, IssuePagerFragment.class);
                    return new PagerComponent(module, fragment);
                }
            }

            /**
             * Scoped to one pager fragment and reaches the providers of all enclosing components.
             */
            private final class PagerComponent implements StorytellingComponent3 {

                private a<ContentStorage> contentStorageProvider;

                private a<StorytellingParams> storytellingParamsProvider;

                private a<IssuePagerFragmentViewModel> viewModelProvider;

                private a<ShareUrlProvider> shareUrlProvider;

                private a<FontResourceStore> fontResourceStoreProvider;

                private a<IssuePagerFragment> fragmentProvider;

                private a<EngineConfig> engineConfigProvider;

                private IssueViewModelFactory<IssuePagerFragmentViewModel> viewModelFactory() {
                    return new IssueViewModelFactory<>(viewModelProvider);
                }

                /**
                 * Engine config needs the font store, which in turn needs content storage, so
                 * these are created in that order.
                 */
                private void initialize(final IssuePagerFragmentModule module, final IssuePagerFragment fragment) {
                    this.contentStorageProvider = h.b.c.b(ContentItemFactory.create(module, kioskManagerProvider));
                    this.storytellingParamsProvider = h.b.c.b(PresenterConfigFactory.create(module, applicationProvider));
                    this.viewModelProvider = h.b.c.b(IssuePagerFragmentViewModelFactory.create(storytellingParamsProvider, appComponentProvider, kioskContentSourceProvider, presenterModeProvider, bookmarkRepositoryProvider, openParamsProvider));
                    this.shareUrlProvider = h.b.c.b(ShareUrlProviderFactory.create(appInfoProvider, downloadControllerProvider));
                    this.fontResourceStoreProvider = h.b.c.b(EngineFactory.create(module, contentStorageProvider));
                    this.fragmentProvider = e_2.a(fragment);
                    this.engineConfigProvider = h.b.c.b(EngineConfigFactory.create(module, applicationProvider, fontResourceStoreProvider, resourcesProvider, kioskBaseProvider, fragmentProvider));
                }

                private IssuePagerFragment injectIssuePagerFragment(IssuePagerFragment presenterImpl) {
                    IssuePagerFragmentViewModelInjector.injectPageLoader(presenterImpl, presenterModuleProvider.get());
                    IssuePagerFragmentViewModelInjector.injectSession(presenterImpl, appComponentProvider.get());
                    IssuePagerFragmentViewModelInjector.injectContentHandler(presenterImpl, contentStorageProvider.get());
                    IssuePagerFragmentViewModelInjector.injectService(presenterImpl, trackingListenerProvider.get());
                    IssuePagerFragmentViewModelInjector.injectRepository(presenterImpl, storytellingParamsProvider.get());
                    IssuePagerFragmentViewModelInjector.injectPresenterMode(presenterImpl, presenterMode);
                    IssuePagerFragmentViewModelInjector.injectViewModel(presenterImpl, viewModelFactory());
                    IssuePagerFragmentViewModelInjector.injectActionUrlManager(presenterImpl, actionUrlManagerProvider.get());
                    IssuePagerFragmentViewModelInjector.injectEngine(presenterImpl, shareUrlProvider.get());
                    IssuePagerFragmentViewModelInjector.injectKioskHandler(presenterImpl, billingServiceProvider.get());
                    return presenterImpl;
                }

                private MultiPageShareDialogFragment injectShareDialog(MultiPageShareDialogFragment instance) {
                    StorytellingPresenterInjector.injectPresenter(instance, storytellingParamsProvider.get());
                    StorytellingPresenterInjector.injectAdapter(instance, shareUrlProvider.get());
                    return instance;
                }

                @Override
                public MetadataSource getContentLoader() {
                    return metadataSourceProvider.get();
                }

                @Override
                public KioskBase getKioskContext() {
                    return kioskBaseProvider.get();
                }

                @Override
                public void injectPresenter(IssuePagerFragment instance) {
                    injectIssuePagerFragment(instance);
                }

                @Override
                public void injectViewCallback(MultiPageShareDialogFragment instance) {
                    injectShareDialog(instance);
                }

                @Override
                public EngineConfig getWebEngine() {
                    return engineConfigProvider.get();
                }

                private PagerComponent(IssuePagerFragmentModule module, IssuePagerFragment fragment) {
                    initialize(module, fragment);
                }
            }
        }

        /**
         * Both the request and the content id must be set before build.
         */
        private final class ActivityComponentBuilderImpl implements StorytellingPresenterComponent.PresenterComponentBuilder {

            private ContentRequest request;

            private String contentId;

            @Override
            public ActivityComponentBuilderImpl setContentModule(ContentRequest value) {
                this.request = g_2.b(value);
                return this;
            }

            @Override
            public ActivityComponentBuilderImpl setContentId(String contentId) {
                this.contentId = g_2.b(contentId);
                return this;
            }

            @Override
            public StorytellingPresenterComponent build() {
                g_2.a(request, ContentRequest.class);
                g_2.a(contentId, String.class);
                return new FragmentComponent(request, contentId);
            }
        }
    }

    /**
     * Both application and presenter mode must be set before build.
     */
    private static final class ComponentBuilder implements StorytellingComponent2.StorytellingComponentBuilder {

        private Application application;

        private PresenterMode presenterMode;

        @Override
        public ComponentBuilder application(Application application) {
            this.application = g_2.b(application);
            return this;
        }

        @Override
        public ComponentBuilder presenterMode(PresenterMode instance) {
            this.presenterMode = g_2.b(instance);
            return this;
        }

        @Override
        public StorytellingComponent2 build() {
            g_2.a(application, Application.class);
            g_2.a(presenterMode, PresenterMode.class);
            return new StorytellingComponentImpl(application, presenterMode);
        }
    }
}
