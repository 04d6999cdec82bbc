/*
 * Reports availability and an integer status code for each file name.
 */
package com.raltalor.purple.android.content.manager;

public interface FileStatusProvider {

    boolean isAvailable(String name);

    int resolveStatusCode(String name);
}
