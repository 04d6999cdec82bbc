package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.purple.model.Issue;

/**
 * Host contract that kiosk fragments use to create and navigate fragments, and to note the issues
 * opened and closed.
 */
public interface KioskFragmentHost {

    androidx.fragment.app.DialogFragment createFragment(String fragmentId);

    boolean isCleanupAllowed();

    void activateCleanup();

    void onIssueClose(String issueId);

    int getMaxIssueCount();

    default androidx.fragment.app.DialogFragment getCurrentFragment() {
        return Defaults.createFragment(this);
    }

    void onIssueOpen(String issueId);

    void markCleanupPending();

    io.reactivex.Single<Boolean> isCleanupRequired();

    long getIssueTimestamp(Issue issue);

    /**
     * The names the reader and the web bridge call: an issue opened or closed in a presenter, and
     * whether the cleanup dialog is to be shown.
     */
    default void markIssueOpened(String issueId) {
        onIssueOpen(issueId);
    }

    default void markIssueClosed(String issueId) {
        onIssueClose(issueId);
    }

    default io.reactivex.Single<Boolean> checkCondition() {
        return isCleanupRequired();
    }

    public static final class Defaults {

        /**
         * Default-argument helper: it calls createFragment with a null id, so implementations must
         * accept null.
         */
        public static androidx.fragment.app.DialogFragment createFragment(KioskFragmentHost _this) {
            return _this.createFragment(null);
        }
    }

}
