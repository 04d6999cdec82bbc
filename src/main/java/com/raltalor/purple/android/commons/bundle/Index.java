/*
 * Holds a bundle's page list, parsed by Simple XML from inline content elements or rebuilt from a
 * Parcel. Its lookups scan the list and return the first match. writeTypedList and readTypedList
 * with Content.CREATOR carry the list across a parcel, so both sides must stay in step.
 */
package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The pages of a ContentBundle, in reading order, with lookups by id, alias, page index and
 * target URL (each returns null when nothing matches).
 */
@Root(name = "index", strict = false)
public class Index implements Parcelable {
    @ElementList(entry = "content", inline = true, required = false)
    private List<Content> mContents = new ArrayList<>();

    public static final Parcelable.Creator<Index> CREATOR = new Parcelable.Creator<Index>() {
        @Override
        public Index createFromParcel(Parcel source) {
            return new Index(source);
        }

        @Override
        public Index[] newArray(int size) {
            return new Index[size];
        }
    };

    public Index() {
    }

    private Index(Parcel source) {
        // mContents is already an empty ArrayList here, because field initializers run before the
        // constructor body.
        source.readTypedList(mContents, Content.CREATOR);
    }

    public List<Content> getContents() {
        // Callers get a read-only view. setContents swaps in a new list, so a view taken earlier
        // keeps showing the old pages.
        return Collections.unmodifiableList(mContents);
    }

    public void setContents(List<Content> contents) {
        // The copy keeps later changes to the caller's list from reaching the index.
        mContents = new ArrayList<>(contents);
    }

    public Content findContentById(String id) {
        for (Content content : mContents) {
            // Contents without an id are skipped, so a null id argument never matches.
            if (content.getId() != null && content.getId().equals(id)) {
                return content;
            }
        }
        return null;
    }

    public Content findContentByAlias(String alias) {
        for (Content content : mContents) {
            if (content.getAlias() != null && content.getAlias().equals(alias)) {
                return content;
            }
        }
        return null;
    }

    public Content findContentByPageIndex(int pageIndex) {
        for (Content content : mContents) {
            // After BundleUtils has sorted by pageIndex, a duplicated index returns the first of
            // those pages in that order.
            if (content.getPageIndex() == pageIndex) {
                return content;
            }
        }
        return null;
    }

    public Content findContentByTargetUrl(String targetUrl) {
        for (Content content : mContents) {
            if (content.getTargetUrl() != null && content.getTargetUrl().equals(targetUrl)) {
                return content;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Order counts: the same pages in another order make two indexes unequal.
        return mContents.equals(((Index) o).mContents);
    }

    @Override
    public int hashCode() {
        return mContents.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mContents);
    }
}
