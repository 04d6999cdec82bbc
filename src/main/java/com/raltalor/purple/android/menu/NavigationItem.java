package com.raltalor.purple.android.menu;

/**
 * An item of a menu header or footer; {@link ImageNavigationItem} is the only kind.
 */
public abstract class NavigationItem {
}
