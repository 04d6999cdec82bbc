/*
 * Empty marker interface that declares no methods.
 */
package com.raltalor.purple.android.entitlement;

public interface EntitlementMarker {

}
