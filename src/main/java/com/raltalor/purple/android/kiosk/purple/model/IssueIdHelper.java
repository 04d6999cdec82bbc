package com.raltalor.purple.android.kiosk.purple.model;

/**
 * Static helper for turning an issue id into its normalized form.
 */
public final class IssueIdHelper {

    public static String normalizeIssueId(String $this$issueId) {
        // The result is whatever ContentIds derives as the publication id for this issue id.
        return ContentIds.publicationIdOf($this$issueId);
    }
}
