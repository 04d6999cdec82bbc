/*
 * Two nested holders copy string and style ids from R; the outer class only groups them and has no
 * members of its own.
 */
package com.raltalor.purple.android.resourceids;

/**
 * Resource ids grouped by type; not instantiable.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class StringIds {

        /**
         * The ISSUE_CLEANUP fields are string resource ids; their texts must be fetched with
         * getString.
         */
        public static final int ISSUE_CLEANUP_INITIALIZED = R.string.ISSUE_CLEANUP_INITIALIZED;
        public static final int ISSUE_CLEANUP_PENDING = R.string.ISSUE_CLEANUP_PENDING;
        public static final int ISSUE_CLEANUP_MAX_ISSUES = R.string.ISSUE_CLEANUP_MAX_ISSUES;
        public static final int confirmDialogTitle = R.string.confirmDialogTitle;
        public static final int positiveButtonText = R.string.positiveButtonText;
        public static final int share_app_subject = R.string.share_app_subject;

        private StringIds() {
        }
    }

    public static final class StyleIds {

        /**
         * Exposed as primaryId but bound to the PrimaryAlertDialogTheme style.
         */
        public static final int primaryId = R.style.PrimaryAlertDialogTheme;

        private StyleIds() {
        }
    }
}
