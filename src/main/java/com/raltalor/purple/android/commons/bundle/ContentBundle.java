/*
 * Couples one index with navigation entries, parsed from XML and passed between components as a
 * Parcelable. The two flags have no XML annotation, so only the setters change them, yet they are
 * kept through parceling and count in equals and hashCode. findNavigationByType picks a navigation
 * by its type string.
 */
package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Represents the contents of a single bundle. ContentBundle holds a single index and multiple
 * navigation items.
 */
@Root(strict = false)
public class ContentBundle implements Parcelable {
    /**
     * Required, so parsing fails without an <index> element; the default instance keeps a newly
     * built bundle's index non-null.
     */
    @Element(name = "index", required = true)
    private Index mIndex = new Index();

    /**
     * Each inline <navigation> child becomes one list entry; when none are present, the list stays
     * empty.
     */
    @ElementList(entry = "navigation", inline = true, required = false)
    private List<Navigation> mNavigations = new ArrayList<>();

    /**
     * These flags carry no Simple XML annotation, so parsing does not set them.
     */
    private boolean mLegacyBundle;
    private boolean mTocCompatibilityMode;

    public static final Parcelable.Creator<ContentBundle> CREATOR = new Parcelable.Creator<ContentBundle>() {
        @Override
        public ContentBundle createFromParcel(Parcel source) {
            return new ContentBundle(source);
        }

        @Override
        public ContentBundle[] newArray(int size) {
            return new ContentBundle[size];
        }
    };

    public ContentBundle() {
    }

    private ContentBundle(Parcel source) {
        // readParcelable returns null if a null index was written, which is why equals and
        // hashCode check mIndex for null.
        mIndex = source.readParcelable(Index.class.getClassLoader());
        // readTypedList fills the list made by the field initializer, using Navigation.CREATOR, in
        // the order the entries were written.
        source.readTypedList(mNavigations, Navigation.CREATOR);
        mLegacyBundle = source.readByte() != 0;
        mTocCompatibilityMode = source.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (index, navigations, then the two flags) must match the order of the
        // parcel constructor.
        dest.writeParcelable(mIndex, 0);
        dest.writeTypedList(mNavigations);
        dest.writeByte(mLegacyBundle ? (byte) 1 : (byte) 0);
        dest.writeByte(mTocCompatibilityMode ? (byte) 1 : (byte) 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ContentBundle bundle = (ContentBundle) o;

        // The cheap boolean checks come first, before the index and list comparisons.
        if (mLegacyBundle != bundle.mLegacyBundle) {
            return false;
        }
        if (mTocCompatibilityMode != bundle.mTocCompatibilityMode) {
            return false;
        }
        if (mIndex != null ? !mIndex.equals(bundle.mIndex) : bundle.mIndex != null) {
            return false;
        }
        // List equality compares navigations pairwise in order, so the same items in a different
        // order are not equal.
        return mNavigations != null ? mNavigations.equals(bundle.mNavigations) : bundle.mNavigations == null;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals checks, using a factor of 31, so equal bundles
        // always hash alike.
        int result = mIndex != null ? mIndex.hashCode() : 0;
        result = 31 * result + (mNavigations != null ? mNavigations.hashCode() : 0);
        result = 31 * result + (mLegacyBundle ? 1 : 0);
        result = 31 * result + (mTocCompatibilityMode ? 1 : 0);
        return result;
    }

    /**
     * This will search inside the list of navigations for a navigation of the given type.
     *
     * @param type navigation type it should be searched for
     * @return Navigation with the given type or null if no navigation was found
     */
    public Navigation findNavigationByType(String type) {

        // Returns the first match in list order; an empty list gives null, and a null type throws
        // NullPointerException once there is an entry to compare.
        for (Navigation navigation : mNavigations) {

            // Matching ignores case, so "TOC" finds a navigation whose type is "toc", and a
            // navigation with a null type never matches.
            if (type.equalsIgnoreCase(navigation.getType())) {
                return navigation;
            }
        }

        return null;
    }

    public Index getIndex() {
        return mIndex;
    }

    public List<Navigation> getNavigations() {
        // Read-only view; setNavigations replaces the list, so a view taken earlier keeps showing
        // the old one.
        return Collections.unmodifiableList(mNavigations);
    }

    public boolean isLegacyBundle() {
        return mLegacyBundle;
    }

    public void setIndex(Index index) {
        mIndex = index;
    }

    public void setLegacyBundle(boolean legacyBundle) {
        mLegacyBundle = legacyBundle;
    }

    public void setNavigations(List<Navigation> navigations) {
        // Copies the argument; a null list throws NullPointerException from the ArrayList copy
        // constructor.
        mNavigations = new ArrayList<>(navigations);
    }

    public void setTocCompatibilityMode(boolean tocCompatibilityMode) {
        mTocCompatibilityMode = tocCompatibilityMode;
    }
}
