/*
 * Upgrades the catalog schema from version 16 to 17 by rebuilding each table through TableSchema,
 * with foreign keys switched off. For each table, forTable starts a schema, the column calls
 * inside apply record changes on it, and rebuild(database) applies them. The tables are handled
 * one after another in the order written. issues is processed twice and preview_issues three
 * times: add publication_id, fill it from issues with an UPDATE, then change it again. An
 * SQLException is logged and rethrown, and the finally block turns foreign keys back on whatever
 * the outcome.
 */
package com.raltalor.purple.android.catalog.db

import android.database.SQLException
import androidx.sqlite.db.SupportSQLiteDatabase
import com.raltalor.purple.android.preferences.TableSchema

object Migration16To17 : DatabaseMigration(16, 17) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            // Set before the first rebuild; while it is off, SQLite neither checks the references
            // declared in createTables nor runs their ON DELETE CASCADE actions.
            database.execSQL("PRAGMA foreign_keys=OFF;")
            // registry returns TableSchema's companion itself, so inside this apply block
            // table(...) calls forTable on it.
            TableSchema.registry.apply {
                // The results of the column calls inside each apply block are not used; apply
                // hands back the same schema object, and rebuild(database) then runs on it.
                table("issues").apply {
                    textColumn("name")
                    textColumn("locale")
                    integerColumn("sort_index")
                    integerColumn("version")
                    integerColumn("content_length")
                    integerColumn("number_of_pages")
                    integerColumn("display_name")
                    integerColumn("display_description")
                    integerColumn("thumbnail_url")
                    integerColumn("publication_id")
                    integerColumn("paid")
                }.rebuild(database)
                // This second issues pass starts from forTable again and runs after the first
                // issues rebuild has been applied.
                table("issues").apply {
                    integerColumn("coming_soon")
                    integerColumn("paid")
                    integerColumn("locked")
                    integerColumn("forceContentPageShareEnabled")
                    integerColumn("content_share_icon_disabled")
                    integerColumn("publication_date")
                }.rebuild(database)
                table("promo_contents").apply {
                    textColumn("coming_soon")
                    textColumn("display_description")
                    textColumn("display_name")
                    textColumn("product_id")
                    textColumn("publication_date")
                    textColumn("sort_index")
                    textColumn("thumbnail_url")
                    textColumn("locale")
                    textColumn("name")
                    integerColumn("sort_index")
                    integerColumn("version")
                    integerColumn("content_length")
                    integerColumn("number_of_pages")
                    integerColumn("publication_id")
                }.rebuild(database)
                table("assets").apply {
                    integerColumn("version")
                    integerColumn("content_length")
                    integerColumn("url")
                }.rebuild(database)
                table("content_bundles").apply {
                    integerColumn("version")
                    integerColumn("number_of_pages")
                    integerColumn("content_length")
                    integerColumn("url")
                }.rebuild(database)
                table("subscriptions").apply {
                    textColumn("name")
                    textColumn("locale")
                    integerColumn("publication_id")
                    integerColumn("display_description")
                    integerColumn("display_name")
                    integerColumn("unlocks_all_content_during_period")
                    integerColumn("period")
                    integerColumn("hidden")
                    integerColumn("sort_index")
                    integerColumn("thumbnail_url")
                }.rebuild(database)
                table("publications").apply {
                    textColumn("name")
                    textColumn("locale")
                    textColumn("free_consumption_days")
                    textColumn("version")
                    integerColumn("sort_index")
                    integerColumn("version")
                    integerColumn("print_subscription_enabled")
                    integerColumn("display_name")
                    integerColumn("display_description")
                    integerColumn("free_consumable")
                    integerColumn("current_issue_id")
                    integerColumn("thumbnail_url")
                }.rebuild(database)
                table("preview_issues").apply {
                    // publication_id is added in this pass because the UPDATE that follows writes
                    // to it. The UPDATE copies each preview's publication from issues through
                    // issue_id: a preview with issue_id a, where issue a has publication_id p,
                    // gets p, and a preview whose issue is missing gets NULL.
                    addColumn("publication_id", "TEXT", false, 0, null)
                    textColumn("coming_soon")
                    textColumn("display_description")
                    textColumn("product_id")
                    textColumn("publication_date")
                    textColumn("sort_index")
                    textColumn("thumbnail_url")
                    textColumn("name")
                    textColumn("locale")
                    integerColumn("display_name")
                    integerColumn("sort_index")
                    integerColumn("version")
                    integerColumn("content_length")
                    integerColumn("number_of_pages")
                }.rebuild(database)
                // Fill the new column from the issue each preview belongs to
                database.execSQL(
                    "UPDATE preview_issues SET publication_id = (SELECT " +
                            "issues.publication_id FROM issues WHERE issues.id = preview_issues.issue_id)",
                )
                // Runs only after the fill, so this change to publication_id applies to the values
                // already copied from issues.
                table("preview_issues").apply {
                    integerColumn("publication_id")
                }.rebuild(database)
                table("properties").apply {
                    integerColumn("value")
                    integerColumn("name")
                }.rebuild(database)
                table("thumbnails").apply {
                    integerColumn("kind")
                    integerColumn("url")
                }.rebuild(database)
                table("toc_settings").apply {
                    integerColumn("page_labels_enabled")
                    integerColumn("style")
                }.rebuild(database)
                table("categories").apply {
                    integerColumn("name")
                    integerColumn("thumbnail_url")
                }.rebuild(database)
            }
        } catch (e: SQLException) {
            // logger comes from the KLogging companion Helper, inherited from DatabaseMigration.
            logger.error(e) { "Error: ${e.message}" }
            // Rethrown so the failure leaves migrate and the upgrade to 17 does not complete; the
            // finally block still runs first.
            throw RuntimeException(e)
        } finally {
            // Runs on success and on failure alike, so foreign keys are not left off after this
            // migration.
            database.execSQL("PRAGMA foreign_keys=ON;")
        }
    }
}

// The rebuild steps above in TableSchema's own terms: the registry is its companion and a table
// its forTable; a "text column" is one the new table leaves out, an "integer column" one made
// NOT NULL (old nulls become '' or 0, see TableSchema.makeNullable).
private val TableSchema.Companion.registry get() = this
/**
 * Returns forTable's result unchanged; migrate reaches this through registry.
 */
private fun TableSchema.Companion.table(name: String) = forTable(name)
private fun TableSchema.textColumn(name: String) = excludeColumn(name)
private fun TableSchema.integerColumn(name: String) = makeNullable(name)
