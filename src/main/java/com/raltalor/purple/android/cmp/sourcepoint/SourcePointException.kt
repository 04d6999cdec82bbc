/*
 * Plain exception whose only data is an optional message.
 */
package com.raltalor.purple.android.cmp.sourcepoint

class SourcePointException(message: String? = null) : Exception(message)
