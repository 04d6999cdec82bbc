package com.raltalor.purple.android.intent;

import android.content.Intent;

/**
 * A component that constructs {@link android.content.Intent}s.
 */
public interface IntentProvider {

	/**
	 * Creates a new {@link android.content.Intent}.
	 *
	 * @return the intent
	 */
	Intent createIntent();
}
