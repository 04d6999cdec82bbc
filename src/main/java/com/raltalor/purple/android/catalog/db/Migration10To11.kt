/*
 * Rebuilds every catalog table for the 10-to-11 step by replacing each one with a freshly created
 * table that has the listed columns, primary key, foreign keys with cascading deletes, and
 * indexes. migrate switches foreign-key enforcement off, calls one helper per table, and then
 * switches it back on. Each helper follows the same fixed sequence: rename the live table to a
 * name ending in _old, create the new table under the original name, add its indexes, copy the
 * rows across by named columns, and drop the _old table. The helpers share no state apart from the
 * database handle.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The private constructor makes the companion field the only instance; 10 and 11 are the schema
 * versions this step migrates between.
 */
class Migration10To11 private constructor() :
    DatabaseMigration(10, 11) {

    companion object {
        @JvmField
        val MIGRATION_10_11: Migration10To11 = Migration10To11()
    }

    /**
     * Enforcement goes off before the first rename so that, while a parent exists only under its
     * _old name, copying child rows is not checked against it and dropping an _old parent does not
     * cascade deletes into children. The final ON runs only after every helper has returned.
     */
    public override fun migrate(database: SupportSQLiteDatabase) {
        // disable foreign key support
        database.execSQL("PRAGMA foreign_keys=OFF;")

        // rebuild tables
        recreateAssetsTable(database)
        // The order is not parent-first: assets, which references issues, is rebuilt before
        // issues. With enforcement off, each helper copies only its own rows and does not depend
        // on the others having run.
        recreateIssuesTable(database)
        recreateContentBundlesTable(database)
        recreatePreviewIssuesTable(database)
        recreatePromoContentsTable(database)
        recreatePropertiesTable(database)
        recreatePublicationsTable(database)
        recreateSubscriptionsTable(database)
        recreateThumbnailsTable(database)
        // toc_settings is rebuilt last, after publications, which its only foreign key points at.
        recreateTocSettingsTable(database)

        // re-enable foreign key support
        database.execSQL("PRAGMA foreign_keys=ON;")
    }

    /**
     * Rebuilds assets, whose rows may each point at an issue, a preview issue or a promo content;
     * once keys are enforced again, deleting any of those parents deletes the asset.
     */
    private fun recreateAssetsTable(database: SupportSQLiteDatabase) {
        // The rename has to come first: with a table named assets still present, the CREATE TABLE
        // IF NOT EXISTS below would do nothing.
        database.execSQL("ALTER TABLE `assets` RENAME TO `assets_old`;")

        // recreate new `assets` table
        database.execSQL("CREATE TABLE IF NOT EXISTS `assets` (`version` INTEGER, `url` TEXT, `content_length` INTEGER, `issue_id` TEXT, `preview_issue_id` TEXT, `promo_content_id` TEXT, `id` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`issue_id`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`preview_issue_id`) REFERENCES `preview_issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`promo_content_id`) REFERENCES `promo_contents`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")

        // recreate indexes on the new table
        database.execSQL("CREATE UNIQUE INDEX `index_assets_issue_id_preview_issue_id_promo_content_id` ON `assets` (`issue_id`, `preview_issue_id`, `promo_content_id`)")
        // Each foreign-key column gets its own plain index, so SQLite can find the child rows of a
        // given parent, which is the lookup a cascading delete performs.
        database.execSQL("CREATE  INDEX `index_assets_issue_id` ON `assets` (`issue_id`)")
        database.execSQL("CREATE  INDEX `index_assets_preview_issue_id` ON `assets` (`preview_issue_id`)")
        // The unique index above treats NULLs as distinct: two rows with issue_id 'a' and the
        // other two columns NULL are both allowed, but a second ('a','p','c') row would make the
        // copy fail.
        database.execSQL("CREATE  INDEX `index_assets_promo_content_id` ON `assets` (`promo_content_id`)")

        // copy data from `assets_old` into `assets`
        database.execSQL(
            "INSERT INTO `assets`(`id`, `version`, `url`, `content_length`, `issue_id`, `preview_issue_id`, `promo_content_id`)\n" +
                    "SELECT `id`, `version`, `url`, `content_length`, `issue_id`, `preview_issue_id`, `promo_content_id`\n" +
                    "FROM `assets_old`"
        )

        // drop temporary table
        database.execSQL("DROP TABLE `assets_old`;")
    }

    /**
     * The steps are the same as for assets, plus number_of_pages. The copy names its columns in
     * both INSERT and SELECT, so the column order in the _old table does not matter, but every
     * listed column must exist there or the statement fails.
     */
    private fun recreateContentBundlesTable(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `content_bundles` RENAME TO `content_bundles_old`;")

        // recreate new `content_bundles` table
        database.execSQL("CREATE TABLE IF NOT EXISTS `content_bundles` (`version` INTEGER, `url` TEXT, `content_length` INTEGER, `issue_id` TEXT, `preview_issue_id` TEXT, `promo_content_id` TEXT, `id` TEXT NOT NULL, `number_of_pages` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`issue_id`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`preview_issue_id`) REFERENCES `preview_issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`promo_content_id`) REFERENCES `promo_contents`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")

        // recreate indexes on new table
        database.execSQL("CREATE UNIQUE INDEX `index_content_bundles_issue_id_preview_issue_id_promo_content_id` ON `content_bundles` (`issue_id`, `preview_issue_id`, `promo_content_id`)")
        database.execSQL("CREATE  INDEX `index_content_bundles_issue_id` ON `content_bundles` (`issue_id`)")
        database.execSQL("CREATE  INDEX `index_content_bundles_preview_issue_id` ON `content_bundles` (`preview_issue_id`)")
        database.execSQL("CREATE  INDEX `index_content_bundles_promo_content_id` ON `content_bundles` (`promo_content_id`)")

        // copy data from `content_bundles_old` into `content_bundles`
        database.execSQL(
            "INSERT INTO `content_bundles`(`id`, `version`, `url`, `content_length`, `issue_id`, `preview_issue_id`, `promo_content_id`, `number_of_pages`)\n" +
                    "SELECT `id`, `version`, `url`, `content_length`, `issue_id`, `preview_issue_id`, `promo_content_id`, `number_of_pages`\n" +
                    "FROM `content_bundles_old`"
        )

        // drop temporary table
        database.execSQL("DROP TABLE `content_bundles_old`;")
    }

    /**
     * Rebuilds issues, whose single foreign key points to publications. Deleting a publication
     * removes its issues, and through their own keys also the assets, content bundles, preview
     * issues, properties and thumbnails that point at those issues.
     */
    private fun recreateIssuesTable(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `issues` RENAME TO `issues_old`;")

        // recreate new `issues` table
        database.execSQL("CREATE TABLE IF NOT EXISTS `issues` (`display_description` TEXT, `display_name` TEXT, `name` TEXT, `locale` TEXT, `thumbnail_url` TEXT, `product_id` TEXT, `sort_index` INTEGER, `version` INTEGER, `coming_soon` INTEGER, `content_length` INTEGER, `publication_date` INTEGER, `number_of_pages` INTEGER, `filtered_by_tags` INTEGER, `id` TEXT NOT NULL, `external_id` TEXT, `paid` INTEGER, `locked` INTEGER, `publication_id` TEXT, `alias` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`publication_id`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")

        // recreate indexes on new table
        database.execSQL("CREATE  INDEX `index_issues_publication_id` ON `issues` (`publication_id`)")

        // copy data from `issues_old` into `issues`
        database.execSQL(
            "INSERT INTO `issues`(`id`, `display_description`, `display_name`, `name`, `locale`, `thumbnail_url`, `product_id`, `sort_index`, `version`, `coming_soon`, `content_length`, `publication_date`, `number_of_pages`, `filtered_by_tags`, `external_id`, `paid`, `locked`, `publication_id`, `alias`)\n" +
                    "SELECT `id`, `display_description`, `display_name`, `name`, `locale`, `thumbnail_url`, `product_id`, `sort_index`, `version`, `coming_soon`, `content_length`, `publication_date`, `number_of_pages`, `filtered_by_tags`, `external_id`, `paid`, `locked`, `publication_id`, `alias`\n" +
                    "FROM `issues_old`"
        )

        // drop temporary table
        database.execSQL("DROP TABLE `issues_old`;")
    }

    /**
     * Rebuilds preview_issues; each row may point at one issue and is deleted with it.
     */
    private fun recreatePreviewIssuesTable(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `preview_issues` RENAME TO `preview_issues_old`;")

        // recreate new `preview_issues` table
        database.execSQL("CREATE TABLE IF NOT EXISTS `preview_issues` (`display_description` TEXT, `display_name` TEXT, `name` TEXT, `locale` TEXT, `thumbnail_url` TEXT, `product_id` TEXT, `sort_index` INTEGER, `version` INTEGER, `coming_soon` INTEGER, `content_length` INTEGER, `publication_date` INTEGER, `number_of_pages` INTEGER, `filtered_by_tags` INTEGER, `id` TEXT NOT NULL, `issue_id` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`issue_id`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")

        // recreate indexes on new table
        database.execSQL("CREATE  INDEX `index_preview_issues_issue_id` ON `preview_issues` (`issue_id`)")

        // copy data from `preview_issues_old` into `preview_issues`
        database.execSQL(
            "INSERT INTO `preview_issues`(`id`, `display_description`, `display_name`, `name`, `locale`, `thumbnail_url`, `product_id`, `sort_index`, `version`, `coming_soon`, `content_length`, `publication_date`, `number_of_pages`, `filtered_by_tags`, `issue_id`)\n" +
                    "SELECT `id`, `display_description`, `display_name`, `name`, `locale`, `thumbnail_url`, `product_id`, `sort_index`, `version`, `coming_soon`, `content_length`, `publication_date`, `number_of_pages`, `filtered_by_tags`, `issue_id`\n" +
                    "FROM `preview_issues_old`"
        )

        // drop temporary table
        database.execSQL("DROP TABLE `preview_issues_old`;")
    }

    /**
     * promo_contents has no foreign key of its own, so only the primary key is declared and no
     * extra index is created; assets and content_bundles point at it.
     */
    private fun recreatePromoContentsTable(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `promo_contents` RENAME TO `promo_contents_old`;")

        // recreate new `promo_contents` table
        database.execSQL("CREATE TABLE IF NOT EXISTS `promo_contents` (`display_description` TEXT, `display_name` TEXT, `name` TEXT, `locale` TEXT, `thumbnail_url` TEXT, `product_id` TEXT, `sort_index` INTEGER, `version` INTEGER, `coming_soon` INTEGER, `content_length` INTEGER, `publication_date` INTEGER, `number_of_pages` INTEGER, `filtered_by_tags` INTEGER, `id` TEXT NOT NULL, PRIMARY KEY(`id`))")

        // copy data from `promo_contents_old` into `promo_contents`
        database.execSQL(
            "INSERT INTO `promo_contents`(`id`, `display_description`, `display_name`, `name`, `locale`, `thumbnail_url`, `product_id`, `sort_index`, `version`, `coming_soon`, `content_length`, `publication_date`, `number_of_pages`, `filtered_by_tags`)\n" +
                    "SELECT `id`, `display_description`, `display_name`, `name`, `locale`, `thumbnail_url`, `product_id`, `sort_index`, `version`, `coming_soon`, `content_length`, `publication_date`, `number_of_pages`, `filtered_by_tags`\n" +
                    "FROM `promo_contents_old`"
        )

        // drop temporary table
        database.execSQL("DROP TABLE `promo_contents_old`;")
    }

    /**
     * Rebuilds properties, which may belong to an issue, a publication or a subscription. The
     * unique index over those three columns rejects two rows ('i1','p1','s1') but allows repeats
     * once any of the three is NULL.
     */
    private fun recreatePropertiesTable(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `properties` RENAME TO `properties_old`;")

        // recreate new `properties` table
        database.execSQL("CREATE TABLE IF NOT EXISTS `properties` (`id` TEXT NOT NULL, `name` TEXT, `value` TEXT, `issue_id` TEXT, `publication_id` TEXT, `subscription_id` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`issue_id`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`publication_id`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`subscription_id`) REFERENCES `subscriptions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")

        // recreate indexes on new table
        database.execSQL("CREATE UNIQUE INDEX `index_properties_issue_id_publication_id_subscription_id` ON `properties` (`issue_id`, `publication_id`, `subscription_id`)")
        // One plain index per parent column, used when finding the properties of a given issue,
        // publication or subscription.
        database.execSQL("CREATE  INDEX `index_properties_issue_id` ON `properties` (`issue_id`)")
        database.execSQL("CREATE  INDEX `index_properties_publication_id` ON `properties` (`publication_id`)")
        database.execSQL("CREATE  INDEX `index_properties_subscription_id` ON `properties` (`subscription_id`)")

        // copy data from `properties_old` into `properties`
        database.execSQL(
            "INSERT INTO `properties`(`id`, `name`, `value`, `issue_id`, `publication_id`, `subscription_id`)\n" +
                    "SELECT `id`, `name`, `value`, `issue_id`, `publication_id`, `subscription_id`\n" +
                    "FROM `properties_old`"
        )

        // drop temporary table
        database.execSQL("DROP TABLE `properties_old`;")
    }

    /**
     * publications references no other table; current_issue_id is plain TEXT with no foreign key,
     * so its value is not checked against issues.
     */
    private fun recreatePublicationsTable(database: SupportSQLiteDatabase) {
        // Ids are copied unchanged, which keeps the foreign keys in other tables matching existing
        // rows after each rebuild.
        database.execSQL("ALTER TABLE `publications` RENAME TO `publications_old`;")

        // recreate new `publications` table
        database.execSQL("CREATE TABLE IF NOT EXISTS `publications` (`display_description` TEXT, `display_name` TEXT, `name` TEXT, `locale` TEXT, `thumbnail_url` TEXT, `id` TEXT NOT NULL, `sort_index` INTEGER, `version` INTEGER, `current_issue_id` TEXT, `print_subscription_enabled` INTEGER, `free_consumable` INTEGER, `free_consumption_days` INTEGER, PRIMARY KEY(`id`))")

        // copy data from `publications_old` into `publications`
        database.execSQL(
            "INSERT INTO `publications`(`id`, `display_description`, `display_name`, `name`, `locale`, `thumbnail_url`, `sort_index`, `version`, `current_issue_id`, `print_subscription_enabled`, `free_consumable`, `free_consumption_days`)\n" +
                    "SELECT `id`, `display_description`, `display_name`, `name`, `locale`, `thumbnail_url`, `sort_index`, `version`, `current_issue_id`, `print_subscription_enabled`, `free_consumable`, `free_consumption_days`\n" +
                    "FROM `publications_old`"
        )

        // drop temporary table
        database.execSQL("DROP TABLE `publications_old`;")
    }

    /**
     * Rebuilds subscriptions, which are deleted with their publication and are themselves a parent
     * of properties rows.
     */
    private fun recreateSubscriptionsTable(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `subscriptions` RENAME TO `subscriptions_old`;")

        // recreate new `subscriptions` table
        database.execSQL("CREATE TABLE IF NOT EXISTS `subscriptions` (`display_description` TEXT, `display_name` TEXT, `name` TEXT, `locale` TEXT, `thumbnail_url` TEXT, `product_id` TEXT, `id` TEXT NOT NULL, `period` TEXT, `unlocks_all_content_during_period` INTEGER, `sort_index` INTEGER, `hidden` INTEGER, `publication_id` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`publication_id`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")

        // recreated indexes on new table
        database.execSQL("CREATE  INDEX `index_subscriptions_publication_id` ON `subscriptions` (`publication_id`)")

        // copy data from `subscriptions_old` into `subscriptions`
        database.execSQL(
            "INSERT INTO `subscriptions`(`id`, `display_description`, `display_name`, `name`, `locale`, `thumbnail_url`, `product_id`, `period`, `unlocks_all_content_during_period`, `sort_index`, `hidden`, `publication_id`)\n" +
                    "SELECT `id`, `display_description`, `display_name`, `name`, `locale`, `thumbnail_url`, `product_id`, `period`, `unlocks_all_content_during_period`, `sort_index`, `hidden`, `publication_id`\n" +
                    "FROM `subscriptions_old`"
        )

        // drop temporary table
        database.execSQL("DROP TABLE `subscriptions_old`;")
    }

    /**
     * Rebuilds thumbnails. The unique index allows at most one row for each non-NULL (issue_id,
     * publication_id) pair, so a second ('i1','p1') row would make the copy fail.
     */
    private fun recreateThumbnailsTable(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `thumbnails` RENAME TO `thumbnails_old`;")

        // create new `thumbnails` table
        database.execSQL("CREATE TABLE IF NOT EXISTS `thumbnails` (`id` TEXT NOT NULL, `kind` TEXT, `url` TEXT, `issue_id` TEXT, `publication_id` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`issue_id`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`publication_id`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")

        // create indexes on new table
        database.execSQL("CREATE UNIQUE INDEX `index_thumbnails_issue_id_publication_id` ON `thumbnails` (`issue_id`, `publication_id`)")
        // Plain per-column indexes support lookups and cascades from issues and from publications.
        database.execSQL("CREATE  INDEX `index_thumbnails_issue_id` ON `thumbnails` (`issue_id`)")
        database.execSQL("CREATE  INDEX `index_thumbnails_publication_id` ON `thumbnails` (`publication_id`)")

        // copy data from `thumbnails_old` into `thumbnails`
        database.execSQL(
            "INSERT INTO `thumbnails`(`id`, `kind`, `url`, `issue_id`, `publication_id`)\n" +
                    "SELECT `id`, `kind`, `url`, `issue_id`, `publication_id`\n" +
                    "FROM `thumbnails_old`"
        )

        // drop temporary table
        database.execSQL("DROP TABLE `thumbnails_old`;")
    }

    /**
     * publication_id is both the primary key and the foreign key, so each publication has at most
     * one toc_settings row and that row is deleted with it. The primary key serves as the lookup
     * index, so no other index is created.
     */
    private fun recreateTocSettingsTable(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `toc_settings` RENAME TO `toc_settings_old`;")

        // create new `toc_settings` table
        database.execSQL("CREATE TABLE IF NOT EXISTS `toc_settings` (`publication_id` TEXT NOT NULL, `page_labels_enabled` INTEGER, `style` TEXT, PRIMARY KEY(`publication_id`), FOREIGN KEY(`publication_id`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")

        // copy data from `toc_settings_old` into `toc_settings`
        database.execSQL(
            "INSERT INTO `toc_settings`(`publication_id`, `page_labels_enabled`, `style`)\n" +
                    "SELECT `publication_id`, `page_labels_enabled`, `style`\n" +
                    "FROM `toc_settings_old`"
        )

        // drop temporary table
        database.execSQL("DROP TABLE `toc_settings_old`;")
    }
}
