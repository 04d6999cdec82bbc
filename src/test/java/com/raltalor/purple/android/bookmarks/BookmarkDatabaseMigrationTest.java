/*
 * Writes bookmark databases in older on-disk schemas with raw SQLite, closes them, then opens them
 * through Room so that the migrations run on first access. It then checks that the rows survive
 * with their values. The first test covers the single step from 30 to 31 with
 * BookmarkSchemaMigration3. The second starts at schema 20 and goes through the app module's
 * provider, so that provider's migrations must cover every step from 20 to 31, or Room would
 * refuse to open the file.
 */
package com.raltalor.purple.android.bookmarks;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import com.raltalor.purple.android.AppModule;
import com.raltalor.purple.android.bookmarks.migrations.BookmarkSchemaMigration3;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookmarkDatabaseMigrationTest {

    @Test
    public void version30IsMigratedTo31WithContentIdAsIssueId() {
        Application app = RuntimeEnvironment.getApplication();
        // The file name matches the Room builder below, so Room opens this very file and reads the
        // version set here.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("bookmarks.db"), null);
        // After migrating, Room compares the tables with the schema it expects for 31, so this
        // CREATE has to reproduce the version 30 table exactly.
        old.execSQL("CREATE TABLE `bookmarks` (`id` TEXT NOT NULL, `content_id` TEXT, `content_name` TEXT, `section` TEXT, `title` TEXT, `page` INTEGER, `page_label` TEXT, `note` TEXT, `thumbnail_path` TEXT, `presenter` TEXT, `state` BLOB, `created` INTEGER, `legacy` INTEGER NOT NULL, `pageId` TEXT, `pageAlias` TEXT, `sharingEnabled` INTEGER NOT NULL, `sharingText` TEXT, `sharingUrl` TEXT, `customData` TEXT NOT NULL, `issue_type` TEXT NOT NULL DEFAULT 'ISSUE', PRIMARY KEY(`id`))");
        // Only the NOT NULL columns and the checked values are filled. customData holds JSON that
        // the entity reads back as a map, so "k" maps to "v".
        old.execSQL("INSERT INTO bookmarks (id, content_id, page, legacy, sharingEnabled, customData, issue_type, presenter)"
                + " VALUES ('b1', 'issue-1', 3, 1, 0, '{\"k\":\"v\"}', 'ARTICLE', 'ChannelContentPresenter')");
        old.setVersion(30);
        old.close();

        BookmarkDatabase db = Room.databaseBuilder(app, BookmarkDatabase.class, "bookmarks.db")
                .addMigrations(BookmarkSchemaMigration3.INSTANCE)
                .allowMainThreadQueries()
                .build();
        // Room opens the file on the first query, and that is when the migration runs. The lookup
        // by issue-1 finds the row through its old content_id.
        List<PurpleBookmark> bookmarks = db.bookmarkDao().observeBookmarksByIssue("issue-1").blockingGet();
        assertEquals(1, bookmarks.size());
        PurpleBookmark migrated = bookmarks.get(0);
        assertEquals("b1", migrated.getId());
        assertEquals(Integer.valueOf(3), migrated.getPage());
        assertEquals("ARTICLE", migrated.issueType);
        assertEquals("v", migrated.getCustomData().get("k"));
        // The helper reports the migrated version, 31, which Room writes back to the file.
        assertEquals(31, db.getOpenHelper().getReadableDatabase().getVersion());
        db.close();
    }

    /** A version 20 bookmark keeps its presenter up to version 31, where it gives the issue type. */
    @Test
    public void version20BookmarkKeepsItsPresenterThroughEveryMigration() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("bookmarks.db"), null);
        // Version 20 uses integer autoincrement ids and keeps view state in a separate states
        // table.
        old.execSQL("CREATE TABLE `bookmarks` (`content_id` VARCHAR, `content_name` VARCHAR, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `note` VARCHAR, `page` INTEGER, `page_label` VARCHAR, `presenter` VARCHAR, `section` VARCHAR, `thumbnail_path` VARCHAR, `title` VARCHAR)");
        old.execSQL("CREATE TABLE `states` (`bookmark_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `state_name` VARCHAR NOT NULL, `state_value` VARCHAR NOT NULL)");
        // No issue_type column exists yet, so the issue type can only come from the migrations.
        old.execSQL("INSERT INTO bookmarks (id, content_id, content_name, page, presenter) VALUES (1, 'issue-1', 'Spring', 3, 'ChannelPresenter')");
        old.setVersion(20);
        old.close();

        BookmarkDatabase db = AppModule.provideBookmarkDatabase(app);
        // A raw cursor reads the columns as stored, without the entity mapping. try-with-resources
        // closes it before the database is closed.
        try (Cursor migrated = db.getOpenHelper().getReadableDatabase().query("SELECT presenter, issue_type FROM bookmarks")) {
            assertEquals(1, migrated.getCount());
            migrated.moveToFirst();
            // ChannelPresenter comes out renamed to ChannelContentPresenter, and the migrations
            // turn that presenter into the ARTICLE type.
            assertEquals("ChannelContentPresenter", migrated.getString(0));
            assertEquals("ARTICLE", migrated.getString(1));
        }
        db.close();
    }
}
