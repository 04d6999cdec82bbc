/*
 * Resolves a font name to a Typeface by trying "fonts/<name>.ttf" and then "fonts/<name>.otf"
 * through a TypefaceLoader. Successful loads are stored in a shared Cache keyed by the bare name.
 * Names that fail both attempts are remembered, so later requests return null without any loading
 * or logging. The first failure for a name is also reported to the host's StorytellingLog.
 */
package com.raltalor.purple.storytellingengine.android.typeface;

import android.graphics.Typeface;

import com.raltalor.purple.storytellingengine.android.StorytellingContext;
import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.cache.Cache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CachingTypefaceProvider implements TypefaceProvider {

    private static final Logger LOG = LoggerFactory.getLogger(CachingTypefaceProvider.class);
    /**
     * Checked before the cache, so a name that failed once is never retried for the lifetime of
     * this provider.
     */
    private final List<String> unavailableFonts = new ArrayList<>();
    private final StorytellingContext host;
    private final Cache<Typeface> cache;
    private final TypefaceLoader loader;

    public CachingTypefaceProvider(StorytellingContext host, Cache<Typeface> cache, TypefaceLoader loader) {
        this.host = host;
        this.cache = cache;
        this.loader = loader;
    }

    /**
     * Returns null instead of throwing when loading fails, so getTypeface can fall through to the
     * next extension.
     */
    private Typeface loadTypeface(String path) {
        Typeface tf = null;
        try {
            tf = loader.getTypeface(path);
        } catch (IOException e) {
            LOG.warn("Could not create typeface for {}: {}", path, e.getMessage());
        }
        return tf;
    }

    @Override
    public synchronized Typeface getTypeface(String name) {
        if (unavailableFonts.contains(name)) {
            return null;
        }

        if (cache.contains(name)) {
            return cache.get(name);
        }

        // Example: name "Serif" tries "fonts/Serif.ttf" first, then "fonts/Serif.otf".
        String fileName = name + ".ttf";
        Typeface tf = loadTypeface("fonts/" + fileName);
        if (tf == null) {
            LOG.debug("Could not find ttf font for {}, trying otf", name);
            fileName = name + ".otf";
            tf = loadTypeface("fonts/" + fileName);
        }

        if (tf != null) {
            cache.put(name, tf);
        }

        // Runs once per unavailable name, because the name is added to the list here and the list
        // is checked at the top of the method.
        if (tf == null && !unavailableFonts.contains(name)) {
            LOG.warn("Font {} is unavailable", name);
            unavailableFonts.add(name);

            StorytellingLog log = host.getLog();
            StorytellingLog.LogMessage.Builder messageBuilder = StorytellingLog.LogMessage.builder("Font");
            messageBuilder.level(StorytellingLog.LogMessage.LogLevel.WARN);
            messageBuilder.message(String.format("Unknown font '%s'", name));
            log.addMessage(messageBuilder.build());
        }

        return tf;
    }
}
