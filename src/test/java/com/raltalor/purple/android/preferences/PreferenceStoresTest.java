/*
 * Checks two preference layers. The first is PersistentSettings over SharedPreferenceStore, where
 * keys given as string resource ids resolve to the resource text. The second is
 * EncryptedPreferenceStore, which writes values through a plain store into a file opened with a
 * password and salt. The first test also expects one change notification per set call, in call
 * order. The second checks that no raw value in the secure file contains the plain text and that
 * another password reads nothing back.
 */
package com.raltalor.purple.android.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.raltalor.purple.android.settings.PersistentSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferenceStoresTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void resourceIdKeysMeetTheirStringKeysAndSettingsNotifyOnce() {
        SharedPreferences prefs = app.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        SharedPreferenceStore store = new SharedPreferenceStore(app.getResources(), prefs);
        PersistentSettings settings = new PersistentSettings(app, store);
        List<String> changed = new ArrayList<>();
        settings.addSettingChangeListener(changed::add);
        // Framework strings serve as keys, so a value set by the id ok is stored under that id's
        // resolved text.
        String key = app.getString(android.R.string.ok);

        settings.setStringSettingById(android.R.string.ok, "v1");
        // A value set by id can be read through the plain key and through the same id.
        assertEquals("v1", store.getString(key, null));
        assertEquals("v1", settings.getStringSettingById(android.R.string.ok, null));
        settings.setIntSettingById(android.R.string.cancel, 7);
        assertEquals(7, store.getIntByResId(android.R.string.cancel, 0));
        // booleans are kept as text: an unset key is told apart from "false"
        assertNull(settings.getOptionalBoolean("flag"));
        settings.setBooleanSetting("flag", false);
        assertEquals("false", store.getString("flag", null));
        assertFalse(settings.getOptionalBoolean("flag"));
        // One notification per set call, in order, with resource ids reported as their resolved
        // key text.
        assertEquals(List.of(key, app.getString(android.R.string.cancel), "flag"), changed);

        // Removing by id also clears the value read back by id.
        store.remove(android.R.string.ok);
        assertNull(store.getStringByIndex(android.R.string.ok, null));
    }

    @Test
    public void encryptedStoreKeepsNoPlainTextAndReadsBack() {
        SharedPreferenceStore plain = new SharedPreferenceStore(app.getResources(),
                app.getSharedPreferences("plain", Context.MODE_PRIVATE));
        EncryptedPreferenceStore store = new EncryptedPreferenceStore(app, plain);
        // Opened before any put or get; the name given is the preferences file the encrypted
        // values land in.
        store.openPreferences("secure", "password", "salt");
        store.putString("token", "secret-value");
        store.putInt("count", 3);
        store.putBoolean("on", true);

        assertEquals("secret-value", store.getString("token", null));
        assertEquals(3, store.getInt("count", 0));
        // A missing key falls back to the given default.
        assertEquals(5L, store.getLong("missing", 5L));
        assertTrue(store.getBoolean("on", false));
        assertEquals(3, store.getKeys().size());
        // Scans the raw values of the secure file, and none may contain secret.
        for (Object value : app.getSharedPreferences("secure", Context.MODE_PRIVATE).getAll().values()) {
            assertFalse(String.valueOf(value).contains("secret"));
        }
        // another password reads nothing back
        store.openPreferences("secure", "other", "salt");
        assertNull(store.getString("token", null));
        // Removal still drops the key under the other password, leaving two.
        store.remove("token");
        assertEquals(2, store.getKeys().size());
    }
}
