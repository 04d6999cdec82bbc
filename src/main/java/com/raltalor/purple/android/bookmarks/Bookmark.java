/*
 * Describes a bookmark record that can be passed between Android components as a Parcelable. It
 * exposes the bookmark's issue, page, sharing settings, note, thumbnail path, a raw state byte
 * array and a string map of custom data, mostly as getter and setter pairs.
 */
package com.raltalor.purple.android.bookmarks;

import android.os.Parcelable;

import java.util.Map;

/**
 * Interface represents a bookmark.
 */
public interface Bookmark extends Parcelable {

    /**
     * The id and the creation time have getters but no setters in this interface.
     */
    String getId();

    void setContentName(String contentName);

    void setIssueType(String issueType);

    String getIssueType();

    String getPageId();

    String getPageLabel();

    byte[] getState();

    void setPageId(String pageId);

    void setPageLabel(String pageLabel);

    void setPageAlias(String pageAlias);

    String getContentName();

    String getIssueId();

    String getPresenter();

    Map<String, String> getCustomData();

    String getNote();

    Long getCreated();

    void setIssueId(String issueId);

    void setTitle(String title);

    String getSection();

    String getThumbnailPath();

    String getSharingUrl();

    boolean isSharingEnabled();

    String getTitle();

    void setSection(String section);

    void setSharingText(String sharingText);

    void setSharingUrl(String sharingUrl);

    void setSharingEnabled(boolean sharingEnabled);

    void setThumbnailPath(String thumbnailPath);

    /**
     * Boxed Integer, so the page may be null.
     */
    Integer getPage();

    void setPage(Integer page);

    void setState(byte[] state);

    void setPresenter(String presenter);

    void setCustomData(Map<String, String> customData);

    void setNote(String note);

}
