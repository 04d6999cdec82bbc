/*
 * Supplies the CatalogDatabase for dependency injection by resolving the Application and passing
 * it to KioskModule.provideCatalogDatabase.
 */
package com.raltalor.purple.android.kiosk;

import android.app.Application;

import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseFactory implements Factory<CatalogDatabase> {
    private final Provider<Application> applicationProvider;

    public DatabaseFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static DatabaseFactory create(Provider<Application> applicationProvider) {
        return new DatabaseFactory(applicationProvider);
    }

    public static CatalogDatabase provideCatalogDatabase(Application application) {
        CatalogDatabase database = KioskModule.provideCatalogDatabase(application);
        // NullPointerException is thrown here if the module returns null, before the database
        // reaches any consumer.
        Preconditions.checkNotNullFromProvides(database);
        return database;
    }

    @Override
    public CatalogDatabase get() {
        // This factory keeps no instance of its own; each get() resolves the Application and calls
        // the module again.
        return provideCatalogDatabase(this.applicationProvider.get());
    }
}
