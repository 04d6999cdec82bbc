/*
 * Callback interface through which an AppGuardResponse is handed to its receiver.
 */
package com.raltalor.purple.android.status;

public interface StatusListener {
   void onStatusReceived(AppGuardResponse result);
}
