/*
 * Loads content bundles from XML files written into a temporary folder and served to the loader
 * through a ContentStorage that resolves every path against that folder. The first test writes
 * numbered page and TOC files out of order, with differently cased names and an unrelated CSS
 * file. It checks that the index is ordered by page index, can be searched by id, alias and page
 * index, and survives a Parcel round trip together with its navigation. The locale test changes
 * the process default locale and always restores it. The last test shows that a single unnumbered
 * pages file loads as a legacy bundle with no navigation.
 */
package com.raltalor.purple.android.commons.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.raltalor.purple.android.content.ContentStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContentBundleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 into the folder root, replacing any earlier file of the same name.
     */
    private void write(String name, String xml) throws IOException {
        Files.write(new File(folder.getRoot(), name).toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Every method resolves against the same root, so the loader lists and opens exactly the files
     * that write put there.
     */
    private ContentStorage storage() {
        File root = folder.getRoot();
        return new ContentStorage() {
            public File getRootDirectory() { return root; }
            public String getPath(String relativePath) { return new File(root, relativePath).getPath(); }
            public InputStream openStream(String path) throws FileNotFoundException { return new FileInputStream(new File(root, path)); }
            public String[] listFiles(FilenameFilter filter) { return root.list(filter); }
            public boolean exists(String path) { return new File(root, path).exists(); }
        };
    }

    /**
     * Builds one content element. The alias is "a" plus the id, the target is "p" plus the id plus
     * ".html", and pageNumber is pageIndex + 1, so page("3", 2) gives pageIndex 2 and pageNumber
     * 3. Each page has an English and a German title and the sharing text "share" plus the id.
     */
    private static String page(String id, int index) {
        return "<content uuid='" + id + "' alias='a" + id + "' targetURL='p" + id + ".html' targetUTI='html' pageIndex='"
                + index + "' pageNumber='" + (index + 1) + "'><title locale='en'>T" + id + "</title>"
                + "<title locale='de'>D" + id + "</title><sharing><text>share " + id + "</text></sharing></content>";
    }

    @Test
    public void bundlesOfAPackageMergeInPageOrderWithTheirTableOfContents() throws Exception {
        // Bundle b2 is written before b1, and b1 lists its pages in reverse. Content 1 coming
        // first therefore shows ordering by pageIndex rather than by file or element order.
        write("Pages-b2.xml", "<index>" + page("3", 2) + "</index>");
        write("pages-b1.xml", "<index>" + page("2", 1) + page("1", 0) + "</index>");
        // The table of contents has two nodes: page 1 at index 0 with an English section, and page
        // 3 at index 2 with no section text.
        write("TOC-b1.xml", "<navigation type='toc'><node pageId='1' index='0'>"
                + "<section locale='en'>S1</section></node><node pageId='3' index='2'/></navigation>");
        write("text-b1.css", "p {}");

        ContentBundle bundle = BundleUtils.loadContentBundle(storage()).blockingGet();

        assertFalse(bundle.isLegacyBundle());
        Index index = bundle.getIndex();
        assertEquals("1", index.getContents().get(0).getId());
        assertEquals("3", index.findContentByPageIndex(2).getId());
        assertEquals("share 2", index.findContentByAlias("a2").getSharing().getText());
        assertNull(index.findContentById("9"));
        Navigation toc = BundleExtensionsKt.findNavigation(bundle);
        assertEquals(2, toc.getNavigationNodes().size());
        assertEquals(2, toc.getNavigationNodes().get(1).getIndex());

        // The round trip writes the bundle, rewinds to position 0 and reads it back through
        // CREATOR. Without setDataPosition the read would start after the written data.
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ContentBundle copy = ContentBundle.CREATOR.createFromParcel(parcel);
        assertEquals(toc, BundleUtils.getNavigation(copy));
        assertEquals("share 1", copy.getIndex().findContentById("1").getSharing().getText());
    }

    @Test
    public void localisedTextsFollowTheDefaultLocaleThenItsLanguageThenTheFirstLocale() {
        Locale saved = Locale.getDefault();
        try {
            Map<String, String> texts = new HashMap<>();
            texts.put("en", "Title");
            texts.put("de_AT", "Titel AT");
            texts.put("de", "Titel");
            // Under de_AT the full language-and-country key matches. Under Germany there is no
            // de_DE entry, so the bare language key de is used. Under France neither fr_FR nor fr
            // exists, so the fallback among the remaining keys is expected to give Titel. An empty
            // map gives null.
            Locale.setDefault(new Locale("de", "AT"));
            assertEquals("Titel AT", BundleUtils.getLocalizedTitle(texts));
            Locale.setDefault(Locale.GERMANY);
            assertEquals("Titel", BundleUtils.join(texts));
            Locale.setDefault(Locale.FRANCE);
            assertEquals("Titel", BundleUtils.resolve(texts));
            assertNull(BundleUtils.toDisplayText(new HashMap<>()));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void aPackageWithOnlyUnnumberedFilesIsALegacyBundle() throws Exception {
        write("pages.xml", "<index>" + page("1", 0) + "</index>");
        ContentBundle bundle = BundleUtils.loadContentBundle(storage()).blockingGet();
        assertEquals(1, bundle.getIndex().getContents().size());
        assertEquals(true, bundle.isLegacyBundle());
        assertNull(BundleUtils.getNavigation(bundle));
    }
}
