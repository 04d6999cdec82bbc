package com.raltalor.purple.android.kiosk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.account.AccountService;
import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.bookmarks.BookmarkRepository;
import com.raltalor.purple.android.bookmarks.BookmarkStore;
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;
import com.raltalor.purple.android.config.AppInfo;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.config.StringResolver;
import com.raltalor.purple.android.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.DelegatingMessageListener;
import com.raltalor.purple.android.content.KioskContentSource;
import com.raltalor.purple.android.core.DeviceIdentifier;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.entitlement.UserRoleSource;
import com.raltalor.purple.android.files.FileErrorSource;
import com.raltalor.purple.android.kiosk.purchases.BillingService;
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager;
import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.plugin.Analytics;
import com.raltalor.purple.android.push.PushManager;
import com.raltalor.purple.android.resources.ResourceStore;
import com.raltalor.purple.android.di.tracking.ChangeStream;

import de.psdev.licensesdialog.NoticesXmlParser;
import de.psdev.licensesdialog.model.Notice;

import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Base kiosk implementation providing access to modules that are needed in common screens.
 * </p>
 */
public abstract class KioskBase implements ContentOpenHandler {

    /**
     * Shared by all instances; used only to report a failure to read the notices resource.
     */
    private static final Logger LOG = LoggerFactory.getLogger(KioskBase.class);
    protected Class<? extends Activity> activityClass;
    /**
     * Every provider starts as a NullProvider, so a getter called before its setter runs returns
     * whatever that provider yields instead of failing on a null field.
     */
    protected Provider<ContentManager> contentManagerProvider = NullProvider.create();
    protected Provider<AnalyticsTracker> kioskStateProvider = NullProvider.create();
    protected Provider<PushManager> pushManagerProvider = NullProvider.create();
    protected Provider<BookmarkStore> bookmarkStoreProvider = NullProvider.create();
    protected Provider<SettingsStore> configManagerProvider = NullProvider.create();
    protected Provider<ActionUrlManager> actionUrlManagerProvider = NullProvider.create();
    protected Provider<AppMenuPresenter> menuManagerProvider = NullProvider.create();
    protected Provider<BookmarkRepository> bookmarkHandlerProvider = NullProvider.create();
    protected Provider<ResourceStore> contentSourceProvider = NullProvider.create();
    protected Provider<DeviceIdentifier> sessionProvider = NullProvider.create();
    protected Provider<DelegatingMessageListener> contentStoreProvider = NullProvider.create();
    protected Provider<UserRoleSource> entitlementProvider = NullProvider.create();
    protected Provider<MetadataSource> navigatorProvider = NullProvider.create();
    protected Provider<FileErrorSource> networkProvider = NullProvider.create();
    protected Provider<ConnectivityMonitor> connectivityProvider = NullProvider.create();
    protected Provider<AppInfo> configProvider = NullProvider.create();
    protected Provider<ChangeStream> settingsProvider = NullProvider.create();
    protected Provider<StringResolver> preferencesProvider = NullProvider.create();
    protected Provider<ConsentManagementPlatform> consentProvider = NullProvider.create();
    protected Provider<Analytics> analyticsProvider = NullProvider.create();

    /**
     * The base context for this instance.
     */
    protected final Application mApplication;

    /**
     * @param application The application context to use for this instance.
     */
    protected KioskBase(Application application) {
        // The provider setters are not called by this constructor, so all getters except
        // getKioskState stay on their NullProvider defaults until the setters run.
        this.mApplication = application;
        // The constructor installs a ContextProvider built around a no-op listener;
        // setKioskStateProvider can replace it later.
        NoOpTrackingListener listener = new NoOpTrackingListener();
        kioskStateProvider = new ContextProvider(listener);
    }

	/**
	 * Reads a raw resource into a list of notices. Any exception while opening, parsing or closing
	 * is logged, and an empty list is returned in its place, so callers never see a failure here.
	 */
	protected static List<Notice> loadNotices(Resources resources, int resId) {
		// try-with-resources closes the stream on success and on failure alike.
		try (InputStream noticesFile = resources.openRawResource(resId)) {
			return NoticesXmlParser.parse(noticesFile).getNotices();
		} catch (Exception e) {
			// The exception is passed twice: once to fill the placeholder and once as the trailing
			// throwable, so the stack trace is logged as well.
			LOG.error("Error loading notices: {}", e, e);
			return Collections.emptyList();
		}
	}

    /**
     *@return The instance of this interface.
     */
    public FileErrorSource getNetwork() {
        // Each getter calls get() on every use; whether that gives a shared or a fresh instance
        // depends on the provider that was set.
        return networkProvider.get();
    }

    /**
     * This stays null until setActivityClass is called, because it has no default.
     */
    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    /**
     * @return The instance of this interface.
     */
    public MetadataSource getNavigator2() {
        return navigatorProvider.get();
    }

    /**
     * @return The instance of this interface.
     */
    public SettingsStore getConfigManager() {
        return configManagerProvider.get();
    }

    /**
     * @return The instance of this interface.
     */
    public BookmarkStore getBookmarkStore() {
        return bookmarkStoreProvider.get();
    }

    /**
     * @return The instance of this interface.
     */
    public abstract KioskDownloadController getKioskSession();

    /**
     * @return The instance of this interface.
     */
    public abstract BillingService getKioskContentLoader();

    /**
     * @return The instance of this interface.
     */
    public abstract SubscriptionCodesManager getKioskPermissions();

    /**
     * @return The instance of this interface.
     */
    public abstract EntitlementManager getEntitlementManager();

    public abstract String getKioskUrl();

    /**
     * @return The instance of this interface.
     */
    public AnalyticsTracker getKioskState() {
        // Unlike the other getters, this one has a working provider from the constructor, even if
        // setKioskStateProvider is never called.
        return kioskStateProvider.get();
    }

    public abstract Map<String, String> getKioskParameters();

    /**
     * @return The instance of this interface.
     */
    public UserRoleSource getEntitlement() {
        return entitlementProvider.get();
    }

    public abstract Collection<Notice> getNotices();

    /**
     * @return The instance of this interface.
     */
    public abstract AccountService getAccountManager();

    /**
     * @param callback The callback implementation.
     */
    public void completeCallback(KioskCallback callback) {
        // Always reports success and never calls onError; a subclass that can fail must override
        // this.
        callback.onSuccess();
    }

    /**
     * @param actionUrlManagerProvider The provider of this interface.
     */
    public void setActionUrlManagerProvider(Provider<ActionUrlManager> actionUrlManagerProvider) {
        // The setters accept any provider, null included; a null replaces the NullProvider default
        // and makes the matching getter throw.
        this.actionUrlManagerProvider = actionUrlManagerProvider;
    }

    /**
     *@param settingsProvider The provider of this interface.
     */
     public void setSettingsProvider(Provider<ChangeStream> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    /**
     * @param menuManagerProvider The provider of this interface.
     */
    public void setMenuManagerProvider(Provider<AppMenuPresenter> menuManagerProvider) {
        this.menuManagerProvider = menuManagerProvider;
    }

    /**
     *@param contentSourceProvider The provider of this interface.
     */
    public void setContentSourceProvider(Provider<ResourceStore> contentSourceProvider) {
        this.contentSourceProvider = contentSourceProvider;
    }

    /**
     * @return The instance of this interface.
     */
    public ActionUrlManager getActionUrlManager() {
        return actionUrlManagerProvider.get();
    }

    /**
     * @param bookmarkHandlerProvider The provider of this interface.
     */
    public void setBookmarkHandlerProvider(Provider<BookmarkRepository> bookmarkHandlerProvider) {
        this.bookmarkHandlerProvider = bookmarkHandlerProvider;
    }

    /**
     * @return The instance of this interface.
     */
    public ChangeStream getSettings() {
        return settingsProvider.get();
    }

    /**
     * @param configProvider The provider of this interface.
     */
    public void setConfigProvider(Provider<AppInfo> configProvider) {
        this.configProvider = configProvider;
    }

    /**
     * @param connectivityProvider The provider of this interface.
     */
    public void setConnectivityProvider(Provider<ConnectivityMonitor> connectivityProvider) {
        this.connectivityProvider = connectivityProvider;
    }

    /**
     * @return The instance of this interface.
     */
    public AppMenuPresenter getMenuManager() {
        return menuManagerProvider.get();
    }

    /**
     * @param consentProvider The provider of this interface.
     */
    public void setConsentProvider(Provider<ConsentManagementPlatform> consentProvider) {
        this.consentProvider = consentProvider;
    }

    /**
     * @return The instance of this interface.
     */
    public ResourceStore getContentSource() {
        return contentSourceProvider.get();
    }

    /**
     * @param contentStoreProvider The provider of this interface.
     */
    public void setContentStoreProvider(Provider<DelegatingMessageListener> contentStoreProvider) {
        this.contentStoreProvider = contentStoreProvider;
    }

    /**
     * @return The instance of this interface.
     */
    public BookmarkRepository getBookmarkHandler() {
        return bookmarkHandlerProvider.get();
    }

    /**
     * @param contentManagerProvider The provider of this interface.
     */
    public void setContentManagerProvider(Provider<ContentManager> contentManagerProvider) {
        this.contentManagerProvider = contentManagerProvider;
    }

    /**
     * @return The instance of this interface.
     */
    public AppInfo getConfig() {
        return configProvider.get();
    }

    /**
     * @param sessionProvider The provider of this interface.
     */
    public void setSessionProvider(Provider<DeviceIdentifier> sessionProvider) {
        this.sessionProvider = sessionProvider;
    }

    /**
     *@param preferencesProvider The provider of this interface.
     */
     public void setPreferencesProvider(Provider<StringResolver> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    /**
     *@return The instance of this interface.
     */
    public ConnectivityMonitor getConnectivity() {
        return connectivityProvider.get();
    }

    /**
     *@param networkProvider The provider of this interface.
     */
    public void setNetworkProvider(Provider<FileErrorSource> networkProvider) {
        this.networkProvider = networkProvider;
    }

    /**
     *@return The instance of this interface.
     */
    public ConsentManagementPlatform getConsent() {
        return consentProvider.get();
    }

    /**
     *@param kioskActivityClass The activity class to use.
     */
    public void setActivityClass(Class<? extends Activity> kioskActivityClass) {
        // A null argument is stored as given.
        this.activityClass = kioskActivityClass;
    }

    /**
     *@param navigatorProvider The provider of this interface.
     */
    public void setNavigatorProvider(Provider<MetadataSource> navigatorProvider) {
        this.navigatorProvider = navigatorProvider;
    }

    /**
     *@return The instance of this interface.
     */
    public ContentManager getContentManager() {
        return contentManagerProvider.get();
    }

    /**
     *@param analyticsProvider The provider of this interface.
     */
    public void setAnalyticsProvider(Provider<Analytics> analyticsProvider) {
        this.analyticsProvider = analyticsProvider;
    }

    /**
     * @param pushManagerProvider The provider of this interface.
     */
    public void setPushManagerProvider(Provider<PushManager> pushManagerProvider) {
        this.pushManagerProvider = pushManagerProvider;
    }

    /**
     * @return The instance of this interface.
     */
    public DeviceIdentifier getSession() {
        return sessionProvider.get();
    }

    /**
     * @param configManagerProvider The provider of this interface.
     */
    public void setConfigManagerProvider(Provider<SettingsStore> configManagerProvider) {
        this.configManagerProvider = configManagerProvider;
    }

    /**
     * @return The instance of this interface.
     */
    public abstract KioskContentSource getContentDownloader();

    /**
     * The names the web bridge and the reader use for {@link #getContentDownloader()} and
     * {@link #getKioskRouter()}.
     */
    public KioskContentSource getContentDownloader2() {
        return getContentDownloader();
    }

    public KioskContentSource getDownloadableIssueService() {
        return getContentDownloader();
    }

    public KioskFragmentHost getIssueCleanupManager() {
        return getKioskRouter();
    }

    /**
     * @param bookmarkStoreProvider The provider of this interface.
     */
    public void setBookmarkStoreProvider(Provider<BookmarkStore> bookmarkStoreProvider) {
        this.bookmarkStoreProvider = bookmarkStoreProvider;
    }

    /**
     * @param kioskStateProvider The provider of this interface.
     */
    public void setKioskStateProvider(Provider<AnalyticsTracker> kioskStateProvider) {
        // Replacing this provider discards the ContextProvider installed by the constructor.
        this.kioskStateProvider = kioskStateProvider;
    }

    /**
     * @return The instance of this interface.
     */
    public StringResolver getPreferences() {
        return preferencesProvider.get();
    }

    /**
     * @param entitlementProvider The provider of this interface.
     */
    public void setEntitlementProvider(Provider<UserRoleSource> entitlementProvider) {
        this.entitlementProvider = entitlementProvider;
    }

    /**
     * @param fragment The fragment to show.
     */
    public abstract void showFragment(Fragment fragment);

    /**
     * @return The instance of this interface.
     */
    public abstract KioskFragmentHost getKioskRouter();

    /**
     * @return The instance of this interface.
     */
    public abstract KioskRepository getKioskScreen();

    public abstract Class<? extends KioskFragment> getKioskFragmentClass();

    /**
     * These lifecycle hooks do nothing here; subclasses override them where needed.
     */
    public void onResume() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onStop() {}

    /**
     * Interface for callbacks after completing tasks.
     */
    public interface KioskCallback {

        /**
         * The task has completed successfully.
         */
        void onSuccess();

        /**
         * The task has failed.
         *
         * @param exception The cause for the failing of the task.
         */
        void onError(Exception exception);
    }

}
