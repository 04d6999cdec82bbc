/*
 * A pair of optional strings, parsed from the text and externalURL child elements or rebuilt from
 * a Parcel. It has no setters, and either value may be null.
 */
package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * How a single content is shared: the text to share and an optional external URL to share
 * instead of the issue's own link.
 */
@Root(strict = false)
public class SharingProperties implements Parcelable {
    @Element(name = "text", required = false)
    private String mText;

    @Element(name = "externalURL", required = false)
    private String mExternalUrl;

    public static final Parcelable.Creator<SharingProperties> CREATOR = new Parcelable.Creator<SharingProperties>() {
        @Override
        public SharingProperties createFromParcel(Parcel source) {
            return new SharingProperties(source);
        }

        @Override
        public SharingProperties[] newArray(int size) {
            return new SharingProperties[size];
        }
    };

    public SharingProperties() {
    }

    private SharingProperties(Parcel source) {
        // Reads the text, then the external URL, the order writeToParcel writes them; readString
        // and writeString both carry null.
        mText = source.readString();
        mExternalUrl = source.readString();
    }

    public String getText() {
        return mText;
    }

    public String getExternalUrl() {
        return mExternalUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay as it is, so the Parcel constructor reads each value into the right
        // field.
        dest.writeString(mText);
        dest.writeString(mExternalUrl);
    }
}
