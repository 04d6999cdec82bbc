package com.raltalor.purple.android.commons.bundle

/** The bundle's table of contents (see [BundleUtils.getNavigation]). */
fun ContentBundle.findNavigation(): Navigation? = BundleUtils.getNavigation(this)

/** The text of this localised map for the default locale (see [BundleUtils.getLocalizedTitle]). */
fun Map<String, String>.localizedText(): String? = BundleUtils.getLocalizedTitle(this)
