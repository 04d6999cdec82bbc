package com.raltalor.purple.android.ui.web;

import android.content.Context;
import android.util.SparseArray;

import com.google.common.base.Charsets;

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

    private io.reactivex.p<String> getCachedScript(int rIdScript) {
        if (scriptCache.get(rIdScript) != null) {
            return io.reactivex.p.Z(scriptCache.get(rIdScript));
        }
        return io.reactivex.p.H();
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

    private io.reactivex.p<String> fetchScript(int rIdScript) {
        return io.reactivex.p
            .U(() -> readRawScript(rIdScript))
            .E(script -> cacheScript(rIdScript, script))
            .j0(e -> "");

    }

    public io.reactivex.p<String> getScript(int rIdScript) {
        io.reactivex.p<String> observable = getCachedScript(rIdScript).u(fetchScript(rIdScript));
        return observable.z0(1L);
    }
}
