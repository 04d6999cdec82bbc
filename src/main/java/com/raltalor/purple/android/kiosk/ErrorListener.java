/*
 * Callback told about a failure tied to one issue id, together with its cause.
 */
package com.raltalor.purple.android.kiosk;

public interface ErrorListener {
    void onError(String issueId, Throwable error);
}
