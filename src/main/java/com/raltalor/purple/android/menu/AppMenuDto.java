/*
 * Holds the app menu read from XML by the Simple XML framework: a list of navigation entries plus
 * an optional header and footer. Parsing is lenient, so unknown elements are skipped. Any of the
 * three parts may be absent, which leaves the header or footer null and the list empty.
 */
package com.raltalor.purple.android.menu;

import com.raltalor.purple.android.commons.bundle.Navigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "app_menu", strict = false)
public class AppMenuDto {

    /**
     * Inline, so each navigation element sits directly under app_menu with no wrapping list
     * element.
     */
    @ElementList(name = "navigation", required = false, inline = true)
    private List<Navigation> mNavigation = new ArrayList<>();

    @Element(name = "navigationFooter", required = false)
    private NavigationContainer mNavigationFooter;

    @Element(name = "navigationHeader", required = false)
    private NavigationContainer mNavigationHeader;

    /**
     * Read-only view over the current list; after a later setNavigation swaps in a new list, an
     * earlier view still shows the old one.
     */
    public List<Navigation> getNavigation() {
        return Collections.unmodifiableList(mNavigation);
    }

    public NavigationContainer getNavigationFooter() {
        return mNavigationFooter;
    }

    public NavigationContainer getNavigationHeader() {
        return mNavigationHeader;
    }

    /**
     * Copies the argument, so later changes to the caller's list don't reach the menu; a null list
     * throws NullPointerException from the ArrayList constructor.
     */
    public void setNavigation(final List<Navigation> pNavigation) {
        mNavigation = new ArrayList<>(pNavigation);
    }

    public void setNavigationFooter(final NavigationContainer pNavigationFooter) {
        mNavigationFooter = pNavigationFooter;
    }

    public void setNavigationHeader(final NavigationContainer pNavigationHeader) {
        mNavigationHeader = pNavigationHeader;
    }
}
