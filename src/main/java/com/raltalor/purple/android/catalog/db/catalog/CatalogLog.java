/*
 * Holds one KLogger, created once at class load under the name "Migrations", which callers fetch
 * through the getter.
 */
package com.raltalor.purple.android.catalog.db.catalog;

public final class CatalogLog {
    private static final mu.KLogger logger;

    static {
        logger = mu.KotlinLogging.INSTANCE.logger("Migrations");
    }

    public static final mu.KLogger getLogger() {
        return logger;
    }
}
