package com.raltalor.purple.android.catalog.db.catalog;

public final class CatalogLog {
    /**
     * A single logger instance is created when the class loads.
     */
    private static final l.b logger;

    static {
        logger = l.e_2.a.a("Migrations");
    }

    public static final l.b getLogger() {
        return logger;
    }
}
