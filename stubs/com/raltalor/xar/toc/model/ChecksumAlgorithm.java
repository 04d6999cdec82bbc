// Part of the small XAR reader stand-in (the XAR library is not served here).
package com.raltalor.xar.toc.model;

/**
 * Stand-in for the in-house XAR reader library (not served by any registry): the checksum
 * algorithms a XAR table of contents names (header ids 0, 1, 2).
 */
public enum ChecksumAlgorithm {
    NONE,
    SHA1,
    MD5
}
