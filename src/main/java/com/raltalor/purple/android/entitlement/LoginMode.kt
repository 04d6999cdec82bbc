/*
 * Three login reasons, whose declaration order fixes their ordinals, starting at zero with
 * MANUAL_LOGIN.
 */
package com.raltalor.purple.android.entitlement

/**
 * Why the login screen is shown: opened by the user, required at app start, or asked for again
 * after the credentials became invalid. Passed by ordinal in fragment arguments.
 */
enum class LoginMode {
    MANUAL_LOGIN, APP_START_LOGIN, RELOGIN
}
