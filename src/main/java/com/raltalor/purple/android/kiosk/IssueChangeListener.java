/*
 * Callback told when an issue's state changes, receiving the issue id and two IssueState values.
 */
package com.raltalor.purple.android.kiosk;

public interface IssueChangeListener {
    void onItemsChanged(String issueId, IssueState updated, IssueState issueState);
}
