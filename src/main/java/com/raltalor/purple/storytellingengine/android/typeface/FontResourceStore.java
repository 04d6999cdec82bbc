/*
 * Path-based access to a directory of files: resolve, open, check and remove.
 */
package com.raltalor.purple.storytellingengine.android.typeface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public interface FontResourceStore {

    File getDirectory();

    String resolvePath(String path);

    InputStream openStream(String path) throws FileNotFoundException;

    void remove(String path);

    boolean exists(String path);

}
