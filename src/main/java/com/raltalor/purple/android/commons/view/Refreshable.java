/*
 * Lets a caller ask any implementing component to refresh itself through one method that takes no
 * arguments.
 */
package com.raltalor.purple.android.commons.view;

public interface Refreshable {

    void refresh();
}
