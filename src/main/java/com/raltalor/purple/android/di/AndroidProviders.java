package com.raltalor.purple.android.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

/**
 * A collection of providers for Android {@link Context} related objects.
 * Objects can be retrieved by external code to enable storage and provisioning
 * using DI libraries like Dagger2.
 */
public abstract class AndroidProviders {

    /**
     * Provides the applications {@link Context} from a given {@link Application}.
     *
     * @param application the application object
     * @return the applications global {@link Context}
     */
    @NonNull
    public static Context getContext(final Application application) {
        // The application object already is its global context, so it is returned as is without
        // calling getApplicationContext().
        return application;
    }

    /**
     * Provides the applications {@link Resources} from a given {@link Application}.
     *
     * @param application the application object
     * @return the applications resources
     */
    @NonNull
    public static Resources getResources(final Application application) {
        // Resources follow the application's configuration, not an activity's, so
        // activity-specific overrides are not reflected.
        return application.getResources();
    }

    /**
     * Provides the default {@link SharedPreferences} for the given {@link Context}.
     *
     * @param context the application context
     * @return the default shared preferences
     */
    public static SharedPreferences getSharedPreferences(final Context context) {
        // Returns the default preferences file shared by the whole process; writes through it are
        // visible to every caller of this method.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Provides the systems {@link ConnectivityManager} for the given {@link Context}.
     *
     * @param context the current context
     * @return the instance of {@link ConnectivityManager} for the given context
     */
    public static ConnectivityManager getConnectivityManager(final Context context) {
        // The cast is unchecked; the service lookup for CONNECTIVITY_SERVICE can return null, and
        // that null is passed on.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
