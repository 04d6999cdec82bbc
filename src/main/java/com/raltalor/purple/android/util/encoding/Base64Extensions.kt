/*
 * Converts between strings, bytes and Base64 text using the platform codec, with UTF-8 for the
 * strings in both directions.
 */
package com.raltalor.purple.android.util.encoding

import android.util.Base64

/**
 * Base64.decode throws IllegalArgumentException on malformed input, and this function passes it on
 * to the caller.
 */
fun String.decodeBase64AsString(): String {
    // Flags 0 select DEFAULT decoding, which will not read the URL_SAFE output of
    // encodeBytesBase64 if it contains '-' or '_'.
    val bArr = Base64.decode(this, 0)
    return String(bArr, Charsets.UTF_8)
}

fun String.encodeStringBase64(): String {
    // For example, "hi" gives two UTF-8 bytes, which encode to aGk=.
    val bytes = toByteArray(Charsets.UTF_8)
    return bytes.encodeBytesBase64()
}

// flags 10: URL_SAFE | NO_WRAP
fun ByteArray.encodeBytesBase64(): String {
    // The output uses '-' and '_' instead of '+' and '/', and has no line breaks.
    return Base64.encodeToString(this, 10)
}
