/*
 * A node is filled either by Simple XML or from a Parcel written by writeToParcel. From XML, the
 * page reference fields and access come from attributes, the localised texts from inline
 * locale-keyed elements, and the icons and short title from child elements. Getters return the
 * fields directly and the maps as read-only views, and the maps can be passed to
 * BundleUtils.getLocalizedTitle. equals, hashCode and both parcel methods each list all twelve
 * fields, so a new field has to be added to all four.
 */
package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * One entry of a Navigation: the page it leads to (id, alias, index, label or target URL), its
 * localised titles, sections and descriptions (keyed by locale, like Content's), icons and the
 * access rule of a menu entry.
 */
@Root(name = "node", strict = false)
public class NavigationNode implements Parcelable {
    /**
     * All attributes are optional, so any of these strings may be null after parsing, and the
     * getters return them as they are.
     */
    @Attribute(name = "pageId", required = false)
    private String mPageId;

    @Attribute(name = "pageAlias", required = false)
    private String mPageAlias;

    @Attribute(name = "pageLabel", required = false)
    private String mPageLabel;

    /**
     * A node without an index attribute keeps the int default 0, which cannot be told apart from
     * an explicit 0.
     */
    @Attribute(name = "index", required = false)
    private int mIndex;

    @Attribute(name = "targetURL", required = false)
    private String mTargetUrl;

    @Attribute(name = "access", required = false)
    private String mAccess;

    /**
     * Each title element adds one entry from its locale attribute to its text; sections and
     * descriptions below take the same form.
     */
    @ElementMap(entry = "title", key = "locale", attribute = true, inline = true, required = false)
    private Map<String, String> mTitles = new HashMap<>();

    @ElementMap(entry = "section", key = "locale", attribute = true, inline = true, required = false)
    private Map<String, String> mSections = new HashMap<>();

    @ElementMap(entry = "description", key = "locale", attribute = true, inline = true, required = false)
    private Map<String, String> mDescriptions = new HashMap<>();

    /**
     * Unlike the attributes above, these come from child elements with text content, and absent
     * ones stay null.
     */
    @Element(name = "shortTitle", required = false)
    private String mShortTitle;

    @Element(name = "iconURL", required = false)
    private String mIconUrl;

    @Element(name = "activeIconURL", required = false)
    private String mActiveIconUrl;

    public static final Parcelable.Creator<NavigationNode> CREATOR = new Parcelable.Creator<NavigationNode>() {
        @Override
        public NavigationNode createFromParcel(Parcel source) {
            return new NavigationNode(source);
        }

        @Override
        public NavigationNode[] newArray(int size) {
            return new NavigationNode[size];
        }
    };

    public NavigationNode() {
    }

    // Reads in the order writeToParcel writes.
    private NavigationNode(Parcel source) {
        mPageId = source.readString();
        mPageAlias = source.readString();
        mPageLabel = source.readString();
        mIndex = source.readInt();
        mTargetUrl = source.readString();
        mAccess = source.readString();
        // The maps were created empty at declaration, so readMap fills them. String's class loader
        // is enough because keys and values are strings.
        source.readMap(mTitles, String.class.getClassLoader());
        source.readMap(mSections, String.class.getClassLoader());
        source.readMap(mDescriptions, String.class.getClassLoader());
        mShortTitle = source.readString();
        mIconUrl = source.readString();
        mActiveIconUrl = source.readString();
    }

    public String getPageId() {
        return mPageId;
    }

    public String getPageAlias() {
        return mPageAlias;
    }

    public String getPageLabel() {
        return mPageLabel;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public String getAccess() {
        return mAccess;
    }

    public Map<String, String> getTitles() {
        // Read-only views of the live maps: callers see the node's current entries but cannot
        // change them.
        return Collections.unmodifiableMap(mTitles);
    }

    public Map<String, String> getSections() {
        return Collections.unmodifiableMap(mSections);
    }

    public Map<String, String> getDescriptions() {
        return Collections.unmodifiableMap(mDescriptions);
    }

    public String getShortTitle() {
        return mShortTitle;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getActiveIconUrl() {
        return mActiveIconUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NavigationNode that = (NavigationNode) o;
        // Nullable strings go through Objects.equals, and the maps compare by their entries
        // regardless of order.
        return mIndex == that.mIndex && Objects.equals(mPageId, that.mPageId)
                && Objects.equals(mPageAlias, that.mPageAlias) && Objects.equals(mPageLabel, that.mPageLabel)
                && Objects.equals(mTargetUrl, that.mTargetUrl) && Objects.equals(mAccess, that.mAccess)
                && mTitles.equals(that.mTitles) && mSections.equals(that.mSections)
                && mDescriptions.equals(that.mDescriptions) && Objects.equals(mShortTitle, that.mShortTitle)
                && Objects.equals(mIconUrl, that.mIconUrl) && Objects.equals(mActiveIconUrl, that.mActiveIconUrl);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal nodes hash alike.
        return Objects.hash(mPageId, mPageAlias, mPageLabel, mIndex, mTargetUrl, mAccess, mTitles, mSections,
                mDescriptions, mShortTitle, mIconUrl, mActiveIconUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in exactly the order the Parcel constructor reads: the page reference fields and
        // access, then the three maps, then the three element strings. A mismatch shifts every
        // later value.
        dest.writeString(mPageId);
        dest.writeString(mPageAlias);
        dest.writeString(mPageLabel);
        dest.writeInt(mIndex);
        dest.writeString(mTargetUrl);
        dest.writeString(mAccess);
        dest.writeMap(mTitles);
        dest.writeMap(mSections);
        dest.writeMap(mDescriptions);
        dest.writeString(mShortTitle);
        dest.writeString(mIconUrl);
        dest.writeString(mActiveIconUrl);
    }
}
