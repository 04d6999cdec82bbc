/*
 * Read-only view of a session exposing its roles, username and token.
 */
package com.raltalor.purple.android.entitlement;

import java.util.List;

public interface EntitlementSession {

    List<String> getRoles();

    String getUsername();

    String getToken();

}
