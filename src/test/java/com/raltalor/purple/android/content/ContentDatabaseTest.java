/*
 * Writes a content database in its version-4 layout with raw SQLite, one linked row per table, and
 * closes it. It then opens the same file through ContentDatabase.create on a worker thread, so
 * Room brings the schema up to date. The test reads the old rows back through the package,
 * download and file DAOs. It then inserts further versions of the package to check stored
 * versions, the active-download join and deletes after the upgrade. The raw handle and Room share
 * only the file name old.db.
 */
package com.raltalor.purple.android.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.raltalor.purple.android.content.manager.database.ContentDatabase;
import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.content.manager.database.PackageDao;

import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxConvertKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContentDatabaseTest {

    /**
     * The Robolectric application; its database path places old.db where the later create call
     * looks for it by the same name.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    /** Room refuses queries on the main thread, which a test runs on. */
    private static void offMainThread(Runnable body) throws Exception {
        // The test thread blocks on get until the body ends, and get rethrows any error from the
        // body wrapped in an ExecutionException, so a failed assertion inside still fails the
        // test.
        Executors.newSingleThreadExecutor().submit(body).get();
    }

    @Test
    public void version4DatabaseIsMigratedKeepingItsRows() throws Exception {
        // Opened with the plain platform API and no cursor factory, so nothing migrates while the
        // old layout is being written.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(application.getDatabasePath("old.db"), null);
        // These tables, indexes and foreign keys are the version-4 layout the migration starts
        // from; editing them changes what is being migrated.
        old.execSQL("CREATE TABLE `storages` (`id` TEXT NOT NULL, `path` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE `packages` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `displayName` TEXT, `storageId` TEXT NOT NULL, `state` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`storageId`) REFERENCES `storages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        old.execSQL("CREATE INDEX `index_packages_storageId` ON `packages` (`storageId`)");
        old.execSQL("CREATE UNIQUE INDEX `index_packages_id_version_storageId` ON `packages` (`id`, `version`, `storageId`)");
        // SQLite needs a unique index on the parent columns of a foreign key, and the bundle and
        // download tables reference packages by (id, version).
        old.execSQL("CREATE UNIQUE INDEX `index_packages_id_version` ON `packages` (`id`, `version`)");
        old.execSQL("CREATE TABLE `package_bundles` (`id` TEXT NOT NULL, `fileName` TEXT NOT NULL, `size` INTEGER NOT NULL, `packageId` TEXT NOT NULL, `packageVersion` INTEGER NOT NULL, `url` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`packageId`, `packageVersion`) REFERENCES `packages`(`id`, `version`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        old.execSQL("CREATE INDEX `index_package_bundles_packageId` ON `package_bundles` (`packageId`)");
        old.execSQL("CREATE INDEX `index_package_bundles_packageId_packageVersion` ON `package_bundles` (`packageId`, `packageVersion`)");
        old.execSQL("CREATE TABLE `package_files` (`bundleId` TEXT NOT NULL, `path` TEXT NOT NULL, `size` INTEGER NOT NULL, `state` TEXT NOT NULL, `priority` INTEGER NOT NULL, `metadataFile` INTEGER NOT NULL, `checksum` TEXT, `checksumType` TEXT NOT NULL, PRIMARY KEY(`bundleId`, `path`), FOREIGN KEY(`bundleId`) REFERENCES `package_bundles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        old.execSQL("CREATE TABLE `package_downloads` (`packageId` TEXT NOT NULL, `packageVersion` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `state` TEXT NOT NULL, `failureCause` TEXT, `paused` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `allowDownloadOnMobile` INTEGER NOT NULL, PRIMARY KEY(`packageId`, `packageVersion`), FOREIGN KEY(`packageId`, `packageVersion`) REFERENCES `packages`(`id`, `version`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        old.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Rows are linked: package issue-1 version 1 lies on storage s1, bundle b1 belongs to it,
        // one file sits in b1, and one download targets it.
        old.execSQL("INSERT INTO storages VALUES ('s1', '/data/content', 'INTERNAL')");
        old.execSQL("INSERT INTO packages VALUES ('issue-1', 1, 'Issue 1', 's1', 'INCOMPLETE')");
        old.execSQL("INSERT INTO package_bundles VALUES ('b1', 'issue-1.pkar', 100, 'issue-1', 1, NULL)");
        old.execSQL("INSERT INTO package_files VALUES ('b1', 'page-1.html', 10, 'COMPLETE', 0, 0, NULL, 'NONE')");
        // Download columns in order: updatedAt 5, QUEUED, no failure cause, not paused, retryCount
        // 0, progress 40, allowed on mobile; progress 40 is checked after migration.
        old.execSQL("INSERT INTO package_downloads VALUES ('issue-1', 1, 5, 'QUEUED', NULL, 0, 0, 40, 1)");
        // Room reads this user_version as the stored schema version and runs the migrations from 4
        // upward.
        old.setVersion(4);
        // Closed so that Room is the only one holding the file when it migrates.
        old.close();

        offMainThread(() -> {
            // Room opens lazily, so the migration runs on the first DAO query below.
            ContentDatabase database = ContentDatabase.Companion.create(application, "old.db");
            PackageDao packages = database.contentPackageDao();
            ContentPackage migrated = packages.getPackageForVersion("issue-1", 1);
            assertEquals("Issue 1", migrated.getDisplayName());
            assertEquals(PackageInstallState.INCOMPLETE, migrated.getState());
            // Version-4 packages had no failureCause column, so the migrated row carries null.
            assertNull(migrated.getFailureCause());
            assertEquals(40, database.downloadDao().getDownload("issue-1", 1).getProgress());
            // The file is found through bundle b1, whose packageId and packageVersion are issue-1
            // and 1.
            assertEquals(1, database.fileDao().getFilesForPackage("issue-1", 1).size());

            // Version 6 keys packages by id and version: a second version is stored beside the first.
            packages.insert(new ContentPackage("issue-1", 2, "Issue 1", "s1", PackageInstallState.INDEXING, null));
            // With versions 1 and 2 stored, getPackage returns the higher one.
            assertEquals(2, packages.getPackage("issue-1").getVersion());
            assertEquals(2, packages.getAllPackages().size());
            // Each download row joins only its own package version.
            packages.insert(new ContentPackage("issue-1", 3, "Issue 1", "s1", PackageInstallState.INCOMPLETE, null));
            // Versions 1 to 3 now exist but only version 1 has a download row, so the first
            // emission holds one entry, not three.
            assertEquals(1, RxConvertKt.asFlowable(database.downloadDao().observeActiveDownloads(), EmptyCoroutineContext.INSTANCE)
                    .blockingFirst().size());
            // The return value is the number of deleted package rows; only version 1 goes.
            assertEquals(1, packages.removePackage("issue-1", 1));
            // Its download row is gone with it, while versions 2 and 3 stay.
            assertNull(database.downloadDao().getDownload("issue-1", 1));
            database.close();
        });
    }
}
