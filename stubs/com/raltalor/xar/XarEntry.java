// Part of the small XAR reader stand-in (the XAR library is not served here).
package com.raltalor.xar;

import com.raltalor.xar.toc.model.ChecksumAlgorithm;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * Stand-in for the in-house XAR reader library: one file or directory of an archive's table of
 * contents. Its data lies in the archive's heap; {@link #getInputStream()} reads it from there.
 */
public final class XarEntry {

    private final HttpXarSource source;
    private final String name;
    private final boolean directory;
    private final long size;
    private final long heapOffset;
    private final long length;
    private final boolean compressed;
    private final String checksum;
    private final ChecksumAlgorithm checksumAlgorithm;

    XarEntry(HttpXarSource source, String name, boolean directory, long size, long heapOffset, long length,
             boolean compressed, String checksum, ChecksumAlgorithm checksumAlgorithm) {
        this.source = source;
        this.name = name;
        this.directory = directory;
        this.size = size;
        this.heapOffset = heapOffset;
        this.length = length;
        this.compressed = compressed;
        this.checksum = checksum;
        this.checksumAlgorithm = checksumAlgorithm;
    }

    /** The path inside the archive, directories joined with '/'. */
    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }

    /** The extracted size in bytes. */
    public long getSize() {
        return size;
    }

    /** The checksum of the extracted data as lower-case hex, or null when the archive has none. */
    public String getChecksum() {
        return checksum;
    }

    public ChecksumAlgorithm getChecksumAlgorithm() {
        return checksumAlgorithm;
    }

    /** The extracted data, read from the heap (inflated when the archive stores it compressed). */
    public InputStream getInputStream() throws IOException {
        if (directory) {
            throw new XarException("Not a file: " + name);
        }
        InputStream in = source.openRange(heapOffset, length);
        return compressed ? new InflaterInputStream(in) : in;
    }

    @Override
    public String toString() {
        return "XarEntry(" + name + ", " + size + " bytes)";
    }
}
