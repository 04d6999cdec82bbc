/*
 * Immutable value object holding one storytelling session's settings: issue and content identity,
 * the content bundle, the table-of-contents style, and a set of display, sharing and preview
 * flags. Every field is final and set once in the constructor, which requires only contentId and
 * contentBundle to be non-null. Two getters invert a stored flag instead of returning it directly.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.google.common.base.Preconditions;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;

public class StorytellingParams {
    private final String issueId;
    private final String contentId;
    private final String contentName;
    private final ContentBundle contentBundle;
    private final boolean webviewBounceScroll;
    private final boolean slideTransitionOnLoad;
    private final boolean sharingEnabled;
    private final boolean keepScreenOnDuringSpeech;
    private final boolean slideTransition;
    private final boolean tocButtonDisabled;
    /**
     * May be null, since the constructor does not check it.
     */
    private final TocStyle tocStyle;
    private final boolean pageLabelsEnabled;
    private final boolean preview;
    private final boolean forceContentSharingEnabled;

    /**
     * Guava's checkNotNull throws NullPointerException for a null contentId or contentBundle,
     * while issueId, contentName and tocStyle may be null. Ten booleans sit in a row, so passing
     * one in the wrong slot compiles silently.
     */
    public StorytellingParams(String issueId, String contentId, String contentName, ContentBundle contentBundle, boolean webviewBounceScroll, boolean slideTransitionOnLoad, boolean sharingEnabled, boolean keepScreenOnDuringSpeech, boolean slideTransition, boolean tocButtonDisabled, TocStyle tocStyle, boolean pageLabelsEnabled, boolean preview, boolean forceContentSharingEnabled) {
        Preconditions.checkNotNull(contentId);
        Preconditions.checkNotNull(contentBundle);
        this.issueId = issueId;
        this.contentId = contentId;
        this.contentName = contentName;
        this.contentBundle = contentBundle;
        this.webviewBounceScroll = webviewBounceScroll;
        this.slideTransitionOnLoad = slideTransitionOnLoad;
        this.sharingEnabled = sharingEnabled;
        this.keepScreenOnDuringSpeech = keepScreenOnDuringSpeech;
        this.slideTransition = slideTransition;
        this.tocButtonDisabled = tocButtonDisabled;
        this.tocStyle = tocStyle;
        this.pageLabelsEnabled = pageLabelsEnabled;
        this.preview = preview;
        this.forceContentSharingEnabled = forceContentSharingEnabled;
    }

    public ContentBundle getContentBundle() {
        return this.contentBundle;
    }

    public String getContentId() {
        return this.contentId;
    }

    public String getIssueId() {
        return this.issueId;
    }

    public String getContentName() {
        return this.contentName;
    }

    public TocStyle getTocStyle() {
        return this.tocStyle;
    }

    public boolean isWebviewBounceScroll() {
        return this.webviewBounceScroll;
    }

    /**
     * Always the complement of isPreview.
     */
    public boolean isBookmarkingEnabled() {
        // Previews are not bookmarked.
        return !this.preview;
    }

    public boolean isSlideTransitionOnLoad() {
        return this.slideTransitionOnLoad;
    }

    public boolean isSharingEnabled() {
        return this.sharingEnabled;
    }

    public boolean isKeepScreenOnDuringSpeech() {
        return this.keepScreenOnDuringSpeech;
    }

    public boolean isSlideTransition() {
        return this.slideTransition;
    }

    /**
     * Stores the disabled flag but reports enabled, so tocButtonDisabled=false yields true.
     */
    public boolean isTocEnabled() {
        return !this.tocButtonDisabled;
    }

    public boolean isPageLabelsEnabled() {
        return this.pageLabelsEnabled;
    }

    public boolean isPreview() {
        return this.preview;
    }

    /**
     * Kept separate from isSharingEnabled, and this class does not combine the two.
     */
    public boolean isForceContentSharingEnabled() {
        return this.forceContentSharingEnabled;
    }
}
