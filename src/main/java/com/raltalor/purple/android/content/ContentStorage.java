package com.raltalor.purple.android.content;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.InputStream;

/**
 * These paths are relative to the storage root; getPath turns them into absolute disk paths.
 */
public interface ContentStorage {
    File getRootDirectory();

    /**
     * Gets the absolute path on local file system for the given relative path.
     *
     * @param relativePath the relative path
     * @return an absolute local disk path
     */
    String getPath(String relativePath);

    /**
     * This throws FileNotFoundException when the path does not exist.
     */
    InputStream openStream(String path) throws FileNotFoundException;

    String[] listFiles(FilenameFilter filter);

    boolean exists(String path);
}
