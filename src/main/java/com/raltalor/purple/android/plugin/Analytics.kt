package com.raltalor.purple.android.plugin

/**
 * The app's plugin manager: it loads the plugins named in the manifest once and keeps them for the
 * life of the app.
 */
interface Analytics
