package com.raltalor.purple.android.ui2

import mu.KLogging

/**
 * Shared parts of the screens' companion objects.
 */
object ActivityHelpers {

    /**
     * Companion base of a screen: its logger.
     */
    abstract class CompanionBase : KLogging()
}
