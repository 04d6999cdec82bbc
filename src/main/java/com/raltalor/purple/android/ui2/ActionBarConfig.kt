package com.raltalor.purple.android.ui2

/**
 * These are the action bar and status bar settings a screen requests. By default the bar is shown,
 * not overlaid, with no title and no logo.
 */
data class ActionBarConfig(

    /**
     * `true` if the action bar should be shown, else `false`
     */
    val isShowActionBar: Boolean = true,

    /**
     * `true` if the action bar should be overlaying the content, else `false`
     */
    val isOverlayActionBar: Boolean = false,

    /**
     * `true` if the app menu should be locked, else `false`
     */
    val isLockAppMenu: Boolean = false,

    /**
     * The title that should be displayed in the action bar
     */
    val title: String? = null,

    /**
     * `true` if the logo should be shown, else `false`
     */
    val isShowLogo: Boolean = false,

    /**
     * `true` if the logo should be centered, else `false`
     */
    val isCenteredLogo: Boolean = true,

    /**
     * `true` if the status bar should be shown, else `false`
     */
    val isShowStatusBar: Boolean = true,

    val isToolbarScrollingEnabled: Boolean = false
)
