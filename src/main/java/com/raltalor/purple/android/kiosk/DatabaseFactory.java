package com.raltalor.purple.android.kiosk;

import android.app.Application;

import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase;

import h.b.d;
import h.b.g_2;
import k.a.a;

/**
 * Each get() passes the current Application to KioskModule to obtain the catalog database.
 */
public final class DatabaseFactory implements d<CatalogDatabase> {
    private final a<Application> applicationProvider;

    public DatabaseFactory(a<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static DatabaseFactory create(a<Application> applicationProvider) {
        return new DatabaseFactory(applicationProvider);
    }

    public static CatalogDatabase provideCatalogDatabase(Application application) {
        CatalogDatabase database = KioskModule.provideCatalogDatabase(application);
        // Checks the database from KioskModule before it is returned.
        g_2.e(database);
        return database;
    }

    @Override
    public CatalogDatabase get() {
        return provideCatalogDatabase(this.applicationProvider.get());
    }
}
