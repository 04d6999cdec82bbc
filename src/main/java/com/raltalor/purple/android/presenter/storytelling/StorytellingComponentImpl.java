/*
 * Wires the storytelling screens' dependencies as four nested component levels. The outer
 * component holds the Application and PresenterMode, ActivityComponent adds an Activity and a
 * PresenterContextAccessor, FragmentComponent adds a ContentRequest and a content id, and
 * PagerComponent adds a StorytellingModule and an IssuePagerFragment. Each level is reached
 * through a builder from the level above, and inner levels are non-static classes that read the
 * Provider fields of their enclosing instances. Most providers are wrapped in DoubleCheck, so each
 * component instance creates such a dependency at most once and shares it with every object it
 * injects.
 */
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

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorytellingComponentImpl implements StorytellingComponent2 {

    /**
     * Same value that presenterModeProvider wraps; it is injected directly where a plain
     * PresenterMode is required.
     */
    private final PresenterMode presenterMode;

    /**
     * Shared by every nested level, so all fragments injected through this component receive the
     * same StorytellingFragmentFactory2 instance.
     */
    private Provider<StorytellingFragmentFactory2> presenterModuleProvider;

    private Provider<PresenterMode> presenterModeProvider;

    private Provider<Application> applicationProvider;

    /**
     * Not wrapped in DoubleCheck, so nothing caches Resources at this level.
     */
    private Provider<Resources> resourcesProvider;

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
     * applicationProvider must be assigned before resourcesProvider, because
     * ResourcesFactory.create receives the field's current value and would otherwise be handed
     * null.
     */
    private void initialize(final Application application, final PresenterMode presenterMode) {
        // DoubleCheck.provider makes the first get() create the factory and each later get()
        // return that same object, with thread-safe initialization.
        this.presenterModuleProvider = DoubleCheck.provider(PresenterModuleProvider.getInstance());
        // InstanceFactory returns the given value unchanged, so mode and application stay fixed
        // for this component's lifetime.
        this.presenterModeProvider = InstanceFactory.create(presenterMode);
        this.applicationProvider = InstanceFactory.create(application);
        this.resourcesProvider = ResourcesFactory.create(applicationProvider);
    }

    private StorytellingComponentImpl(Application application, PresenterMode presenterMode) {
        this.presenterMode = presenterMode;
        initialize(application, presenterMode);
    }

    

    /**
     * Inner rather than static so the ActivityComponent it builds can reach the outer component's
     * providers; build() throws IllegalStateException if either setter was skipped.
     */
    private final class ActivityComponentBuilder implements StorytellingComponent.StorytellingComponentBuilder {

        private Activity activity;

        private PresenterContextAccessor contextAccessor;

        @Override
        public ActivityComponentBuilder activity(Activity activity) {
            // checkNotNull rejects null at once with a NullPointerException, so build() only has
            // to detect values that were never set.
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public ActivityComponentBuilder module(PresenterContextAccessor contextAccessor) {
            this.contextAccessor = Preconditions.checkNotNull(contextAccessor);
            return this;
        }

        @Override
        public StorytellingComponent build() {
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            Preconditions.checkBuilderRequirement(contextAccessor, PresenterContextAccessor.class);
            return new ActivityComponent(contextAccessor, activity);
        }
    }

    /**
     * One instance per build(), so its DoubleCheck-wrapped dependencies are shared by each
     * MultiIssueContentPresenterFragment, StorytellingFragment and IssuePagerFragment injected
     * through it or through its nested components.
     */
    private final class ActivityComponent implements StorytellingComponent {

        private Provider<AppMenuPresenter> menuManagerProvider;

        private Provider<ActionUrlManager> actionUrlManagerProvider;

        private Provider<KioskRepository> kioskManagerProvider;

        private Provider<TrackingListener> trackingListenerProvider;

        private Provider<KioskBase> kioskBaseProvider;

        private Provider<KioskContentSource> kioskContentSourceProvider;

        private Provider<Activity> activityProvider;

        private Provider<ContentOpenHandler.OpenContentParams> openParamsProvider;

        private Provider<IssueOpenViewModel> viewModelProvider;

        private Provider<KioskFragmentHost> kioskFragmentHostProvider;

        private Provider<BookmarkStore> bookmarkStoreProvider;

        private Provider<Analytics> analyticsProvider;

        private Provider<AppComponent> appComponentProvider;

        private Provider<BookmarkRepository> bookmarkRepositoryProvider;

        private Provider<AppInfo> appInfoProvider;

        private Provider<KioskDownloadController> downloadControllerProvider;

        private Provider<BillingService> billingServiceProvider;

        private Provider<MetadataSource> metadataSourceProvider;

        /**
         * Each call returns a new IssueViewModelFactory, but every one wraps the same memoized
         * viewModelProvider.
         */
        private IssueViewModelFactory<IssueOpenViewModel> viewModelFactory() {
            return new IssueViewModelFactory<>(viewModelProvider);
        }

        /**
         * Assignment order follows dependencies: kioskBaseProvider comes before the content source
         * and fragment host factories, activityProvider before openParamsProvider, and both of
         * those before viewModelProvider, because each factory captures the field value at
         * creation and a still-null field would only fail later, at get().
         */
        private void initialize(final PresenterContextAccessor contextAccessor, final Activity activity) {
            this.menuManagerProvider = DoubleCheck.provider(StorytellingMenuFactory.create(contextAccessor));
            this.actionUrlManagerProvider = DoubleCheck.provider(ActionUrlManagerFactory.create(contextAccessor));
            this.kioskManagerProvider = DoubleCheck.provider(KioskRepositoryProviderFactory.create(contextAccessor));
            this.trackingListenerProvider = DoubleCheck.provider(ServiceFactory.create(contextAccessor));
            this.kioskBaseProvider = DoubleCheck.provider(KioskContextFactory.create(contextAccessor));
            this.kioskContentSourceProvider = DoubleCheck.provider(ContentFactory.create(contextAccessor, kioskBaseProvider));
            // Needs no DoubleCheck, since InstanceFactory always returns the one stored activity.
            this.activityProvider = InstanceFactory.create(activity);
            this.openParamsProvider = DoubleCheck.provider(ActivityOpenHandlerFactory.create(contextAccessor, activityProvider));
            this.viewModelProvider = DoubleCheck.provider(OpenHandlerProvider.create(kioskContentSourceProvider, openParamsProvider));
            this.kioskFragmentHostProvider = DoubleCheck.provider(KioskFragmentHostFactory.create(contextAccessor, kioskBaseProvider));
            this.bookmarkStoreProvider = DoubleCheck.provider(BookmarkManagerFactory.create(contextAccessor));
            this.analyticsProvider = DoubleCheck.provider(ReaderSettingsFactory.create(contextAccessor));
            this.appComponentProvider = DoubleCheck.provider(SessionFactory.create(contextAccessor));
            this.bookmarkRepositoryProvider = DoubleCheck.provider(BookmarkManagerFactory2.create(contextAccessor));
            this.appInfoProvider = DoubleCheck.provider(ConfigFactory.create(contextAccessor));
            this.downloadControllerProvider = DoubleCheck.provider(KioskRepositoryFactory.create(contextAccessor));
            this.billingServiceProvider = DoubleCheck.provider(KioskTrackerFactory.create(contextAccessor));
            this.metadataSourceProvider = DoubleCheck.provider(ContentLoaderFactory.create(contextAccessor));
        }

        /**
         * Each get() here resolves immediately, so injecting a fragment creates any dependency not
         * built yet; presenterMode is passed as the plain field rather than through its provider.
         */
        private MultiIssueContentPresenterFragment injectFragment(MultiIssueContentPresenterFragment multiissuecontentpresenterfragment) {
            StorytellingPresenterMembersInjector.injectFragmentFactory(multiissuecontentpresenterfragment, presenterModuleProvider.get());
            StorytellingPresenterMembersInjector.injectMenuManager(multiissuecontentpresenterfragment, menuManagerProvider.get());
            StorytellingPresenterMembersInjector.injectActionUrlManager(multiissuecontentpresenterfragment, actionUrlManagerProvider.get());
            StorytellingPresenterMembersInjector.injectPresenterMode(multiissuecontentpresenterfragment, presenterMode);
            StorytellingPresenterMembersInjector.injectKioskManager(multiissuecontentpresenterfragment, kioskManagerProvider.get());
            StorytellingPresenterMembersInjector.injectContentRepository(multiissuecontentpresenterfragment, trackingListenerProvider.get());
            // Handed over as a factory, so viewModelProvider is not called here and the
            // IssueOpenViewModel is not created by this injection.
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
         * Content-level component built for one ContentRequest; it adds providers for the content
         * bundle and three request strings and feeds them, with activity-level providers, into the
         * StorytellingPresenter factory.
         */
        private final class FragmentComponent implements StorytellingPresenterComponent {

            private Provider<ContentBundleProvider> contentBundleProvider;

            /**
             * Backed by ModuleThirdStringProvider, so it yields the request's issue id; the next
             * two fields yield the content id and the content name.
             */
            private Provider<String> purpleIdProvider;

            private Provider<String> contentIdProvider;

            private Provider<String> contentNameProvider;

            private Provider<StorytellingPresenter> presenterProvider;

            private IssueViewModelFactory<StorytellingPresenter> presenterFactory() {
                return new IssueViewModelFactory<>(presenterProvider);
            }

            /**
             * contentBundleProvider and the three string providers must be assigned before
             * presenterProvider captures them; presenterProvider itself is not wrapped in
             * DoubleCheck, so no presenter is cached at this level.
             */
            private void initialize(final ContentRequest repository, final String contentId) {
                // ContentManagerProvider.getInstance() serves as the loader Provider; thanks to
                // the DoubleCheck wrapper, asBundleLoader runs only on the first get() of this
                // component.
                this.contentBundleProvider = DoubleCheck.provider(ContentRepositoryFactory.create(repository, ContentManagerProvider.getInstance()));
                this.purpleIdProvider = DoubleCheck.provider(ModuleThirdStringProvider.create(repository));
                this.contentIdProvider = DoubleCheck.provider(ModuleFirstStringProvider.create(repository));
                this.contentNameProvider = DoubleCheck.provider(ModuleSecondStringProvider.create(repository));
                this.presenterProvider = StorytellingStateFactory.create(presenterModeProvider, contentBundleProvider, kioskManagerProvider, bookmarkStoreProvider, trackingListenerProvider, kioskContentSourceProvider, purpleIdProvider, contentIdProvider, contentNameProvider);
            }

            /**
             * Resolves each dependency now except the presenter, which is passed as a factory over
             * presenterProvider.
             */
            private StorytellingFragment injectStorytellingFragment(StorytellingFragment storytellingfragment) {
                StorytellingInjector.setKioskModel(storytellingfragment, kioskBaseProvider.get());
                StorytellingInjector.setStorageManager(storytellingfragment, trackingListenerProvider.get());
                StorytellingInjector.setPresenterSettings(storytellingfragment, kioskFragmentHostProvider.get());
                StorytellingInjector.setPresenterProvider(storytellingfragment, presenterFactory());
                StorytellingInjector.setPresenterModule(storytellingfragment, presenterModuleProvider.get());
                StorytellingInjector.setBundleStore(storytellingfragment, analyticsProvider.get());
                return storytellingfragment;
            }

            /**
             * The returned builder creates a PagerComponent, the innermost level, which reads
             * providers of this component, the activity component and the outer component.
             */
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
             * build() requires both a StorytellingModule and an IssuePagerFragment and throws
             * IllegalStateException when either is missing.
             */
            private final class FragmentComponentBuilder implements StorytellingComponent3.StorytellingComponentBuilder {

                private StorytellingModule module;

                private IssuePagerFragment fragment;

                @Override
                public FragmentComponentBuilder setPresenterModule(StorytellingModule module) {
                    this.module = Preconditions.checkNotNull(module);
                    return this;
                }

                @Override
                public FragmentComponentBuilder setFragmentModule(IssuePagerFragment fragment) {
                    this.fragment = Preconditions.checkNotNull(fragment);
                    return this;
                }

                @Override
                public StorytellingComponent3 build() {
                    Preconditions.checkBuilderRequirement(module, StorytellingModule.class);
                    Preconditions.checkBuilderRequirement(fragment, IssuePagerFragment.class);
                    return new PagerComponent(module, fragment);
                }
            }

            /**
             * Bound to one IssuePagerFragment; besides injecting that fragment and the share
             * dialog, it returns the content loader, the kiosk context and the engine config
             * through getters.
             */
            private final class PagerComponent implements StorytellingComponent3 {

                private Provider<ContentStorage> contentStorageProvider;

                private Provider<StorytellingParams> storytellingParamsProvider;

                /**
                 * Shadows the activity-level viewModelProvider of the same name; inside this class
                 * the name refers to the IssuePagerFragmentViewModel provider.
                 */
                private Provider<IssuePagerFragmentViewModel> viewModelProvider;

                private Provider<ShareUrlProvider> shareUrlProvider;

                private Provider<FontResourceStore> fontResourceStoreProvider;

                private Provider<IssuePagerFragment> fragmentProvider;

                private Provider<EngineConfig> engineConfigProvider;

                private IssueViewModelFactory<IssuePagerFragmentViewModel> viewModelFactory() {
                    return new IssueViewModelFactory<>(viewModelProvider);
                }

                /**
                 * Order again follows dependencies: contentStorageProvider before
                 * fontResourceStoreProvider, storytellingParamsProvider before viewModelProvider,
                 * and fontResourceStoreProvider and fragmentProvider before engineConfigProvider,
                 * since each factory keeps the field value current at its creation.
                 */
                private void initialize(final StorytellingModule module, final IssuePagerFragment fragment) {
                    this.contentStorageProvider = DoubleCheck.provider(ContentItemFactory.create(module, kioskManagerProvider));
                    this.storytellingParamsProvider = DoubleCheck.provider(PresenterConfigFactory.create(module, applicationProvider));
                    this.viewModelProvider = DoubleCheck.provider(IssuePagerFragmentViewModelFactory.create(storytellingParamsProvider, appComponentProvider, kioskContentSourceProvider, presenterModeProvider, bookmarkRepositoryProvider, openParamsProvider));
                    this.shareUrlProvider = DoubleCheck.provider(ReaderStateFactory.create(appInfoProvider, downloadControllerProvider));
                    this.fontResourceStoreProvider = DoubleCheck.provider(EngineFactory.create(module, contentStorageProvider));
                    // The fragment given to the builder is the one the engine config factory
                    // receives, tying that config to this pager fragment.
                    this.fragmentProvider = InstanceFactory.create(fragment);
                    this.engineConfigProvider = DoubleCheck.provider(EngineWebViewFactory.create(module, applicationProvider, fontResourceStoreProvider, resourcesProvider, kioskBaseProvider, fragmentProvider));
                }

                /**
                 * Injects ten values, mixing activity-level and outer values (fragment factory,
                 * session, tracking, action URLs, billing) with pager-level ones; the view model
                 * goes in as a factory, while the rest are resolved now.
                 */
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

                /**
                 * The dialog gets the same memoized StorytellingParams and ShareUrlProvider as the
                 * pager fragment, so both see one instance per PagerComponent.
                 */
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

                private PagerComponent(StorytellingModule module, IssuePagerFragment fragment) {
                    initialize(module, fragment);
                }
            }
        }

        /**
         * Collects the ContentRequest and the content id; build() throws IllegalStateException if
         * either was never set.
         */
        private final class ActivityComponentBuilderImpl implements StorytellingPresenterComponent.PresenterComponentBuilder {

            private ContentRequest request;

            private String contentId;

            @Override
            public ActivityComponentBuilderImpl setContentModule(ContentRequest value) {
                this.request = Preconditions.checkNotNull(value);
                return this;
            }

            @Override
            public ActivityComponentBuilderImpl setContentId(String contentId) {
                this.contentId = Preconditions.checkNotNull(contentId);
                return this;
            }

            @Override
            public StorytellingPresenterComponent build() {
                Preconditions.checkBuilderRequirement(request, ContentRequest.class);
                Preconditions.checkBuilderRequirement(contentId, String.class);
                return new FragmentComponent(request, contentId);
            }
        }
    }

    /**
     * Static because no outer component exists yet; it needs an Application and a PresenterMode
     * before build() constructs one.
     */
    private static final class ComponentBuilder implements StorytellingComponent2.StorytellingComponentBuilder {

        private Application application;

        private PresenterMode presenterMode;

        @Override
        public ComponentBuilder application(Application application) {
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public ComponentBuilder presenterMode(PresenterMode instance) {
            this.presenterMode = Preconditions.checkNotNull(instance);
            return this;
        }

        @Override
        public StorytellingComponent2 build() {
            Preconditions.checkBuilderRequirement(application, Application.class);
            Preconditions.checkBuilderRequirement(presenterMode, PresenterMode.class);
            return new StorytellingComponentImpl(application, presenterMode);
        }
    }
}
