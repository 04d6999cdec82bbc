package com.raltalor.purple.android.presenter.storytelling;

import com.google.common.base.p;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;

/**
 * Immutable parameters for displaying one content item; contentId and contentBundle must be
 * non-null.
 */
public class StorytellingParams {
    private final boolean animated;
    private final boolean bookmarked;
    private final String contentId;
    private final ContentBundle contentBundle;
    private final boolean downloaded;
    private final boolean fullscreen;
    private final boolean interactive;
    private final boolean locked;
    private final boolean navigable;
    private final boolean previewContent;
    private final boolean purchased;
    private final String targetUrl;
    private final TocStyle tocStyle;
    private final String title;

    public StorytellingParams(String contentId, String title, String targetUrl, ContentBundle contentBundle, boolean previewContent, boolean purchased, boolean fullscreen, boolean navigable, boolean downloaded, boolean locked, TocStyle tocStyle, boolean animated, boolean bookmarked, boolean interactive) {
        // Null content id or bundle is rejected at construction; title, URL and toc style may be
        // null.
        p.q(contentId);
        p.q(contentBundle);
        this.contentId = contentId;
        this.title = title;
        this.targetUrl = targetUrl;
        this.contentBundle = contentBundle;
        this.previewContent = previewContent;
        this.purchased = purchased;
        this.fullscreen = fullscreen;
        this.navigable = navigable;
        this.downloaded = downloaded;
        this.locked = locked;
        this.tocStyle = tocStyle;
        this.animated = animated;
        this.bookmarked = bookmarked;
        this.interactive = interactive;
    }

    public ContentBundle getContentBundle() {
        return this.contentBundle;
    }

    public String getContentId() {
        return this.contentId;
    }

    public String getTargetUrl() {
        return this.targetUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public TocStyle getTocStyle() {
        return this.tocStyle;
    }

    public boolean isAnimated() {
        return this.animated;
    }

    public boolean isAvailable() {
        // Available only when downloaded and not locked, e.g. downloaded but locked gives false.
        return this.downloaded && !this.locked;
    }

    public boolean isBookmarked() {
        return this.bookmarked;
    }

    public boolean isFullscreen() {
        return this.fullscreen;
    }

    public boolean isInteractive() {
        return this.interactive;
    }

    public boolean isNavigable() {
        return this.navigable;
    }

    public boolean isPreviewContent() {
        return this.previewContent;
    }

    public boolean isPurchased() {
        return this.purchased;
    }
}
