/*
 * Base for the catalog database's versioned Room migrations, plus the shared SQL helpers they
 * call. Each subclass fixes its start and end version through the constructor and overrides
 * migrate. The Helper companion gives the subclasses a logger. It also provides dropTableSql for
 * DROP TABLE IF EXISTS statements and createTables, which issues the whole set of CREATE TABLE IF
 * NOT EXISTS statements for the catalog schema. Migration1To10 drops tables with dropTableSql and
 * then calls createTables, and Migration9To10 uses dropTableSql to remove its temporary copy of
 * thumbnails.
 */
package com.raltalor.purple.android.catalog.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import mu.KLogging
import java.util.Locale

/**
 * Passes both versions straight to Room's Migration; objects such as Migration16To17 extend it
 * with fixed values like (16, 17) and supply migrate.
 */
abstract class DatabaseMigration(startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {

    /**
     * The companion is named, so subclasses call Helper.dropTableSql and Helper.createTables;
     * extending KLogging supplies the logger that Migration9To10 and Migration16To17 use in their
     * error handlers.
     */
    companion object Helper : KLogging() {
        /**
         * Locale.ENGLISH keeps the formatting independent of the device locale. The name is
         * inserted unquoted, so it must be a plain identifier, e.g. thumbnails_old gives DROP
         * TABLE IF EXISTS thumbnails_old. IF EXISTS makes the statement a no-op when the table is
         * absent.
         */
        fun dropTableSql(tableName: String): String {
            return String.format(Locale.ENGLISH, "DROP TABLE IF EXISTS %s", tableName)
        }

        // region Table scripts
        fun createTables(database: SupportSQLiteDatabase) {
            // Creates ten tables, each referenced table before the tables that point at it. IF NOT
            // EXISTS means an existing table keeps its current columns and rows, so this only
            // fills in missing tables. publications is the root and has no foreign keys.
            database.execSQL(
                ("CREATE TABLE IF NOT EXISTS publications\n" +
                        "(\n" +
                        "    id TEXT PRIMARY KEY,\n" +
                        "    sort_index INTEGER,\n" +
                        "    version INTEGER,\n" +
                        "    current_issue_id TEXT,\n" +
                        "    print_subscription_enabled INTEGER,\n" +
                        "    free_consumable INTEGER,\n" +
                        "    free_consumption_days INTEGER,\n" +
                        "    display_description TEXT,\n" +
                        "    display_name TEXT,\n" +
                        "    name TEXT,\n" +
                        "    locale TEXT,\n" +
                        "    thumbnail_url TEXT\n" +
                        ");")
            )
            // Each issue belongs to a publication. DEFERRABLE INITIALLY DEFERRED puts the check
            // off until commit, so within one transaction an issue may be written before its
            // publication. ON DELETE CASCADE removes issues with their publication when foreign
            // keys are enforced.
            database.execSQL(
                ("CREATE TABLE IF NOT EXISTS issues\n" +
                        "(\n" +
                        "    id TEXT PRIMARY KEY,\n" +
                        "    external_id TEXT,\n" +
                        "    paid INTEGER,\n" +
                        "    locked INTEGER,\n" +
                        "    publication_id TEXT,\n" +
                        "    sort_index INTEGER,\n" +
                        "    version INTEGER,\n" +
                        "    coming_soon INTEGER,\n" +
                        "    content_length INTEGER,\n" +
                        "    publication_date INTEGER,\n" +
                        "    number_of_pages INTEGER,\n" +
                        "    filtered_by_tags INTEGER,\n" +
                        "    product_id TEXT,\n" +
                        "    display_description TEXT,\n" +
                        "    display_name TEXT,\n" +
                        "    name TEXT,\n" +
                        "    locale TEXT,\n" +
                        "    thumbnail_url TEXT,\n" +
                        "    alias TEXT,\n" +
                        "    forceContentPageShareEnabled INTEGER,\n" +
                        "    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                        ");")
            )
            // Preview issues hang off an issue through issue_id and cascade with it; this
            // definition has no publication_id, a column that Migration16To17 adds and fills from
            // the owning issue.
            database.execSQL(
                ("CREATE TABLE IF NOT EXISTS preview_issues\n" +
                        "(\n" +
                        "    id TEXT PRIMARY KEY,\n" +
                        "    sort_index INTEGER,\n" +
                        "    version INTEGER,\n" +
                        "    coming_soon INTEGER,\n" +
                        "    content_length INTEGER,\n" +
                        "    publication_date INTEGER,\n" +
                        "    number_of_pages INTEGER,\n" +
                        "    filtered_by_tags INTEGER,\n" +
                        "    product_id TEXT,\n" +
                        "    display_description TEXT,\n" +
                        "    display_name TEXT,\n" +
                        "    name TEXT,\n" +
                        "    locale TEXT,\n" +
                        "    thumbnail_url TEXT,\n" +
                        "    issue_id TEXT,\n" +
                        "    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                        ");")
            )
            // Subscriptions belong to a publication and cascade with it; period is stored as TEXT.
            database.execSQL(
                ("CREATE TABLE IF NOT EXISTS subscriptions\n" +
                        "(\n" +
                        "    id TEXT PRIMARY KEY,\n" +
                        "    unlocks_all_content_during_period INTEGER,\n" +
                        "    hidden INTEGER,\n" +
                        "    sort_index INTEGER,\n" +
                        "    period TEXT,\n" +
                        "    publication_id TEXT,\n" +
                        "    product_id TEXT,\n" +
                        "    display_description TEXT,\n" +
                        "    display_name TEXT,\n" +
                        "    name TEXT,\n" +
                        "    locale TEXT,\n" +
                        "    thumbnail_url TEXT,\n" +
                        "    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                        ");")
            )
            // Like the other statements this uses IF NOT EXISTS, so it is skipped when
            // promo_contents already exists.
            database.execSQL(
                ("CREATE TABLE IF NOT EXISTS promo_contents\n" +
                        "(\n" +
                        "    id TEXT PRIMARY KEY,\n" +
                        "    sort_index INTEGER,\n" +
                        "    version INTEGER,\n" +
                        "    coming_soon INTEGER,\n" +
                        "    content_length INTEGER,\n" +
                        "    publication_date INTEGER,\n" +
                        "    number_of_pages INTEGER,\n" +
                        "    filtered_by_tags INTEGER,\n" +
                        "    product_id TEXT,\n" +
                        "    display_description TEXT,\n" +
                        "    display_name TEXT,\n" +
                        "    name TEXT,\n" +
                        "    locale TEXT,\n" +
                        "    thumbnail_url TEXT\n" +
                        ");")
            )
            // An asset row has three nullable parent columns, so it can belong to an issue, a
            // preview issue or a promo content; deleting any parent it points at deletes the asset
            // too.
            database.execSQL(
                ("CREATE TABLE IF NOT EXISTS assets\n" +
                        "(\n" +
                        "    id TEXT PRIMARY KEY,\n" +
                        "    version INTEGER,\n" +
                        "    url TEXT,\n" +
                        "    content_length INTEGER,\n" +
                        "    issue_id TEXT,\n" +
                        "    preview_issue_id TEXT,\n" +
                        "    promo_content_id TEXT,\n" +
                        "    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                        "    FOREIGN KEY (preview_issue_id) REFERENCES preview_issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                        "    FOREIGN KEY (promo_content_id) REFERENCES promo_contents(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                        ");")
            )
            // Same parents and cascades as assets, plus number_of_pages, which Migration6To7 added
            // with DEFAULT 0 for older databases.
            database.execSQL(
                ("CREATE TABLE IF NOT EXISTS content_bundles\n" +
                        "(\n" +
                        "    id TEXT PRIMARY KEY,\n" +
                        "    version INTEGER,\n" +
                        "    url TEXT,\n" +
                        "    content_length INTEGER,\n" +
                        "    issue_id TEXT,\n" +
                        "    preview_issue_id TEXT,\n" +
                        "    promo_content_id TEXT,\n" +
                        "    number_of_pages INTEGER,\n" +
                        "    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                        "    FOREIGN KEY (preview_issue_id) REFERENCES preview_issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                        "    FOREIGN KEY (promo_content_id) REFERENCES promo_contents(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                        ");")
            )
            // Name and value pairs attached to an issue, a publication or a subscription, with
            // each reference cascading on delete.
            database.execSQL(
                ("CREATE TABLE IF NOT EXISTS properties\n" +
                        "(\n" +
                        "    id TEXT PRIMARY KEY,\n" +
                        "    name TEXT,\n" +
                        "    value TEXT,\n" +
                        "    issue_id TEXT,\n" +
                        "    publication_id TEXT,\n" +
                        "    subscription_id TEXT,\n" +
                        "    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                        "    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                        "    FOREIGN KEY (subscription_id) REFERENCES subscriptions(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                        ");")
            )
            // Thumbnails point at an issue or a publication; Migration9To10 rebuilds this table
            // into exactly this shape.
            database.execSQL(
                ("CREATE TABLE IF NOT EXISTS thumbnails\n" +
                        "(\n" +
                        "    id TEXT PRIMARY KEY,\n" +
                        "    kind TEXT,\n" +
                        "    url TEXT,\n" +
                        "    issue_id TEXT,\n" +
                        "    publication_id TEXT,\n" +
                        "    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                        "    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                        ");")
            )
            // publication_id is both the primary key and a foreign key, so a publication has at
            // most one toc_settings row and loses it when deleted; Migration8To9 issues the same
            // statement.
            database.execSQL(
                ("CREATE TABLE IF NOT EXISTS toc_settings\n" +
                        "(\n" +
                        "    publication_id TEXT PRIMARY KEY,\n" +
                        "    page_labels_enabled INTEGER,\n" +
                        "    style TEXT,\n" +
                        "    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                        ");")
            )
        }
        // endregion
    }
}
