/*
 * Loads raw JavaScript resources by resource id and keeps each successful read in a SparseArray
 * keyed by that id. getScript emits the cached text if there is one, and otherwise reads the
 * resource, caches it and emits it. A read failure is logged, rethrown and then turned into an
 * empty string instead of an error. That empty result is never cached, so the next call for the
 * same id tries the read again.
 */
package com.raltalor.purple.android.ui.web;

import android.content.Context;
import android.util.SparseArray;

import com.google.common.base.Charsets;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PurpleScriptLoader {

    private static final Logger LOGGER = LoggerFactory.getLogger(PurpleScriptLoader.class);

    private final Context context;

    private final SparseArray<String> scriptCache;

    public PurpleScriptLoader(Context context) {
        this.context = context;
        scriptCache = new SparseArray<>(5);
    }

    private Observable<String> getCachedScript(int rIdScript) {
        if (scriptCache.get(rIdScript) != null) {
            return Observable.just(scriptCache.get(rIdScript));
        }
        return Observable.empty();
    }

    private String readRawScript(final int rIdScript)
        throws IOException {
        try (final InputStream ins = context.getResources().openRawResource(rIdScript)) {
            return IOUtils.toString(ins, Charsets.UTF_8);
        } catch (final IOException ex) {
            LOGGER.warn("Error loading javascript with id {}: {}",
                context.getResources().getResourceName(rIdScript),
                ex.getMessage());
            throw ex;
        }
    }

    private void cacheScript(int rIdScript, String script) {
        scriptCache.put(rIdScript, script);
    }

    private Observable<String> fetchScript(int rIdScript) {
        return Observable
            .fromCallable(() -> readRawScript(rIdScript))
            .doOnNext(script -> cacheScript(rIdScript, script))
            .onErrorReturn(e -> "");

    }

    public Observable<String> getScript(int rIdScript) {
        // concatWith subscribes to fetchScript only after the cache observable completes without a
        // value, and take(1) keeps the first value. For example, on a second request for an id
        // that was already read, the cache emits the stored text and take(1) completes before any
        // resource read starts.
        Observable<String> observable = getCachedScript(rIdScript).concatWith(fetchScript(rIdScript));
        return observable.take(1L);
    }
}
