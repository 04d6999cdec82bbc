/*
 * Append new codes at the end; inserting one would shift every stored ordinal after it.
 */
package com.raltalor.purple.android.status;

/**
 * Outcome of an app status check. Stored by ordinal in dialog arguments, so the order is fixed.
 */
public enum AppGuardResponseCode {
   OK, UPDATE_REQUIRED, FORBIDDEN, LOCALE_CHANGED, OFFLINE, UNKNOWN
}
