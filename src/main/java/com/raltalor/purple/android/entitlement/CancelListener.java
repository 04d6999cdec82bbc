/*
 * Single-method callback interface whose onCancel takes no arguments and returns nothing.
 */
package com.raltalor.purple.android.entitlement;

public interface CancelListener {

	void onCancel();

}
