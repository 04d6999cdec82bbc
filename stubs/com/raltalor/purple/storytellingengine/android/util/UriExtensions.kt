// Stand-in for the storytelling engine: URI helpers.
@file:JvmName("UriExtensions")

package com.raltalor.purple.storytellingengine.android.util

import android.net.Uri

/** True for http and https addresses. */
fun isWebUri(uri: Uri): Boolean = uri.scheme.equals("http", true) || uri.scheme.equals("https", true)
