/*
 * Drives AndroidContentManager end to end against a local BackendServer that serves package
 * bundles. setUp points the manager's bundle URLs at the server, delivers a connectivity broadcast
 * and initializes the manager. Each test then registers a package with bundles sized from the
 * server's PackagesRoute table. It downloads, pauses, restarts or moves the package and checks the
 * states, files and checksums left on disk. Blocking manager calls run on a worker thread, and
 * download progress is observed by polling getState.
 */
package com.raltalor.purple.android.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.raltalor.purple.android.content.manager.AndroidContentManager;
import com.raltalor.purple.android.content.manager.DownloadErrorsKt;
import com.raltalor.purple.android.content.manager.database.ContentDatabase;
import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause;
import com.raltalor.purple.android.content.manager.database.PackageBundle;
import com.raltalor.purple.android.content.manager.database.PackageFileWithState;
import com.raltalor.purple.android.content.manager.database.PackageFilesKt;
import com.raltalor.purple.android.content.manager.database.Storage;
import com.raltalor.purple.android.content.manager.database.StorageType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import backend.BackendServer;
import backend.PackagesRoute;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContentManagerTest {

    /**
     * Started fresh before each test and closed after it.
     */
    private BackendServer server;
    private AndroidContentManager manager;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; getBaseUrl then reports the address actually
        // bound.
        server = BackendServer.start(0);
        Application application = RuntimeEnvironment.getApplication();
        manager = AndroidContentManager.getInstance(application);
        // Each bundle's URL is built from its id and file name, e.g. bundle demo-issue-1-cover
        // becomes base + "packages/purple/demo-issue-1-cover/" + its file name.
        manager.setSettings(bundle -> HttpUrl.get(server.getBaseUrl() + "packages/purple/" + bundle.getId() + "/" + bundle.getFileName()));
        // The system tells the connectivity state by broadcast; Robolectric sends none by itself.
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper runs the receivers of that broadcast before initialize is called.
        shadowOf(Looper.getMainLooper()).idle();
        offMainThread(() -> manager.initialize().blockingAwait());
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Room refuses queries on the main thread, which a test runs on. */
    private static void offMainThread(Runnable body) throws Exception {
        // get rethrows whatever the body throws, wrapped in an ExecutionException, so assertions
        // made on the worker thread fail the test.
        Executors.newSingleThreadExecutor().submit(body).get();
    }

    private static ContentPackage issue(String id, Storage storage) {
        // Every test package is version 1 with its id as display name, in UNKNOWN state and with
        // no failure cause.
        return new ContentPackage(id, 1, id, storage.getId(), PackageInstallState.UNKNOWN, null);
    }

    private static PackageBundle bundle(String packageId, String bundleId) {
        PackagesRoute.Bundle served = PackagesRoute.BUNDLES.get(bundleId);
        // The size is the length of the bytes the server serves for that bundle, and version 1
        // matches the package from issue.
        return new PackageBundle(bundleId, served.fileName, served.bytes.length, packageId, 1, null);
    }

    /**
     * Polls the state every 100 ms up to 300 times, about 30 seconds, returning the first state
     * the predicate accepts.
     */
    private ContentPackageState awaitState(String id, Predicate<ContentPackageState> done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ContentPackageState state = manager.getState(id, 1);
            if (done.test(state)) {
                return state;
            }
            Thread.sleep(100);
        }
        // fail throws, so the null return below is never reached.
        fail("Package " + id + " stuck in " + manager.getState(id, 1));
        return null;
    }

    @Test
    public void packageIsIndexedDownloadedAndItsFilesMatchTheirChecksums() throws Exception {
        List<Integer> progress = new CopyOnWriteArrayList<>();
        // Percentages are gathered from both the listener and the event stream, so a 100 from
        // either satisfies the check further down.
        manager.setProgressListener((contentPackage, percent, speed, remaining) -> progress.add(percent));
        manager.getContentPackageEvents()
                .ofType(PackageEvent.PackageDownloadProgressChanged.class)
                .subscribe(event -> progress.add(event.getProgress()));
        offMainThread(() -> {
            try {
                Storage storage = manager.getActiveStorage().blockingGet();
                ContentPackage issue = issue("demo-issue-1", storage);
                // Registering the two bundles leaves the package incomplete until a download runs.
                manager.replaceBundles(storage, issue, Arrays.asList(
                        bundle("demo-issue-1", "demo-issue-1-content"), bundle("demo-issue-1", "demo-issue-1-cover"))).blockingAwait();
                assertTrue(manager.getState("demo-issue-1", 1) instanceof ContentPackageState.IncompleteState);

                // Downloads are enabled before the start here; the paused test enables them only
                // after stopping.
                manager.setDownloadsEnabled(true);
                manager.startDownload("demo-issue-1", 1).blockingAwait();
                awaitState("demo-issue-1", state -> state == ContentPackageState.CompleteState.INSTANCE);

                assertTrue(progress.contains(100));
                File root = manager.getStorageById("demo-issue-1").getRootDirectory();
                List<PackageFileWithState> files = manager.getBundles("demo-issue-1", 1);
                // The file rows from both bundles together; each must end COMPLETE, and those with
                // a checksum are compared against the file written under the package root.
                assertEquals(7, files.size());
                for (PackageFileWithState file : files) {
                    assertEquals(FileState.COMPLETE, file.getState());
                    if (PackageFilesKt.hasChecksum(PackageFilesKt.toPackageFile(file))) {
                        assertTrue(file.getPath(), PackageFilesKt.compareChecksum(PackageFilesKt.toPackageFile(file), new File(root, file.getPath())));
                    }
                }
                assertTrue(new File(root, "pages-demo-issue-1-content.xml").isFile());
                assertTrue(new File(root, "cover.png").isFile());
                // Loads the package back through the bundle loader and counts the entries in its
                // index.
                assertEquals(2, new DefaultContentBundleLoader().loadBundle(manager.getStorageById("demo-issue-1"))
                        .blockingGet().getIndex().getContents().size());
            } catch (Exception e) {
                // Wrapping lets checked exceptions leave the Runnable and fail the test through
                // get.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void checksumMismatchEndsInANetworkFailure() throws Exception {
        offMainThread(() -> {
            try {
                Storage storage = manager.getActiveStorage().blockingGet();
                manager.replaceBundles(storage, issue("broken-issue-3", storage),
                        Arrays.asList(bundle("broken-issue-3", "broken-issue-3-content"))).blockingAwait();
                ContentStorage broken = manager.getStorageById("broken-issue-3");
                try {
                    broken.openStream("page-1.html");
                    fail("A page that does not match its checksum is opened");
                } catch (IOException e) {
                    assertTrue(e instanceof DownloadException);
                    // The unwrapped cause maps to the NETWORK failure cause.
                    assertEquals(DownloadFailureCause.NETWORK,
                            DownloadErrorsKt.toFailureCause(DownloadErrorsKt.unwrapDownloadException(e)));
                }
                // A page that failed its check is not left on disk.
                assertFalse(new File(broken.getRootDirectory(), "page-1.html").exists());
                // A different page of the same package still opens; read returns -1 at end of
                // stream, so a positive value means a non-zero first byte was read.
                assertTrue(broken.openStream("page-2.html").read() > 0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void pausedDownloadWaitsUntilResumed() throws Exception {
        offMainThread(() -> {
            try {
                Storage storage = manager.getActiveStorage().blockingGet();
                manager.replaceBundles(storage, issue("demo-issue-1", storage),
                        Arrays.asList(bundle("demo-issue-1", "demo-issue-1-content"))).blockingAwait();
                // Started while downloads are still disabled, then stopped, which reports true.
                manager.startDownload("demo-issue-1", 1).blockingAwait();
                assertTrue(manager.stopDownload("demo-issue-1").blockingGet());
                manager.setDownloadsEnabled(true);
                // Two seconds give the enabled download queue time to pick the package up if a
                // stopped download were resumed by it.
                Thread.sleep(2000);
                ContentPackageState.IncompleteState paused = (ContentPackageState.IncompleteState) manager.getState("demo-issue-1", 1);
                assertTrue(paused.getPaused());
                // Paused but still queued, so the second startDownload resumes it.
                assertEquals(DownloadState.QUEUED, paused.getDownloadState());

                manager.startDownload("demo-issue-1", 1).blockingAwait();
                awaitState("demo-issue-1", state -> state == ContentPackageState.CompleteState.INSTANCE);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The app started again on the same files, as after its process ended. */
    private static class Restarted extends Application {
        Restarted(Application base) {
            attachBaseContext(base);
        }
    }

    @Test
    public void downloadCutOffWithItsProcessIsMarkedFailedAtTheNextStart() throws Exception {
        offMainThread(() -> {
            Application application = RuntimeEnvironment.getApplication();
            Storage storage = manager.getActiveStorage().blockingGet();
            manager.replaceBundles(storage, issue("demo-issue-1", storage),
                    Arrays.asList(bundle("demo-issue-1", "demo-issue-1-content"))).blockingAwait();
            manager.startDownload("demo-issue-1", 1).blockingAwait();
            // A second Room handle on the manager's own content.db, used to force the row into
            // DOWNLOADING as if a download were running when the process ended.
            ContentDatabase database = ContentDatabase.Companion.create(application, "content.db");
            database.downloadDao().setState("demo-issue-1", 1, DownloadState.DOWNLOADING);

            // Initializing the manager for the restarted application is what turns the stale
            // DOWNLOADING row into FAILED.
            AndroidContentManager.getInstance(new Restarted(application)).initialize().blockingAwait();
            assertEquals(DownloadState.FAILED, database.downloadDao().getDownload("demo-issue-1", 1).getState());
        });
    }

    /** A device with a removable SD card beside its primary storage. */
    public static class TwoVolumes extends Application {
        @Override
        public File[] getExternalFilesDirs(String type) {
            File sdCard = new File(getFilesDir(), "sdcard1");
            // Created so the second volume exists on disk before it is reported.
            sdCard.mkdirs();
            // Marking it removable is what makes the manager report it as an EXTERNAL storage.
            ShadowEnvironment.setExternalStorageRemovable(sdCard, true);
            return new File[] {getExternalFilesDir(type), sdCard};
        }
    }

    @Test
    @Config(application = TwoVolumes.class)
    public void packageMovesToAnotherStorage() throws Exception {
        offMainThread(() -> {
            try {
                // The first emitted list of storages, in the order compared below.
                List<Storage> storages = manager.getAvailableStorages().blockingFirst();
                assertEquals(2, storages.size());
                Storage from = storages.get(0);
                Storage to = storages.get(1);
                assertEquals(StorageType.EXTERNAL, to.getType());
                manager.replaceBundles(from, issue("demo-issue-1", from),
                        Arrays.asList(bundle("demo-issue-1", "demo-issue-1-content"))).blockingAwait();
                File oldRoot = manager.getStorageById("demo-issue-1").getRootDirectory();
                assertTrue(new File(oldRoot, "TOC-demo-issue-1-content.xml").isFile());

                List<ContentManager.MoveOperation> moves = manager.moveStorage(manager.getPackagesForStorage(from).blockingGet(), to)
                        .toList().blockingGet();
                assertEquals(new ContentManager.MoveOperation(false, 1, 1), moves.get(moves.size() - 1));
                assertEquals(to.getId(), manager.findLatestPackage("demo-issue-1").getStorageId());
                File newRoot = manager.getStorageById("demo-issue-1").getRootDirectory();
                assertTrue(new File(newRoot, "TOC-demo-issue-1-content.xml").isFile());
                // The move deletes the package's old root directory.
                assertFalse(oldRoot.exists());
                assertEquals(0, manager.getPackagesForStorage(from).blockingGet().size());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
