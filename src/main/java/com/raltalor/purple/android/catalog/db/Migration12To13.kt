package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migration to support issues tags and categories and issue properties assigned to categories
 */
class Migration12To13 private constructor() : DatabaseMigration(12, 13) {

    /**
     * Single shared instance, since the constructor is private.
     */
    companion object {
        @JvmField
        val MIGRATION_12_13: Migration12To13 = Migration12To13()
    }

    /**
     * The old unique index must be dropped before the wider one is created over the new
     * category_id column.
     */
    override fun migrate(database: SupportSQLiteDatabase) {

        // add tags column
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s VARCHAR;", "issues", "tags"))

        // add categories column
        database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s VARCHAR;", "issues", "categories"))

        // create table "categories"
        database.execSQL("CREATE TABLE IF NOT EXISTS categories (\n"
                + "    `id` TEXT NOT NULL, \n"
                + "    `name` TEXT, \n"
                + "    `thumbnail_url` TEXT, \n"
                + "    `parent_id` TEXT, \n"
                + "    PRIMARY KEY(`id`), \n"
                + "    FOREIGN KEY(`parent_id`) REFERENCES `categories`(`id`) ON DELETE CASCADE \n"
                + ");")

        // create index for categories
        database.execSQL("CREATE INDEX `index_categories_parent_id` ON `categories` (`parent_id`)")

        // add column "category_id" to table "properties" as referenced to "categories.id"
        database.execSQL(String.format("ALTER TABLE `%s` ADD COLUMN `%s` VARCHAR REFERENCES `%s`(`%s`) ON DELETE CASCADE;",
                "properties", "category_id", "categories", "id"))

        // drop the previous property uniqueness index
        database.execSQL("DROP INDEX `index_properties_issue_id_publication_id_subscription_id`")

        // create property uniqueness index with category
        database.execSQL("CREATE UNIQUE INDEX `index_properties_issue_id_publication_id_subscription_id_category_id` ON `properties` (`issue_id`, `publication_id`, `subscription_id`, `category_id`)")

        // create index on "category_id" column of table "properties"
        database.execSQL("CREATE INDEX `index_properties_category_id` ON `properties` (`category_id`)")

    }
}
