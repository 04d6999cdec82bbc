/*
 * Classifies package file names into fixed special names and their numbered variants, and splits
 * bundle lists into PKAR and other bundles. The special names are the ones XarEntry.safeFileName
 * renames by inserting a bundle id. The renamed forms are exactly what the content-file checks
 * accept.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.PackageBundle

/*
 * Filters for PKAR and files being part of the content of a package.
 */

/**
 * Lazily keeps every bundle that is not a PKAR; nothing is filtered until the sequence is
 * iterated.
 */
fun List<PackageBundle>.filterFileBundles(): Sequence<PackageBundle> = asSequence().filter { NonPkarPredicate.INSTANCE.isNotPkar(it) }

/**
 * Lazily keeps only PKAR bundles, the complement of filterFileBundles over the same list.
 */
fun List<PackageBundle>.filterPkarBundles(): Sequence<PackageBundle> = asSequence().filter { PkarPredicate.INSTANCE.isPkar(it) }

fun isPagesFile(fileName: String): Boolean {
    // Case-insensitive prefix and suffix check, so "Pages-1.XML" matches but plain "pages.xml"
    // does not.
    return fileName.startsWith("pages-", true) && fileName.endsWith(".xml", true)
}

fun isPagesXml(fileName: String): Boolean {
    // Case-insensitive exact match against the single shared pages file, unlike the numbered
    // "pages-" files.
    return fileName.equals("pages.xml", true)
}

/**
 * Exact name in any letter case, so "TEXT.CSS" matches too.
 */
fun isTextCssFile(fileName: String): Boolean = fileName.equals("text.css", true)

/**
 * For example "text-b1.css" matches, while "text.css" is left to isTextCssFile.
 */
fun isTextFile(fileName: String): Boolean = fileName.startsWith("text-", true) && fileName.endsWith(".css", true)

/**
 * Also case-insensitive, so "toc-2.XML" matches.
 */
fun isTocFile(fileName: String): Boolean = fileName.startsWith("TOC-", true) && fileName.endsWith(".xml", true)

/**
 * Only the exact name in any letter case matches, e.g. "toc.xml".
 */
fun isTocXmlFile(fileName: String): Boolean = fileName.equals("TOC.xml", true)

/**
 * Special files are the three fixed names; safeFileName renames these per bundle.
 */
fun isSpecialFile(fileName: String): Boolean = isPagesXml(fileName) || isTocXmlFile(fileName) || isTextCssFile(fileName)

/**
 * Content files are the numbered variants; a name can't be both special and content, since the
 * prefixes need a dash.
 */
fun isContentFile(fileName: String): Boolean = isPagesFile(fileName) || isTocFile(fileName) || isTextFile(fileName)
