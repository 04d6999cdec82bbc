/*
 * A navigation whose type comes from an optional attribute and whose nodes come from inline node
 * elements, or which is rebuilt from a Parcel. It has no setters, so its state comes only from
 * parsing or unparcelling. BundleUtils.getNavigation picks one navigation of a bundle by its type.
 */
package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A typed list of navigation nodes: the table of contents of a bundle ("toc") or the entries of
 * the app menu ("app_menu").
 */
@Root(name = "navigation", strict = false)
public class Navigation implements Parcelable {
    @Attribute(name = "type", required = false)
    private String mType;

    @ElementList(entry = "node", inline = true, required = false)
    private List<NavigationNode> mNavigationNodes = new ArrayList<>();

    public static final Parcelable.Creator<Navigation> CREATOR = new Parcelable.Creator<Navigation>() {
        @Override
        public Navigation createFromParcel(Parcel source) {
            return new Navigation(source);
        }

        @Override
        public Navigation[] newArray(int size) {
            return new Navigation[size];
        }
    };

    public Navigation() {
    }

    private Navigation(Parcel source) {
        // Reads the type first, then the nodes, matching writeToParcel; changing one order without
        // the other misreads the parcel.
        mType = source.readString();
        source.readTypedList(mNavigationNodes, NavigationNode.CREATOR);
    }

    public String getType() {
        return mType;
    }

    public List<NavigationNode> getNavigationNodes() {
        return Collections.unmodifiableList(mNavigationNodes);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Navigation that = (Navigation) o;
        // type is null when the attribute is absent, so it is compared null-safely. The node lists
        // compare element by element in order.
        return (mType == null ? that.mType == null : mType.equals(that.mType))
                && mNavigationNodes.equals(that.mNavigationNodes);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with 0 for a null type.
        return 31 * (mType != null ? mType.hashCode() : 0) + mNavigationNodes.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
        dest.writeTypedList(mNavigationNodes);
    }
}
