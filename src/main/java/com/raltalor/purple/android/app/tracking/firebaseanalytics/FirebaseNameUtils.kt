/*
 * Name helpers: removeInvalidCharacters keeps a letter-first string of ASCII letters, digits and
 * underscores, and truncate cuts to maxLength, mapping null or blank to empty.
 */
package com.raltalor.purple.android.app.tracking.firebaseanalytics

fun removeInvalidCharacters(input: String): String {
    return input
        .trim()
        .replace("^([^a-zA-Z])+".toRegex(), "")
        .replace("\\s+".toRegex(), "_")
        .replace("([^a-zA-Z0-9_])+".toRegex(), "")
}

fun truncate(value: String?, maxLength: Int): String {
    if (value.isNullOrBlank()) {
        return ""
    }
    return value.substring(0, value.length.coerceAtMost(maxLength))
}
