/*
 * Creates the storytelling pieces a presenter needs: a controller per Issue, a fragment for an
 * issue's content bundle, and content fragments built from engine arguments.
 */
package com.raltalor.purple.android.presenter.storytelling;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.kiosk.ContentOpenHandler;
import com.raltalor.purple.android.kiosk.purple.model.Issue;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.storytellingengine.android.StorytellingContent;

public interface StorytellingFragmentFactory2 {
    StorytellingFragment createController(Issue issue);

    /**
     * Five boolean flags share one type, so a swapped argument still compiles. preview comes
     * before tocStyle, and purchased comes after it.
     */
    Fragment createFragment(Issue issue, ContentBundle contentBundle, boolean preview, TocStyle tocStyle, boolean purchased, boolean fullscreen, boolean animated, ContentOpenHandler.InitialPageInfo initialPageInfo);

    StorytellingContentFragment createContentFragment(StorytellingContent.Arguments arguments);
}
