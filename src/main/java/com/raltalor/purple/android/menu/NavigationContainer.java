/*
 * Holds the items of a navigation header or footer parsed from XML; the list is copied on set and
 * handed out read-only.
 */
package com.raltalor.purple.android.menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class NavigationContainer {

    /**
     * Only the image entry is declared, so each inline image element becomes an
     * ImageNavigationItem and other child elements are not read into the list.
     */
    @ElementListUnion({
        @ElementList(entry = "image", inline = true, type = ImageNavigationItem.class, required = false)
    })
    private List<NavigationItem> mItems = new ArrayList<>();

    public List<NavigationItem> getItems() {
        return Collections.unmodifiableList(mItems);
    }

    public void setItems(List<NavigationItem> pItems) {
        mItems = new ArrayList<>(pItems);
    }
}
