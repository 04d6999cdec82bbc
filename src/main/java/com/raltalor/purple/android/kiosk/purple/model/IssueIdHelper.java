package com.raltalor.purple.android.kiosk.purple.model;

/**
 * Static helper for turning an issue id into its normalized form.
 */
public final class IssueIdHelper {

    public static String normalizeIssueId(String $this$issueId) {
        // A content id "publicationId/issueId" gives its issue id; an id without a separator is
        // already an issue id.
        return kotlin.text.StringsKt.substringAfter($this$issueId, "/", $this$issueId);
    }
}
