package com.raltalor.purple.android.content.manager

/**
 * Exception for when a package has no bundles
 */
class PackageWithoutBundlesException(message: String? = null): Exception(message)
