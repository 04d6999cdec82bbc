/*
 * Holds a settable list of user roles, plus a nested listener for role changes.
 */
package com.raltalor.purple.android.entitlement;

import java.util.List;

public interface UserRoleSource {

    void setRoles(List<String> roles);

    List<String> getRoles();

    interface UserRolesListener {

        void onUserRolesChanged(final List<String> userRoles);

    }
}
