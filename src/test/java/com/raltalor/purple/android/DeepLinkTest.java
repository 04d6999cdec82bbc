/*
 * Tests the link steps one at a time without starting the app. DeepLinkNormalizer reshapes the
 * link's form, DeepLinkMapper turns older schemes into the app's kiosk URIs, and DeepLinkMatcher
 * reads a kiosk URI into the InitialPageInfo a content screen opens at. Robolectric supplies the
 * platform's Uri.parse.
 */
package com.raltalor.purple.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.raltalor.purple.android.deeplink.DeepLinkMapper;
import com.raltalor.purple.android.deeplink.DeepLinkNormalizer;
import com.raltalor.purple.android.kiosk.ContentOpenHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeepLinkTest {

    @Test
    public void legacyLinksAreNormalisedAndMapped() {
        // The normalizer drops the two slashes after the scheme, and the mapper accepts that
        // shortened form.
        assertEquals("pkapp:action/openKiosk", DeepLinkNormalizer.normalize("pkapp://action/openKiosk"));
        assertEquals("purple://kiosk/open",
                DeepLinkMapper.resolve(DeepLinkNormalizer.normalize("pkapp://action/openKiosk")));
        // Issue 42, page 7 and fragment box map to issue/42/page/7/open#box. The path .. maps to
        // the current issue, and a web URL comes back unchanged.
        assertEquals("purple://kiosk/issue/42/page/7/open#box",
                DeepLinkMapper.resolve("pkitem://purple/42/7#box"));
        assertEquals("purple://kiosk/issue/current/open", DeepLinkMapper.resolve("pkitem://purple/.."));
        assertEquals("https://example.org/", DeepLinkMapper.resolve("https://example.org/"));
    }

    @Test
    public void pageLinksNameAliasIndexOrIdAndElement() {
        ContentOpenHandler.InitialPageInfo byAlias =
                DeepLinkMatcher.parse(Uri.parse("purple://kiosk/issue/42/page/alias/cover/open#title"));
        // A page named by alias keeps the fragment as its initial element, and the alignment is
        // TOP_LEFT when the link names none.
        assertEquals("cover", byAlias.getAlias());
        assertEquals("title", byAlias.getInitialElement().getAliasOrId());
        assertEquals(ContentOpenHandler.ContentElementAlignment.TOP_LEFT,
                byAlias.getInitialElement().getAlignment());

        ContentOpenHandler.InitialPageInfo byIndex =
                DeepLinkMatcher.parse(Uri.parse("purple://kiosk/issue/42/page/index/12/open"));
        assertEquals(Integer.valueOf(12), byIndex.getIndex());
        // A link without a fragment has no initial element.
        assertNull(byIndex.getInitialElement());

        // A page segment that is neither alias nor index is read as the page id.
        assertEquals("p7", DeepLinkMatcher.parse(Uri.parse("purple://kiosk/issue/42/page/p7/open")).getId());
    }

    @Test
    public void issueLinkGivesPageInfoOnlyWithAnElement() {
        // An issue link gives page info only when it has a fragment; then the index is 0 and the
        // align query sets the alignment.
        assertNull(DeepLinkMatcher.parse(Uri.parse("purple://kiosk/issue/42/open")));
        ContentOpenHandler.InitialPageInfo element =
                DeepLinkMatcher.parse(Uri.parse("purple://kiosk/issue/42/open?align=center_right#box"));
        assertEquals(Integer.valueOf(0), element.getIndex());
        assertEquals(ContentOpenHandler.ContentElementAlignment.CENTER_RIGHT,
                element.getInitialElement().getAlignment());
        // A kiosk link that names no issue gives no page info either.
        assertNull(DeepLinkMatcher.parse(Uri.parse("purple://kiosk/open")));
    }
}
