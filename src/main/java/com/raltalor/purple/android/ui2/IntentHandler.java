/*
 * Declares one callback for components that act on an incoming Intent.
 */
package com.raltalor.purple.android.ui2;

import android.content.Intent;

public interface IntentHandler {

  void handleIntent(Intent intent);
}
