/*
 * Builds the application configuration from app resources and a settings store backed by the
 * app_settings shared preferences, then wraps it in the kiosk configuration. The test checks what
 * both report before and after server settings arrive. Before setSettings the values come from
 * resources and defaults, and the kiosk has no server settings. Afterwards the kiosk returns the
 * very same server object, the OAuth mode turns OAuth on, and the server's key-value settings are
 * written into the persistent store.
 */
package com.raltalor.purple.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.raltalor.purple.android.metadata.MetadataRegistry;
import com.raltalor.purple.android.preferences.SharedPreferenceStore;
import com.raltalor.purple.android.settings.PersistentSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigurationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private PersistentSettings settingsStore() {
        return new PersistentSettings(app, new SharedPreferenceStore(app.getResources(),
                app.getSharedPreferences("app_settings", Context.MODE_PRIVATE)));
    }

    @Test
    public void appConfigurationComesFromResourcesThenServerSettings() {
        PersistentSettings storage = settingsStore();
        MetadataRegistry metadata = new MetadataRegistry();
        // The kiosk configuration reads through this object, so the server settings applied to it
        // later show up on the kiosk side too.
        AppConfig2 config = new AppConfig2(app, storage, metadata);
        com.raltalor.purple.android.kiosk.config.AppConfig kiosk =
                new com.raltalor.purple.android.kiosk.config.AppConfig(app, config);

        assertEquals(app.getString(com.raltalor.purple.android.R.string.managerBaseUrl), config.getManagerBaseUrl());
        assertEquals(ReleaseMode.RELEASE, config.getReleaseMode());
        assertEquals(ScreenOrientation.UNSPECIFIED, config.getOrientation());
        // The metadata registry is given preview_app as the string "false" by the configuration,
        // not as a boolean.
        assertEquals("false", metadata.getMetadata().get("preview_app"));
        assertEquals(config.getManagerBaseUrl(), kiosk.getBaseUrl());
        assertEquals(3, kiosk.getColumnCount());
        assertNull(kiosk.getSettings());
        assertFalse(kiosk.isOAuthEnabled());

        AppConfig server = new AppConfig();
        Map<String, String> values = new HashMap<>();
        values.put("feature_x", "on");
        server.setSettings(values);
        // The entitlement mode string OAuth is what makes isOAuthEnabled report true below.
        server.getEntitlementConfig().setMode("OAuth");
        config.setSettings(server);

        assertSame(server, kiosk.getSettings());
        assertTrue(kiosk.isOAuthEnabled());
        // Each key of the server's map is stored as a string setting, so it can be read back from
        // the persistent settings by the same key.
        assertEquals("on", storage.getStringSetting("feature_x", null));
    }
}
