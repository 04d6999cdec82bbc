/*
 * Models one content entry that is both read from XML through Simple XML annotations and passed
 * between Android components as a Parcelable. Attributes and child elements fill the fields during
 * parsing, and strict = false lets unknown XML be skipped. Localized sections, titles and
 * descriptions are maps keyed by locale. The parcel constructor must read fields in exactly the
 * order writeToParcel writes them. The map getters return read-only views and the map setters copy
 * their argument, so callers cannot change the internal maps through either.
 */
package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * Represents a single content stored in a ContentBundle.
 */
@Root(strict = false)
public class Content implements Parcelable {
    /**
     * uuid, targetURL, targetUTI, pageIndex and pageNumber are required, so parsing fails when any
     * of them is absent from the XML.
     */
    @Attribute(name = "uuid", required = true)
    private String mId;

    @Attribute(name = "alias", required = false)
    private String mAlias;

    @Attribute(name = "targetURL", required = true)
    private String mTargetUrl;

    @Attribute(name = "targetUTI", required = true)
    private String mTargetUti;

    @Attribute(name = "pageIndex", required = true)
    private int mPageIndex;

    @Attribute(name = "pageNumber", required = true)
    private int mPageNumber;

    /**
     * Boxed Integer rather than int, so a missing pageCount stays null instead of becoming 0.
     */
    @Attribute(name = "pageCount", required = false)
    private Integer mPageCount;

    @Attribute(name = "pageLabel", required = false)
    private String mPageLabel;

    /**
     * Optional boolean attributes that are absent keep the default false.
     */
    @Attribute(name = "isPreviewContent", required = false)
    private boolean mIsPreviewContent;

    @Attribute(name = "placeholder", required = false)
    private boolean mPlaceholder;

    /**
     * Each inline <section locale="en">text</section> element becomes one entry keyed by its
     * locale attribute, so two elements for "en" and "de" give a two-entry map.
     */
    @ElementMap(entry = "section", key = "locale", attribute = true, inline = true, required = false)
    private Map<String, String> mSections = new HashMap<>();

    @ElementMap(entry = "title", key = "locale", attribute = true, inline = true, required = false)
    private Map<String, String> mTitles = new HashMap<>();

    @ElementMap(entry = "description", key = "locale", attribute = true, inline = true, required = false)
    private Map<String, String> mDescriptions = new HashMap<>();

    @Element(name = "thumbnailURL", required = false)
    private String mThumbnailUrl;

    @Element(name = "posterURL", required = false)
    private String mPosterUrl;

    @Element(name = "contentsFitStrategy", required = false)
    private String mContentsFitStrategy;

    @Element(name = "sharing", required = false)
    private SharingProperties mSharing;

    @Element(name = "customData", required = false)
    private String mCustomData;

    /**
     * Declared last, but written to the parcel right after mPlaceholder, before the maps.
     */
    @Attribute(name = "excludeFromPaging", required = false)
    private boolean mExcludeFromPaging;


    /**
     * Android uses this CREATOR to rebuild instances from a Parcel through the private
     * constructor.
     */
    public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel source) {
            return new Content(source);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };

    /**
     * Gives the XML reader an instance whose three maps start empty rather than null.
     */
    public Content() {
    }

    private Content(Parcel source) {
        mId = source.readString();
        mAlias = source.readString();
        mTargetUrl = source.readString();
        mTargetUti = source.readString();
        mPageIndex = source.readInt();
        mPageNumber = source.readInt();
        // readValue restores either null or the boxed number that writeValue stored, keeping a
        // missing page count null.
        mPageCount = (Integer) source.readValue(Integer.class.getClassLoader());
        mPageLabel = source.readString();
        mIsPreviewContent = source.readByte() != 0;
        mPlaceholder = source.readByte() != 0;
        mExcludeFromPaging = source.readByte() != 0;
        // readMap fills the HashMaps created by the field initializers, which run before this
        // constructor body, so the maps are never null here.
        source.readMap(mSections, String.class.getClassLoader());
        source.readMap(mTitles, String.class.getClassLoader());
        source.readMap(mDescriptions, String.class.getClassLoader());
        mThumbnailUrl = source.readString();
        mPosterUrl = source.readString();
        mContentsFitStrategy = source.readString();
        // A null sharing value round-trips as null, because writeParcelable writes a marker for
        // it.
        mSharing = source.readParcelable(SharingProperties.class.getClassLoader());
        mCustomData = source.readString();
    }

    public String getAlias() {
        return mAlias;
    }

    public String getContentsFitStrategy() {
        return mContentsFitStrategy;
    }

    public String getCustomData() {
        return mCustomData;
    }

    public Map<String, String> getDescriptions() {
        // The view wraps the current map. After setDescriptions replaces the field, a view taken
        // earlier still shows the old map.
        return Collections.unmodifiableMap(mDescriptions);
    }

    public String getId() {
        return mId;
    }

    public Integer getPageCount() {
        return mPageCount;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public String getPageLabel() {
        return mPageLabel;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public String getPosterUrl() {
        return mPosterUrl;
    }

    public Map<String, String> getSections() {
        return Collections.unmodifiableMap(mSections);
    }

    public SharingProperties getSharing() {
        return mSharing;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public String getTargetUti() {
        return mTargetUti;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public Map<String, String> getTitles() {
        return Collections.unmodifiableMap(mTitles);
    }

    public boolean isExcludeFromPaging() {
        return mExcludeFromPaging;
    }

    public boolean isPlaceholder() {
        return mPlaceholder;
    }

    public boolean isPreviewContent() {
        return mIsPreviewContent;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public void setContentsFitStrategy(String contentsFitStrategy) {
        mContentsFitStrategy = contentsFitStrategy;
    }

    public void setCustomData(String customData) {
        mCustomData = customData;
    }

    public void setDescriptions(Map<String, String> descriptions) {
        // Copies the argument; a null argument throws NullPointerException from the HashMap copy
        // constructor.
        mDescriptions = new HashMap<>(descriptions);
    }

    public void setExcludeFromPaging(boolean excludeFromPaging) {
        mExcludeFromPaging = excludeFromPaging;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setIsPreviewContent(boolean isPreviewContent) {
        mIsPreviewContent = isPreviewContent;
    }

    public void setPageCount(Integer pageCount) {
        mPageCount = pageCount;
    }

    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    public void setPageLabel(String pageLabel) {
        mPageLabel = pageLabel;
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }

    public void setPlaceholder(boolean placeholder) {
        mPlaceholder = placeholder;
    }

    public void setPosterUrl(String posterUrl) {
        mPosterUrl = posterUrl;
    }

    public void setSections(Map<String, String> sections) {
        // Copies the argument like setDescriptions, so later changes to the caller's map do not
        // reach this object.
        mSections = new HashMap<>(sections);
    }

    public void setSharing(SharingProperties sharing) {
        mSharing = sharing;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    public void setTargetUti(String targetUti) {
        mTargetUti = targetUti;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    public void setTitles(Map<String, String> titles) {
        mTitles = new HashMap<>(titles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mAlias);
        dest.writeString(mTargetUrl);
        dest.writeString(mTargetUti);
        dest.writeInt(mPageIndex);
        dest.writeInt(mPageNumber);
        // writeValue is used instead of writeInt so that a null page count can be told apart from
        // a number.
        dest.writeValue(mPageCount);
        dest.writeString(mPageLabel);
        // Each boolean takes one byte, 1 or 0, and the constructor reads it back as true for any
        // nonzero value.
        dest.writeByte(mIsPreviewContent ? (byte) 1 : (byte) 0);
        dest.writeByte(mPlaceholder ? (byte) 1 : (byte) 0);
        dest.writeByte(mExcludeFromPaging ? (byte) 1 : (byte) 0);
        dest.writeMap(mSections);
        dest.writeMap(mTitles);
        dest.writeMap(mDescriptions);
        dest.writeString(mThumbnailUrl);
        dest.writeString(mPosterUrl);
        dest.writeString(mContentsFitStrategy);
        // The received flags are passed on to SharingProperties.
        dest.writeParcelable(mSharing, flags);
        dest.writeString(mCustomData);
    }
}
