package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.manager.database.PackageFile;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;

/**
 * Filters for PKAR and files being part of the content of a package.
 */
public final class ContentFileFiltersKt {

    /**
     * Lazily keeps every file that is not a PKAR; nothing is filtered until the sequence is
     * iterated.
     */
    public static final Sequence<PackageFile> assets(List<PackageFile> $this$assets) {
        return kotlin.e0.k_2.n(CollectionsKt.asSequence($this$assets), NonPkarPredicate.INSTANCE);
    }

    /**
     * Lazily keeps only PKAR files, the complement of assets over the same list.
     */
    public static final Sequence<PackageFile> pkars(List<PackageFile> $this$pkars) {
        return kotlin.e0.k_2.n(CollectionsKt.asSequence($this$pkars), PkarPredicate.INSTANCE);
    }

    public static final boolean isPagesFile(String fileName) {
        // Case-insensitive prefix and suffix check, so "Pages-1.XML" matches but plain "pages.xml"
        // does not.
        return kotlin.text.m_2.I(fileName, "pages-", true) && kotlin.text.m_2.v(fileName, ".xml", true);
    }

    public static final boolean isPagesXml(String fileName) {
        // Case-insensitive exact match against the single shared pages file, unlike the numbered
        // "pages-" files.
        return kotlin.text.m_2.x(fileName, "pages.xml", true);
    }

    public static final boolean isTextCssFile(String fileName) {
        return kotlin.text.m_2.x(fileName, "text.css", true);
    }

    public static final boolean isTextFile(String fileName) {
        return kotlin.text.m_2.I(fileName, "text-", true) && kotlin.text.m_2.v(fileName, ".css", true);
    }

    public static final boolean isTocFile(String fileName) {
        return kotlin.text.m_2.I(fileName, "TOC-", true) && kotlin.text.m_2.v(fileName, ".xml", true);
    }

    public static final boolean isTocXmlFile(String fileName) {
        return kotlin.text.m_2.x(fileName, "TOC.xml", true);
    }

    /**
     * Special files are the three fixed names; getSafeFileName renames these per bundle.
     */
    public static final boolean isSpecialFile(String fileName) {
        return isPagesXml(fileName) || isTocXmlFile(fileName) || isTextCssFile(fileName);
    }

    /**
     * Content files are the numbered variants; a name can't be both special and content, since the
     * prefixes need a dash.
     */
    public static final boolean isContentFile(String fileName) {
        return isPagesFile(fileName) || isTocFile(fileName) || isTextFile(fileName);
    }
}
