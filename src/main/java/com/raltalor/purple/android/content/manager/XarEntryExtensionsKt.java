package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.manager.database.ChecksumType;
import com.raltalor.xar.XarEntry;
import com.raltalor.xar.toc.model.ChecksumAlgorithm;

import java.io.File;

public final class XarEntryExtensionsKt {

    /**
     * Only special files get the bundle id inserted, so shared names from different bundles don't
     * collide: "TOC.xml" with bundle "b1" becomes "TOC-b1.xml". Other names pass through
     * unchanged.
     */
    public static final String getSafeFileName(XarEntry $this$getSafeFileName, String bundleId) {
        if (isSpecialFile($this$getSafeFileName)) {
            String name = $this$getSafeFileName.getName();
            File file = new File(name);
            return kotlin.io.g_2.n(file) + "-" + bundleId + "." + kotlin.io.g_2.m(file);
        }
        String name2 = $this$getSafeFileName.getName();
        return name2;
    }

    public static final boolean isSpecialFile(XarEntry $this$isSpecialFile) {
        String name = $this$isSpecialFile.getName();
        return ContentFileFiltersKt.isSpecialFile(name);
    }

    /**
     * A null or unlisted algorithm falls back to ChecksumType.NONE rather than throwing.
     */
    public static final ChecksumType toChecksumType(ChecksumAlgorithm algorithm) {
        if (algorithm != null) {
            switch (algorithm) {
                case NONE:
                    return ChecksumType.NONE;
                case SHA1:
                    return ChecksumType.SHA1;
                case MD5:
                    return ChecksumType.MD5;
                default:
                    break;
            }
        }
        return ChecksumType.NONE;
    }

    /**
     * Any entry that is not a directory counts as a file.
     */
    public static final boolean isFile(XarEntry $this$isFile) {
        return !$this$isFile.isDirectory();
    }
}
