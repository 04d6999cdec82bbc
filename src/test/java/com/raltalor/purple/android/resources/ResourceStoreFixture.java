/*
 * Builds a DefaultResourceStore from real collaborators. Its settings live in shared preferences,
 * with the resources URL and time stamp pointing at a BackendServer's resources route. It also
 * gets a URL builder with a fixed device id, the platform's connectivity manager and a plain
 * OkHttpClient. update subscribes to the store's update and runs the main looper until a result
 * arrives.
 */
package com.raltalor.purple.android.resources;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl;
import com.raltalor.purple.android.commons.network.UrlQueryBuilder;
import com.raltalor.purple.android.config.AppConfig;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.config.ReleaseMode;
import com.raltalor.purple.android.core.DeviceIdentifier;
import com.raltalor.purple.android.preferences.SharedPreferenceStore;
import com.raltalor.purple.android.settings.PersistentSettings;
import com.raltalor.purple.android.status.ResourceUpdateResult;

import backend.BackendServer;
import backend.ResourcesRoute;
import io.reactivex.Completable;
import io.reactivex.observers.TestObserver;
import okhttp3.OkHttpClient;

/** The app's resource store, built as the object graph builds it, with the backend stand-in's settings. */
public final class ResourceStoreFixture {

    public final Application app;
    /**
     * The same object is given to the config; tests change its URL and time stamp later, and the
     * next update uses the new values.
     */
    public final AppConfig settings = new AppConfig();
    public final DefaultResourceStore store;

    public ResourceStoreFixture(Application app, BackendServer backend) {
        this.app = app;
        // One preferences store backs both the persistent settings and the resource store.
        SharedPreferenceStore preferences = new SharedPreferenceStore(app.getResources(),
                app.getSharedPreferences("app_settings", Context.MODE_PRIVATE));
        AppConfig2 config = new AppConfig2(app, new PersistentSettings(app, preferences), null);
        settings.setResourcesUrl(backend.getBaseUrl() + ResourcesRoute.PATH);
        settings.setResourcesLastModified(ResourcesRoute.LAST_MODIFIED);
        config.setSettings(settings);
        // A fixed device id whose init completes at once.
        DeviceIdentifier deviceId = new DeviceIdentifier() {
            @Override
            public String getDeviceId() {
                return "device-1";
            }

            @Override
            public Completable init() {
                return Completable.complete();
            }
        };
        // Query values for the URL builder: app id, release mode, version and the fixed device id.
        UrlQueryBuilder urls = new UrlQueryBuilder(app, "app-1", ReleaseMode.RELEASE, "1.0", deviceId);
        ConnectivityServiceImpl connectivity = new ConnectivityServiceImpl(app,
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        store = new DefaultResourceStore(app, preferences, config, urls, connectivity, new OkHttpClient());
    }

    /** Runs an update, letting the main looper deliver the background task's result. */
    public ResourceUpdateResult update(boolean force) throws InterruptedException {
        TestObserver<ResourceUpdateResult> result = store.update(force).test();
        // Up to 1000 rounds of 10 ms, about 10 s, until a value or an error arrives.
        for (int i = 0; i < 1000 && result.valueCount() == 0 && result.errorCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // An error fails here; after a timeout with neither a value nor an error, get(0) throws
        // instead.
        result.assertNoErrors();
        return result.values().get(0);
    }
}
