/*
 * Keeps a directory of resource files under the app's files dir and resolves a name to a file by
 * the device's locale list. update() compares three stamps to pick one action: extract the default
 * zip from assets, extract the bundled zip from assets, download a zip from the config URL, report
 * up to date, or fail. The extract and download actions run a ResourcesExtractTask, which writes a
 * zip, unpacks it into a temp dir and renames that over the live resources dir. An AtomicBoolean
 * lets one update run at a time, and registered listeners hear each outcome.
 */
package com.raltalor.purple.android.resources;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import androidx.core.os.LocaleListCompat;

import com.google.common.base.Optional;
import com.google.common.io.Files;
import com.raltalor.purple.android.logging.CrashLogger;
import com.raltalor.purple.android.resourceids.StringIds;
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;
import com.raltalor.purple.android.commons.network.UrlQueryBuilder;
import com.raltalor.purple.android.config.AppConfig;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.preferences.PreferenceStore;
import com.raltalor.purple.android.task.CallableTask;
import com.raltalor.purple.android.status.ResourceUpdateResult;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import kotlin.io.FilesKt;

import net.lingala.zip4j.core.ZipFile;

import org.apache.commons.io.FileUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of a {@link ResourceStore}.
 *
 */
public class DefaultResourceStore implements ResourceStore {

    private static final Logger LOG = LoggerFactory.getLogger(DefaultResourceStore.class);

    /**
     * Source of the current AppConfig; getSettings() can return null, which the update branches
     * treat as a failure or a no-op download.
     */
    private final AppConfig2 appConfigStore;

    private final Context context;

    /**
     * Holds DYNAMIC_RESOURCES_LAST_MODIFIED, the stamp of the resources last unpacked, which
     * startUpdate reads with a default of -1.
     */
    private final PreferenceStore keyValueStore;

    /**
     * Read once per update to choose between the online and offline branches of startUpdate.
     */
    private final ConnectivityMonitor connectivity;

    private final Resources resources;

    private final UrlQueryBuilder urlFactory;

    /**
     * Listeners from addListener; as a set, a listener added twice is kept once, and adds during a
     * notification are allowed.
     */
    private final Set<UpdateListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * True while an update is in flight; claimed by compareAndSet in startUpdate and cleared by
     * the finish callbacks when the returned Single ends.
     */
    private final AtomicBoolean updating = new AtomicBoolean();

    private final okhttp3.OkHttpClient httpClient;

    public DefaultResourceStore(final Application app, final PreferenceStore keyValueStore, final AppConfig2 appConfigStore, final UrlQueryBuilder urlFactory, final ConnectivityMonitor connectivity, okhttp3.OkHttpClient httpClient) {
        new HashSet<>();
        this.context = app;
        this.keyValueStore = keyValueStore;
        this.appConfigStore = appConfigStore;
        this.urlFactory = urlFactory;
        this.connectivity = connectivity;
        this.resources = app.getResources();
        this.httpClient = httpClient;
        new ResourceCache<>();
        app.getAssets();
    }

    /**
     * For each locale in the user's preference order, tries the exact tag dir, then the bare
     * language dir, then any language_region dir in sorted order, and only after every locale
     * fails tries the default dir. Example: with locales [hr_HR, en] and dirs hr_BA and en, a file
     * absent from hr_HR and hr resolves to hr_BA before en is considered.
     */
    @Override // com.raltalor.purple.android.resources.ResourceStore
    public File getFile(final String name) {
        if (name == null) {
            return null;
        }
        File outerResourcesDir = getResourcesDir();
        // listFiles returns null when the resources dir is missing or unreadable; step 3 is then
        // skipped and only the direct path checks run.
        File[] dirs = outerResourcesDir.listFiles(File::isDirectory);
        if (dirs != null) {
            // Sorting makes step 3 deterministic, so hr_BA is chosen before hr_ME when both hold
            // the file.
            Arrays.sort(dirs);
        }
        LocaleListCompat locales = LocaleListCompat.getDefault();
        // find the best locale available in the resources dir
        for (int l = 0; l < locales.size(); l++) {
            Locale locale = locales.get(l);
            // Locale.toString gives the underscore form such as hr_HR, which is the form the dir
            // names use.
            String languageTag = locale.toString();
            // 1. exact locale match, e.g. hr_HR
            File localizedResourceDir = new File(outerResourcesDir, languageTag);
            File localizedResourceFile = new File(localizedResourceDir, name);
            if (localizedResourceFile.exists()) {
                return localizedResourceFile;
            }
            String language = locale.getLanguage();
            // 2. language only, e.g. hr
            localizedResourceDir = new File(outerResourcesDir, language);
            localizedResourceFile = new File(localizedResourceDir, name);
            if (localizedResourceFile.exists()) {
                return localizedResourceFile;
            }
            if (dirs != null) {
                // 3. same language with any other region, e.g. hr_BA, in sorted order
                // regex like ^hr_.+
                Pattern languagePattern = Pattern.compile(String.format(Locale.ENGLISH, "^%s_.+", language));
                for (File dir : dirs) {
                    String dirName = dir.getName();
                    File dirFile = new File(dir, name);
                    // A dir must both match the pattern and contain the file; a matching dir
                    // without it is passed over and the scan goes on.
                    if (languagePattern.matcher(dirName).matches() && dirFile.exists()) {
                        return dirFile;
                    }
                }
            }
        }
        // 4. use default
        File defaultResourceDir = new File(outerResourcesDir, "default");
        File defaultResourceFile = new File(defaultResourceDir, name);
        if (defaultResourceFile.exists()) {
            return defaultResourceFile;
        }
        return null;
    }

    @Override
    public Observable<File> getFileSingle(final String name) {
        // The lookup runs at subscription time; wrapping it in an Optional lets the Observable
        // emit one File or complete empty, since RxJava does not accept null from fromCallable.
        return Observable.fromCallable(() -> optionalFile(name)).filter(Optional::isPresent).map(Optional::get);
    }

    private Optional<File> optionalFile(final String name) {
        return Optional.fromNullable(getFile(name));
    }

    @Override // com.raltalor.purple.android.resources.ResourceStore
    public void addListener(final UpdateListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean exists(String name) {
        // Runs the full locale search, so it costs the same as getFile.
        return getFile(name) != null;
    }

    /**
     * Defer moves startUpdate, and with it the check of the updating flag, to subscription time,
     * so each subscription decides afresh. force reaches listeners as requiredUpdate only on the
     * up-to-date paths; extract and download report true.
     */
    public Single<ResourceUpdateResult> update(final boolean force) {
        return Single.defer(() -> startUpdate(force));
    }

    private Single<ResourceUpdateResult> downloadResources() {
        LOG.debug("Downloading latest resources");
        // Deferring reads the app config when subscribed rather than when this Single is built.
        return Single.defer(this::createDownloadTask);
    }

    private Single<ResourceUpdateResult> extractDefault() {
        // The extractor starts on subscription, and onDefaultExtracted then records the stamp or
        // notifies the error.
        return Single.create(this::runExtractDefault).doOnSuccess(this::onDefaultExtracted);
    }

    private Single<ResourceUpdateResult> extractShipped() {
        return Single.create(this::runExtractShipped).doOnSuccess(this::onShippedExtracted);
    }

    /**
     * Every lookup resolves under files/resources, the same dir that each extract task replaces.
     */
    File getResourcesDir() {
        File filesDir = context.getFilesDir();
        return new File(filesDir, "resources");
    }

    private long getShippedLastModified() {
        // The bundled zip's stamp is kept as a string resource; Long.valueOf throws
        // NumberFormatException if it is not numeric.
        return Long.valueOf(resources.getString(StringIds.SHIPPED_RESOURCES_LAST_MODIFIED));
    }

    private boolean hasShippedResources() {
        try {
            // Lists only the root of the assets; an IOException counts as no bundled zip.
            String[] assets = context.getAssets().list("");
            return Arrays.asList(assets).contains("resources.zip");
        } catch (IOException e) {
            return false;
        }
    }

    private void onDownloadFinished(AppConfig appConfig, ResourceUpdateResult result) {
        LOG.debug("downloadLatestResources -> finished, success: {}", result.isSuccess(), result.getException());
        if (result.isSuccess()) {
            // Storing the config's stamp makes the next update with an unchanged config take the
            // up-to-date branch.
            keyValueStore.putLong("DYNAMIC_RESOURCES_LAST_MODIFIED", appConfig.getResourcesLastModified());
            notifyUpdated(true);
        } else {
            notifyError(result.getException());
        }
    }

    private SingleSource<ResourceUpdateResult> createDownloadTask() {
        LOG.debug("downloadLatestResources");
        AppConfig appConfig = appConfigStore.getSettings();
        if (appConfig != null) {
            // The task starts on the io scheduler, and the result, with onDownloadFinished, is
            // observed on the main thread.
            return Single.<ResourceUpdateResult>create(emitter -> startDownload(appConfig, emitter))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(result -> onDownloadFinished(appConfig, result));
        } else {
            // With no config there is no URL, so the Single succeeds without downloading and
            // without notifying listeners.
            return Single.just(ResourceUpdateResult.success());
        }
    }

    private void startDownload(AppConfig appConfig, SingleEmitter<ResourceUpdateResult> emitter) {
        EmitterListener listener = new EmitterListener(emitter);
        ResourcesDownloader downloader = new ResourcesDownloader(context, urlFactory, appConfig, listener, httpClient);
       // The cancellable is set before execute, so disposing the Single at any point reaches the
       // task.
       emitter.setCancellable(() -> downloader.cancel(false));
       downloader.execute();
    }

    /**
     * Turns task callbacks into one emission: an error becomes a failure result sent through
     * onSuccess, so these Singles do not signal onError and callers must check isSuccess.
     */
    private static class EmitterListener implements ResourceStore.UpdateListener {

        private final SingleEmitter<ResourceUpdateResult> emitter;

        private EmitterListener(final SingleEmitter<ResourceUpdateResult> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onError(Exception e) {
            emitter.onSuccess(ResourceUpdateResult.failure(e));
        }

        @Override
        public void onUpdated(boolean updated) {
            // The updated flag is dropped; every success maps to the same result.
            emitter.onSuccess(ResourceUpdateResult.success());
        }

    }

    /**
     * Base task which writes the resources zip from {@link #openStream()} to disk, extracts it into the resources
     * dir and reports the result to its {@link UpdateListener}.
     */
    private static abstract class ResourcesExtractTask extends CallableTask<Void, Void> {

        protected final Context context;

        protected final UpdateListener listener;

        ResourcesExtractTask(final Context context, final UpdateListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void logError(Exception e) {
            // Errors reach the listener; subclasses that override this call super and also record
            // a warning.
            listener.onError(e);
        }

        /**
         * Steps run in order: write the zip, reset the temp dir, unpack, then delete the live dir
         * and rename temp over it, so the live dir is untouched until unpacking has finished. If
         * the rename fails after the delete, no resources dir is left and getFile returns null for
         * every name.
         */
        @Override
        public final Void call() throws Exception {
            try {
                File filesDir = context.getFilesDir();
                // Fixed names under filesDir, shared by all three task kinds.
                File inputFile = new File(filesDir, "resources.zip");
                File outputDir = new File(filesDir, "resources_temp");

                // write zip from stream to file
                try (InputStream inputStream = openStream()) {
                    Files.asByteSink(inputFile).writeFrom(inputStream);
                }

                // if the temp dir exists, delete it first
                if (outputDir.exists()) {
                    // Clears leftovers of an earlier run so stale files do not enter the new set.
                    FileUtils.deleteDirectory(outputDir);
                }

                // make sure the temp dir exists
                if (!outputDir.mkdirs()) {
                    throw new IOException("Could not create temp resourcesDir");
                }

                // unpack the zip
                ZipFile zipFile = new ZipFile(inputFile);
                zipFile.extractAll(outputDir.getAbsolutePath());

                // delete existing resources dir
                File resourcesDir = new File(filesDir, "resources");
                if (resourcesDir.exists()) {
                    FilesKt.deleteRecursively(resourcesDir);
                }
                // Both dirs sit under filesDir, so the rename stays within one filesystem.
                if (!outputDir.renameTo(resourcesDir)) {
                    throw new IOException("Could not move new resources to final destination");
                }
            } catch (IOException e) {
                // IOExceptions are wrapped with one generic message; other exceptions leave call()
                // unchanged.
                throw new Exception("Resources update failed", e);
            }
            return null;
        }

        @Override
        protected final void onSuccess(Void ignored) {
            // Always reports true, whatever the task changed on disk.
            listener.onUpdated(true);
        }

        /**
         * Subclasses supply the zip bytes; call() closes the stream after copying it.
         */
        protected abstract InputStream openStream() throws IOException;

    }

    private static class ShippedResourcesExtractor extends ResourcesExtractTask {

        private ShippedResourcesExtractor(final Context context, final UpdateListener listener) {
            super(context, listener);
        }

        @Override
        protected void logError(Exception e) {
            super.logError(e);
            // Adds a crash-log warning after informing the listener.
            CrashLogger.recordWarning("Error extracting shipped resources", e);
        }

        @Override
        protected InputStream openStream() throws IOException {
            // use shipped resources.zip from assets
            return context.getAssets().open("resources.zip");
        }

    }

    private static class DefaultResourcesExtractor extends ResourcesExtractTask {

        private DefaultResourcesExtractor(final Context context, final UpdateListener listener) {
            super(context, listener);
        }

        @Override
        protected InputStream openStream() throws IOException {
            // use default_resources.zip from assets
            return context.getAssets().open("default_resources.zip");
        }

    }

    private static class ResourcesDownloader extends ResourcesExtractTask {

        private final AppConfig config;

        private final UrlQueryBuilder urlBuilder;

        private final okhttp3.OkHttpClient httpClient;

        private ResourcesDownloader(final Context context, final UrlQueryBuilder urlBuilder, final AppConfig config, final UpdateListener listener, final okhttp3.OkHttpClient httpClient) {
            super(context, listener);
            this.urlBuilder = urlBuilder;
            this.config = config;
            this.httpClient = httpClient;
        }

        @Override
        protected void logError(Exception e) {
            super.logError(e);
            CrashLogger.recordWarning("Error updating resources", e);
        }

        @Override
        protected InputStream openStream() throws IOException {
            // create the url for downloading the latest resources
            String resourcesUrl = config.getResourcesUrl();
            // The config URL is passed through urlBuilder before the request is built.
            Uri resourcesUri = urlBuilder.buildFromString(resourcesUrl).build();
            // The extra header is set on this request only.
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder().url(resourcesUri.toString()).header("X-SKIP-INTERCEPT-DEFAULT-PARAMS", "true");
            // A blocking call, made inside call() on the task's worker.
            okhttp3.Response response = httpClient.newCall(requestBuilder.build()).execute();
            // A non-2xx response becomes an IOException, which call() wraps as an update failure.
            if (!response.isSuccessful()) {
                throw new IOException(String.format("Could not load resources: %s (%d)", response.message(), response.code()));
            }
            // The body stream is closed by the try-with-resources in call() once the zip is
            // written.
            return response.body().byteStream();
        }

    }

    private void notifyError(Exception e) {
        // Iterates a copy, so a listener added during a callback is not called in this round.
        Set<UpdateListener> listenersCopy = new HashSet<>(listeners);
        for (UpdateListener listener : listenersCopy) {
            listener.onError(e);
        }
    }

    private void notifyUpdated(boolean requiredUpdate) {
        Set<UpdateListener> listenersCopy = new HashSet<>(listeners);
        for (UpdateListener listener : listenersCopy) {
            listener.onUpdated(requiredUpdate);
        }
    }

    private void onShippedExtracted(final ResourceUpdateResult result) {
        if (result.isSuccess()) {
            // Records the bundled zip's stamp rather than reading one from the config.
            keyValueStore.putLong("DYNAMIC_RESOURCES_LAST_MODIFIED", getShippedLastModified());
            notifyUpdated(true);
        } else {
            notifyError(result.getException());
        }
    }

    private void runExtractShipped(final SingleEmitter<ResourceUpdateResult> emitter) {
        LOG.debug("extractShippedResources");
        EmitterListener listener = new EmitterListener(emitter);
        ShippedResourcesExtractor extractor = new ShippedResourcesExtractor(context, listener);
        emitter.setCancellable(() -> extractor.cancel(false));
        extractor.execute();
    }

    private void onDefaultExtracted(final ResourceUpdateResult result) {
        if (result.isSuccess()) {
            // Also records the bundled zip's stamp; since the stamp-0 check comes first, every
            // later update with a config stamp of 0 extracts the default zip again.
            keyValueStore.putLong("DYNAMIC_RESOURCES_LAST_MODIFIED", getShippedLastModified());
            notifyUpdated(true);
        } else {
            notifyError(result.getException());
        }
    }

    private void runExtractDefault(final SingleEmitter<ResourceUpdateResult> emitter) {
        LOG.debug("extractDefaultResources");
        EmitterListener listener = new EmitterListener(emitter);
        DefaultResourcesExtractor extractor = new DefaultResourcesExtractor(context, listener);
        emitter.setCancellable(() -> extractor.cancel(false));
        extractor.execute();
    }

    private void onNoConfigNotify(final Exception exception) {
        LOG.debug("update -> finished");
        // Each finish callback clears the flag so the next update can claim it.
        updating.set(false);
        notifyError(exception);
    }

    private void onOfflineFailureNotify(final Exception exception) {
        LOG.debug("update -> finished");
        updating.set(false);
        notifyError(exception);
    }

    private void onOfflineUpToDate(final boolean requiredUpdate) {
        LOG.debug("update -> finished");
        updating.set(false);
        // Offline up-to-date still notifies and passes force through as requiredUpdate.
        notifyUpdated(requiredUpdate);
    }

    private void onUpdateFailureNotify(final Exception exception) {
        LOG.debug("update -> finished");
        updating.set(false);
        notifyError(exception);
    }

    /**
     * Only clears the flag; the extract and download paths notify from their own doOnSuccess
     * handlers, so notifying here would repeat it.
     */
    private void finishUpdateSilently() {
        LOG.debug("update -> finished update");
        updating.set(false);
    }

    private void finishUpdateQuietly() {
        LOG.debug("update -> finished update");
        updating.set(false);
    }

    private void onUpdateSuccessNotify(final boolean requiredUpdate) {
        LOG.debug("update -> finished update");
        updating.set(false);
        notifyUpdated(requiredUpdate);
    }

    /**
     * Order, the same online and offline: a null config fails; config stamp 0 extracts default;
     * config stamp equal to local succeeds; a bundled zip with the config's stamp is extracted;
     * otherwise download online or fail offline. Example: local 100, config 200, bundled 200 with
     * the zip present extracts it; with bundled at 150 it downloads online and fails offline.
     */
    private SingleSource<ResourceUpdateResult> startUpdate(final boolean requiredUpdate) {
        LOG.debug("update -> start");

        // if update is already running, do nothing
        if (updating.compareAndSet(false, true)) {

            // gather information for decision making
            final long localLastModified = keyValueStore.getLong("DYNAMIC_RESOURCES_LAST_MODIFIED", -1);
            final long shippedLastModified = getShippedLastModified();
            final boolean shippedResourcesAvailable = hasShippedResources();

            // if online
            if (connectivity.isConnected()) {
                AppConfig appConfig = appConfigStore.getSettings();
                if (appConfig != null) {
                    final long onlineLastModified = appConfig.getResourcesLastModified();
                    if (onlineLastModified == 0) {
                        // resources have been deleted on the server
                        LOG.debug("update -> online, resources deleted");
                        // The flag is reset in doFinally, on success, error and disposal alike.
                        return extractDefault().doFinally(this::finishUpdateQuietly);
                    } else if (onlineLastModified == localLastModified) {
                        // already up to date
                        LOG.debug("update -> online, up-to-date");
                        return Single.just(ResourceUpdateResult.success()).doOnTerminate(() -> this.onUpdateSuccessNotify(requiredUpdate));
                    } else {
                        LOG.debug("update -> online, outdated, online: {} last: {}", onlineLastModified, localLastModified);
                        // The bundled zip is used only when its stamp equals the config's; the
                        // local stamp is not compared with it.
                        if (shippedResourcesAvailable && onlineLastModified == shippedLastModified) {
                            // extract shipped
                            LOG.debug("update -> online, outdated, using shipped resources ({})", shippedLastModified);
                            return extractShipped().doFinally(this::finishUpdateQuietly);
                        } else {
                            // download
                            LOG.debug("update -> online, outdated, using online resources");
                            return downloadResources().doFinally(this::finishUpdateSilently);
                        }
                    }
                } else {
                    // no app config loaded, we are not more able to progress
                    LOG.debug("update -> online, error no app config");
                    final Exception exception = new Exception("No app config");
                    // The failure result and the listener error carry the same exception object.
                    return Single.just(ResourceUpdateResult.failure(exception)).doOnTerminate(() -> this.onUpdateFailureNotify(exception));
                }
            } else {
                // we are offline
                AppConfig appConfig = appConfigStore.getSettings();
                if (appConfig != null) {
                    final long onlineLastModified = appConfig.getResourcesLastModified();
                    if (onlineLastModified == 0) {
                        // resources have been deleted on the server
                        LOG.debug("update -> offline, resources deleted");
                        // Offline default extraction notifies listeners once, in
                        // onDefaultExtracted.
                        return extractDefault().doFinally(this::finishUpdateQuietly);
                    } else if (onlineLastModified == localLastModified) {
                        // already up to date
                        LOG.debug("update -> offline, up-to-date");
                        return Single.just(ResourceUpdateResult.success()).doOnTerminate(() -> this.onOfflineUpToDate(requiredUpdate));
                    } else {
                        LOG.debug("update -> offline, outdated, online: {} last: {}", onlineLastModified, localLastModified);
                        if (shippedResourcesAvailable && onlineLastModified == shippedLastModified) {
                            // extract shipped
                            LOG.debug("update -> offline, outdated, using shipped resources ({})", shippedLastModified);
                            return extractShipped().doFinally(this::finishUpdateQuietly);
                        } else {
                            // nothing we can do here, we are offline and have no useful resources
                            LOG.debug("update -> offline, outdated, using online resources");
                            final Exception exception = new Exception("Need to download resources but we are offline");
                            return Single.just(ResourceUpdateResult.failure(exception)).doOnTerminate(() -> this.onOfflineFailureNotify(exception));
                        }
                    }
                } else {
                    // no app config loaded, we are not more able to progress
                    LOG.debug("update -> offline, error no app config");
                    final Exception exception = new Exception("No app config");
                    return Single.just(ResourceUpdateResult.failure(exception)).doOnTerminate(() -> this.onNoConfigNotify(exception));
                }
            }
        } else {
            // update is already running, so there is nothing to be done here
            LOG.debug("update -> already updating");
            // Success is reported though nothing ran, and listeners are not notified.
            return Single.just(ResourceUpdateResult.success());
        }
    }

}
