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
