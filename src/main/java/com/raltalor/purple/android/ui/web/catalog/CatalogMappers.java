/*
 * Converts catalog database rows into the local catalog issue types. Each result combines the
 * row's stored fields with a state the caller passes in, since the rows do not supply one. The two
 * static methods share no state.
 */
package com.raltalor.purple.android.ui.web.catalog;

import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogIssue;
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogPreviewIssue;
import com.raltalor.purple.android.catalog.graphql.CatalogIssueState;

public final class CatalogMappers {
   public static final CatalogIssue toLocalCatalogIssue(DatabaseCatalogIssue $this$toLocalCatalogIssue,
         CatalogIssueState state) {
      String id = $this$toLocalCatalogIssue.getId();
      String url = $this$toLocalCatalogIssue.getUrl();
      int version = $this$toLocalCatalogIssue.getVersion();
      String publicationId = $this$toLocalCatalogIssue.getPublicationId();
      // The constructor takes version before url, the reverse of the order the getters are read
      // above.
      return new CatalogIssue(id, version, url, publicationId, state);
   }

   public static final CatalogPreviewIssue toLocalCatalogPreviewIssue(
         DatabaseCatalogPreviewIssue $this$toLocalCatalogPreviewIssue, CatalogIssueState previewIssueState) {
      // Unlike toLocalCatalogIssue, this copies no url and carries the row's issue id instead.
      return new CatalogPreviewIssue($this$toLocalCatalogPreviewIssue.getId(), $this$toLocalCatalogPreviewIssue
            .getVersion(), $this$toLocalCatalogPreviewIssue.getPublicationId(), $this$toLocalCatalogPreviewIssue
            .getIssueId(), previewIssueState);
   }
}
