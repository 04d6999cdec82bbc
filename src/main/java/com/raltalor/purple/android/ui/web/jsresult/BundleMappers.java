/*
 * Turns bundle content pages and navigation nodes into the flat IssuePage and TocEntry values.
 * Titles, sections and descriptions become strings through BundleUtils.stringify. Every URL that
 * is present goes through convertUrl before it is stored, and a null URL stays null. Neither
 * method keeps any state.
 */
package com.raltalor.purple.android.ui.web.jsresult;

import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.commons.bundle.SharingProperties;
import com.raltalor.purple.android.ui.web.JavascriptApiUtilKt;

public final class BundleMappers {
   public static final IssuePage toIssuePage(Content content) {
      String id = content.getId();
      int pageIndex = content.getPageIndex();
      int pageNumber = content.getPageNumber();
      String pageLabel = content.getPageLabel();
      String titles = BundleUtils.stringify(content.getTitles());
      String sections = BundleUtils.stringify(content.getSections());
      String alias = content.getAlias();
      boolean previewContent = content.isPreviewContent();
      boolean placeholder = content.isPlaceholder();
      String targetUrl = content.getTargetUrl();
      // Only a non-null URL is converted, so a page with no target URL reaches IssuePage with
      // null.
      if (targetUrl != null) {
         targetUrl = JavascriptApiUtilKt.convertUrl(targetUrl);
      }

      boolean excludeFromPaging = content.isExcludeFromPaging();
      String thumbnailUrl = content.getThumbnailUrl();
      if (thumbnailUrl != null) {
         thumbnailUrl = JavascriptApiUtilKt.convertUrl(thumbnailUrl);
      }

      // hasSharing only records whether a sharing block exists. A page whose sharing has no text
      // still reports true, with sharingText null.
      boolean hasSharing = content.getSharing() != null;
      SharingProperties sharing = content.getSharing();
      String sharingText = sharing != null ? sharing.getText() : null;
      // The sharing object is read a second time here. The external URL falls back to null when
      // there is no sharing, as the text does.
      sharing = content.getSharing();
      String sharingExternalUrl;
      if (sharing != null) {
         sharingExternalUrl = sharing.getExternalUrl();
      } else {
         sharingExternalUrl = null;
      }

      // Custom data is passed on as getCustomData returns it, with no stringify or URL conversion.
      return
         new IssuePage(id, pageIndex, pageNumber, pageLabel, titles, sections, alias, previewContent, placeholder,
               excludeFromPaging, targetUrl, thumbnailUrl, hasSharing, sharingText, sharingExternalUrl,
               content.getCustomData());
   }

   public static final TocEntry toTocEntry(NavigationNode $this$toTocEntry) {
      String pageId = $this$toTocEntry.getPageId();
      String pageAlias = $this$toTocEntry.getPageAlias();
      String titles = BundleUtils.stringify($this$toTocEntry.getTitles());
      String sections = BundleUtils.stringify($this$toTocEntry.getSections());
      String shortTitle = $this$toTocEntry.getShortTitle();
      String descriptions = BundleUtils.stringify($this$toTocEntry.getDescriptions());
      String iconUrl = $this$toTocEntry.getIconUrl();
      // The icon URL gets the same null-guarded conversion as the page URLs.
      if (iconUrl != null) {
         iconUrl = JavascriptApiUtilKt.convertUrl(iconUrl);
      }

      return new TocEntry(pageId, pageAlias, titles, sections, shortTitle, descriptions, iconUrl);
   }
}
