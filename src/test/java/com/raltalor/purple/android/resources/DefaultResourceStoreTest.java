/*
 * Runs DefaultResourceStore against a BackendServer serving a resources zip. A forced update
 * downloads and unpacks it, and files are then looked up by the default locale, with fallback. An
 * update with an unchanged time stamp downloads nothing, and a failing download leaves the
 * unpacked files in place. A listener records each update or error as a line in events.
 */
package com.raltalor.purple.android.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.raltalor.purple.android.status.ResourceUpdateResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;
import backend.ResourcesRoute;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultResourceStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Saved because the tests change the default locale; tearDown restores it.
     */
    private final Locale locale = Locale.getDefault();
    private final List<String> events = new ArrayList<>();
    private BackendServer backend;
    private ResourceStoreFixture resources;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port; the fixture builds its URLs from the backend's base URL.
        backend = BackendServer.start(0);
        resources = new ResourceStoreFixture(app, backend);
        resources.store.addListener(new ResourceStore.UpdateListener() {
            @Override
            public void onError(Exception exception) {
                events.add("error " + exception.getMessage());
            }

            @Override
            public void onUpdated(boolean requiredUpdate) {
                events.add("updated " + requiredUpdate);
            }
        });
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        backend.close();
    }

    /**
     * Prefixes the content with the name of the folder the file was found in, e.g. "de: ..." for a
     * German file, showing which locale served it.
     */
    private String read(String name) throws Exception {
        File file = resources.store.getFile(name);
        return file.getParentFile().getName() + ": " + new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void downloadedZipIsUnpackedAndFilesAreFoundByLocaleWithFallback() throws Exception {
        // Forced, so the zip is downloaded and the listener hears a required update.
        assertTrue(resources.update(true).isSuccess());
        assertEquals(List.of("updated true"), events);

        // Austrian German finds config.json in the "de" folder; app_menu.xml has no German copy
        // and comes from "default".
        Locale.setDefault(new Locale("de", "AT"));
        assertTrue(read("config.json").startsWith("de: {\"onboarding_version\":\"1\",\"greeting\":\"Willkommen\"}"));
        assertTrue(read("app_menu.xml").startsWith("default: <app_menu>"));
        // For French, config.json holds the English text.
        Locale.setDefault(Locale.FRANCE);
        assertTrue(read("config.json").contains("Welcome"));
        assertTrue(resources.store.exists("deeplink_mappings.json"));
        // A missing file gives null, and getFileSingle completes with no value.
        assertNull(resources.store.getFile("missing.json"));
        resources.store.getFileSingle("missing.json").test().assertNoValues().assertComplete();
        resources.store.getFileSingle("config.json").test().assertValueCount(1);

        // the same time stamp again: up to date, nothing downloaded
        assertTrue(resources.update(false).isSuccess());
        // The unforced update reports updated false.
        assertEquals(List.of("updated true", "updated false"), events);
    }

    @Test
    public void aFailedDownloadReportsTheErrorAndKeepsTheUnpackedFiles() throws Exception {
        assertTrue(resources.update(true).isSuccess());
        // Points at a missing zip, with a newer time stamp so the store does not treat its
        // resources as current.
        resources.settings.setResourcesUrl(backend.getBaseUrl() + "resources/missing.zip");
        resources.settings.setResourcesLastModified(ResourcesRoute.LAST_MODIFIED + 1);

        ResourceUpdateResult result = resources.update(true);
        assertFalse(result.isSuccess());
        assertEquals("Resources update failed", result.getException().getMessage());
        // The error follows the first update's "updated true".
        assertEquals("error Resources update failed", events.get(1));
        // Files unpacked by the first update are still found.
        assertTrue(resources.store.exists("config.json"));
    }
}
