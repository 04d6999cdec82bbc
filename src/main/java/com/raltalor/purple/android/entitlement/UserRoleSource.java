package com.raltalor.purple.android.entitlement;

import java.util.List;

public interface UserRoleSource {

    void setUserRoles(List<String> roles);

    List<String> getUserRoles();

    interface UserRolesListener {

        void onUserRolesChanged(final List<String> userRoles);

    }
}
