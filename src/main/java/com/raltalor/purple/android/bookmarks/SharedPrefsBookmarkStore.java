/*
 * Implements the store on one SharedPreferences instance: soft bookmarks are Base64 strings under
 * their own ids, and the last content id sits under a fixed key in the same namespace. Writes use
 * apply, which updates memory at once and saves to disk in the background. Changing the last
 * content id completes the emitter and then notifies listeners.
 */
package com.raltalor.purple.android.bookmarks;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.common.base.Optional;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharedPrefsBookmarkStore implements BookmarkStore {

    private static final String LAST_CONTENT_ID_KEY = "LAST_CONTENT_ID";
    private final Set<Listener> listeners;

    private static final Logger LOG = LoggerFactory.getLogger(SharedPrefsBookmarkStore.class);

    protected final SharedPreferences preferences;

    public SharedPrefsBookmarkStore(final SharedPreferences preferences) {
        this.preferences = preferences;
        listeners = new HashSet<Listener>();
    }

    private void removeLastContentId(final CompletableEmitter emitter) {
        preferences.edit().remove(LAST_CONTENT_ID_KEY).apply();
        emitter.onComplete();
        notifyListeners();
    }
    /**
     * Reads at call time; observeLastContentId defers this to each subscription, and a missing key
     * becomes an absent Optional.
     */
    private SingleSource getLastContentId() {
        return Single.just(Optional.fromNullable(preferences.getString(LAST_CONTENT_ID_KEY, null)));
    }
    private void storeLastContentId(final String issueId, final CompletableEmitter emitter) {
        preferences.edit().putString(LAST_CONTENT_ID_KEY, issueId).apply();
        emitter.onComplete();
        notifyListeners();
    }

    @Override
    public byte[] loadSoftBookmark(final String key) {
        // Returns null both when nothing is stored under the key and when the stored text is not
        // valid Base64, which is only logged.
        final String savedState = preferences.getString(key, null);
        if (savedState != null) {
            try {
                return Base64.decode(savedState, Base64.NO_WRAP);
            } catch (final Exception e) {
                LOG.warn("Could not decode saved soft bookmark: {}", e.getMessage());
            }
        }
        return null;
    }

    @Override
    public void saveSoftBookmark(final String key, final byte[] state) {
        preferences.edit().putString(key, Base64.encodeToString(state, Base64.NO_WRAP)).apply();
    }

    @Override
    public Single<Optional<String>> observeLastContentId() {
        return Single.defer( SharedPrefsBookmarkStore.this::getLastContentId);
    }

    @Override
    public Completable clearLastContentId() {
        // Nothing is removed until the Completable is subscribed, and each subscription repeats
        // the removal.
        return Completable.create(this::removeLastContentId);
    }

    @Override
    public Completable setLastContentId(final String issueId) {
        return Completable.create(emitter -> storeLastContentId(issueId, emitter));
    }

    @Override
    public void removeSoftBookmark(final String key) {
        preferences.edit().remove(key).apply();
    }
    protected void notifyListeners() {
        // Iterates over a copy so a listener may add or remove listeners during onChanged without
        // breaking the loop.
        for (Listener listener : new HashSet<Listener>(listeners)) {
            listener.onChanged();
        }
    }



}
