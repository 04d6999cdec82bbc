// Part of the small XAR reader stand-in (the XAR library is not served here).
package com.raltalor.xar;

import java.util.List;

/**
 * Stand-in for the in-house XAR reader library: an archive whose table of contents lists its
 * entries.
 */
public interface XarSource {

    /** All entries of the archive, directories included, in table-of-contents order. */
    List<XarEntry> getEntries() throws XarException;
}
