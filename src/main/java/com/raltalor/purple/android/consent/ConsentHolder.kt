package com.raltalor.purple.android.consent

/**
 * Emitted by [ConsentManagementPlatform.consentChanges] when consent changed.
 */
object ConsentHolder
