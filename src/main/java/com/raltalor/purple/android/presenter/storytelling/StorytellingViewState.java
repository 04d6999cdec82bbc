/*
 * Read-side state over a list of issues: a Flow of issue-change events, the visible index with a
 * setter for the selected one, a title-bar flag and the DisplayMode.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.purple.model.Issue;
import com.raltalor.purple.android.ui.web.DisplayMode;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface StorytellingViewState {

    Flow<OnIssueChangedEvent> getIssueChanges();

    List<Issue> getIssues();

    int getVisibleIndex();

    void setSelectedIndex(final int position);

    boolean getTitleBar();

    DisplayMode getMode();

}
