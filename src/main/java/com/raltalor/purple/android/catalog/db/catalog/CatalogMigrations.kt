/*
 * Room migrations that rebuild catalog.db's tables one version at a time. Room chains them by
 * their start and end versions, so a version 1 database runs the first one and then the second.
 * Each copies rows from old tables into newly created ones, adds indexes and drops the old tables.
 * The statements must run in the order written: a table is filled only after it exists, and an old
 * table is dropped only after its rows are copied.
 */
package com.raltalor.purple.android.catalog.db.catalog

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * catalog.db version 1 kept its rows in CatalogIssue, CatalogPreviewIssue, CatalogIssueContent and
 * CatalogPublication, keyed by issueId, previewIssueId, contentId and publicationId. Version 2
 * moves them into issues, preview_issues, issue_contents and publications, keyed by id, with the
 * flags named isPurchasable, isPurchased and isComingSoon.
 */
object Migration1To2 : Migration(1, 2) {
    /**
     * Parent tables are created and filled before issue_contents, whose foreign keys point at
     * issues and preview_issues. Every INSERT here has no column list, so columns are filled by
     * position.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `publications` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `tocPageLabelsEnabled` INTEGER NOT NULL, `tocStyle` TEXT NOT NULL, `properties` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // The SELECT order must match the new table's column order; publicationId lands in the id
        // column because it comes first.
        database.execSQL("INSERT INTO `publications` SELECT `publicationId`, `name`, `type`, `tocPageLabelsEnabled`, `tocStyle`, `properties` FROM `CatalogPublication`")
        database.execSQL("CREATE TABLE IF NOT EXISTS `issues` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `name` TEXT NOT NULL, `alias` TEXT, `externalId` TEXT, `type` TEXT NOT NULL, `contentLength` INTEGER NOT NULL, `publicationDate` INTEGER NOT NULL, `productId` TEXT, `isPurchasable` INTEGER NOT NULL, `isPurchased` INTEGER NOT NULL, `purchasedBy` TEXT NOT NULL, `isComingSoon` INTEGER NOT NULL, `deleteOnLogout` INTEGER NOT NULL, `properties` TEXT NOT NULL, `publicationId` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // purchasable, purchased and comingSoon reach isPurchasable, isPurchased and isComingSoon
        // only by their position in this list, so reordering either list would swap values between
        // columns.
        database.execSQL("INSERT INTO `issues` SELECT `issueId`, `version`, `name`, `alias`, `externalId`, `type`, `contentLength`, `publicationDate`, `productId`, `purchasable`, `purchased`, `purchasedBy`, `comingSoon`, `deleteOnLogout`, `properties`, `publicationId` FROM `CatalogIssue`")
        database.execSQL("CREATE TABLE IF NOT EXISTS `preview_issues` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `contentLength` INTEGER NOT NULL, `issueId` TEXT NOT NULL, `publicationId` TEXT NOT NULL, PRIMARY KEY(`id`))")
        database.execSQL("INSERT INTO `preview_issues` SELECT `previewIssueId`, `version`, `contentLength`, `issueId`, `publicationId` FROM `CatalogPreviewIssue`")
        // Both parent ids are nullable, and each foreign key cascades on delete, so removing an
        // issue or a preview issue later removes the contents that point at it.
        database.execSQL("CREATE TABLE IF NOT EXISTS `issue_contents` (`id` TEXT NOT NULL, `url` TEXT NOT NULL, `contentLength` INTEGER NOT NULL, `type` TEXT NOT NULL, `issueId` TEXT, `previewIssueId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`issueId`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`previewIssueId`) REFERENCES `preview_issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        database.execSQL("INSERT INTO `issue_contents` SELECT `contentId`, `url`, `contentLength`, `type`, `issueId`, `previewIssueId` FROM `CatalogIssueContent`")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_issue_contents_issueId` ON `issue_contents` (`issueId`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_issue_contents_previewIssueId` ON `issue_contents` (`previewIssueId`)")
        // Old tables are dropped children first: contents, then preview issues and issues, with
        // publications last.
        database.execSQL("DROP TABLE `CatalogIssueContent`")
        database.execSQL("DROP TABLE `CatalogPreviewIssue`")
        database.execSQL("DROP TABLE `CatalogIssue`")
        database.execSQL("DROP TABLE `CatalogPublication`")
    }
}

/**
 * Version 3 ties issues and preview issues to their publication (deleted with it) and preview
 * issues to their issue; rows whose publication or issue is gone are dropped on the way.
 */
object Migration2To3 : Migration(2, 3) {
    /**
     * SQLite cannot add a foreign key to an existing table, so issues and preview_issues are
     * rebuilt as _new tables, filled with only the rows whose parents exist, and then renamed over
     * the old names.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE `issues_new` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `name` TEXT NOT NULL, `alias` TEXT, `externalId` TEXT, `type` TEXT NOT NULL, `contentLength` INTEGER NOT NULL, `publicationDate` INTEGER NOT NULL, `productId` TEXT, `isPurchasable` INTEGER NOT NULL, `isPurchased` INTEGER NOT NULL, `purchasedBy` TEXT NOT NULL, `isComingSoon` INTEGER NOT NULL, `deleteOnLogout` INTEGER NOT NULL, `properties` TEXT NOT NULL, `publicationId` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`publicationId`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // SELECT * relies on issues_new having the same columns in the same order as issues. An
        // issue pointing at publication p9 when only p1 exists is left out.
        database.execSQL("INSERT INTO `issues_new` SELECT * FROM `issues` WHERE `publicationId` IN (SELECT `id` FROM `publications`)")
        database.execSQL("CREATE TABLE `preview_issues_new` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `contentLength` INTEGER NOT NULL, `issueId` TEXT NOT NULL, `publicationId` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`issueId`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`publicationId`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Filters against issues_new rather than issues, so a preview whose issue was just left
        // out for lacking a publication is left out as well.
        database.execSQL("INSERT INTO `preview_issues_new` SELECT * FROM `preview_issues` WHERE `issueId` IN (SELECT `id` FROM `issues_new`) AND `publicationId` IN (SELECT `id` FROM `publications`)")
        // A content row is deleted when a parent it names is gone. For example, a row with issueId
        // i2 is deleted after i2 was filtered out. A row with both ids null stays, since both
        // tests need a non-null id.
        database.execSQL("DELETE FROM `issue_contents` WHERE (`issueId` IS NOT NULL AND `issueId` NOT IN (SELECT `id` FROM `issues_new`)) OR (`previewIssueId` IS NOT NULL AND `previewIssueId` NOT IN (SELECT `id` FROM `preview_issues_new`))")
        // The old tables are dropped before the renames, because the new names would otherwise
        // clash with them.
        database.execSQL("DROP TABLE `preview_issues`")
        database.execSQL("DROP TABLE `issues`")
        database.execSQL("ALTER TABLE `issues_new` RENAME TO `issues`")
        database.execSQL("ALTER TABLE `preview_issues_new` RENAME TO `preview_issues`")
        // The indexes are created after the renames so they attach to the final table names. They
        // cover the columns that the new foreign keys use.
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_issues_publicationId` ON `issues` (`publicationId`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_preview_issues_issueId` ON `preview_issues` (`issueId`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_preview_issues_publicationId` ON `preview_issues` (`publicationId`)")
    }
}
