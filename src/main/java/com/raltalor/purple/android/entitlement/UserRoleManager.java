package com.raltalor.purple.android.entitlement;

import android.text.TextUtils;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.raltalor.purple.android.menu.AppMenuEntry;
import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.preferences.PreferenceStore;

/**
 * Provides access to the user roles which are restored from the preferences on app startup or set during a login.
 *
 * Furthermore, filters menu entries by the permissions which are contained in the menu, e.g. "hasRole('ROLE_USER')".
 */
public class UserRoleManager implements UserRoleSource, AppMenuPresenter.MenuItemFilter {

    private static final Logger logger = LoggerFactory.getLogger(UserRoleManager.class);

    /**
     * examples:
     * <ul>
     * <li>"permitAll"
     * </ul>
     */
    protected static final Pattern PERMIT_ALL_PATTERN = Pattern.compile("permitAll");

    /**
     * examples:
     * <ul>
     * <li>"hasRole('ROLE_USER')"
     * <li>"hasRole('ROLE_ADMIN')"
     * <li>"hasRole('ROLE_ANONYMOUS')"
     * </ul>
     */
    protected static final Pattern HAS_ROLE_PATTERN = Pattern.compile("hasRole+\\('(.*?)'\\)");

    /**
     * examples:
     * <ul>
     * <li>"hasAnyRole('ROLE_USER, ROLE_PRELEASE')"
     * <li>"hasAnyRole('ROLE_ANONYMOUS,ROLE_USER')"
     * </ul>
     */
    protected static final Pattern HAS_ANY_ROLE_PATTERN = Pattern.compile("hasAnyRole+\\('(.*?)'\\)");

    /**
     * whether {@code rolesList} contains the roles in {@code roles}
     *
     * @param rolesList entitlement of the user
     * @param roles     comma delimited join of the roles to check
     * @param matchAny  if true any of the delimited roles in list is sufficient, else all of them are required
     * @return true if entitlement from list matches with {@code roles}.
     */
    private static boolean matchesRoles(final List<String> rolesList, final String roles, final boolean matchAny) {
        // Each role is trimmed, so "ROLE_USER, ROLE_PRELEASE" checks "ROLE_USER" and
        // "ROLE_PRELEASE". Splitting does not drop empty entries, so "" checks one empty role.
        final Iterable<String> aRoles = Splitter.on(',').trimResults().split(roles);
        for (String role : aRoles) {
            if (rolesList.contains(role) && matchAny) {
                return true;
            } else if (!rolesList.contains(role) && !matchAny) {
                return false;
            }
        }
        // Reached only when no role decided early. With all roles required this means every one
        // matched, so it returns true. With any role sufficient none matched, so it returns false.
        return !matchAny;
    }

    private final List<String> userRoles = new ArrayList<>();

    private final PreferenceStore preferences;

    private final AppMenuPresenter menuManager;

    private final Set<UserRolesListener> listeners;

    private void notifyListeners() {
        // Copies the set first so a listener may add or remove listeners while being notified.
        final Iterator<UserRolesListener> iterator = new HashSet<>(listeners).iterator();
        while (iterator.hasNext()) {
            iterator.next().onUserRolesChanged(userRoles);
        }
        // The menu is reloaded after listeners run so filters see the new roles.
        menuManager.reload();
    }

    private static boolean checkAccess(final List<String> userRoles, final String access) {
        // A null or empty access string grants access.
        if (TextUtils.isEmpty(access)) {
            return true;
        }
        // First, check whether a simple "hasRole()" test matches and evaluate this
        final Matcher hasRoleMatcher = HAS_ROLE_PATTERN.matcher(access);
        if (hasRoleMatcher.matches()) {
            final String roles = hasRoleMatcher.group(1);
            // The group is split on commas too, so hasRole('A,B') requires both A and B.
            return matchesRoles(userRoles, roles, false);
        }

        // Then, check whether a "hasAnyRole()" test matches and evaluate this
        final Matcher hasAnyRoleMatcher = HAS_ANY_ROLE_PATTERN.matcher(access);
        if (hasAnyRoleMatcher.matches()) {
            final String roles = hasAnyRoleMatcher.group(1);
            return matchesRoles(userRoles, roles, true);
        }
        // Check whether access is permitted
        final Matcher permitAllMatcher = PERMIT_ALL_PATTERN.matcher(access);
        if (permitAllMatcher.matches()) {
            return true;
        }
        // Anything not matching a known expression is treated as a plain comma list of which any
        // role grants access.
        return matchesRoles(userRoles, access, true);
    }

    /**
     * Creates a new instance using the given arguments.
     *
     * @param preferences   preferences
     * @param menuPresenter  menuPresenter
     */
    public UserRoleManager(final PreferenceStore preferences, final AppMenuPresenter menuPresenter) {
        this.preferences = preferences;
        menuManager = menuPresenter;
        this.listeners = new HashSet<>();

        // restore last known entitlement from preferences, falling back to anonymous
        final String roles = preferences.getString("PREF_USER_ROLES", "ROLE_ANONYMOUS");
        // Stored roles are split without trimming, matching the unspaced join in setRoles.
        userRoles.addAll(Splitter.on(',').splitToList(roles));

        // Registers this as the menu filter before any roles change, so the first reload is
        // filtered.
        menuPresenter.setFilter(this);
    }

    /**
     * Returns the current entitlement.
     */
    @Override
    public List<String> getRoles() {
        // Read-only view of the live list; later role changes show through it.
        return Collections.unmodifiableList(userRoles);
    }

    /**
     * Sets the current entitlement.
     *
     * Stores the given entitlement in the preferences and notifies the listeners.
     */
    @Override
    public void setRoles(final List<String> userRoles) {
        this.userRoles.clear();

        if ((userRoles == null) || userRoles.isEmpty()) {
            // The list is never empty; a null or empty input becomes ROLE_ANONYMOUS.
            this.userRoles.addAll(Collections.singletonList("ROLE_ANONYMOUS"));
        } else {
            this.userRoles.addAll(userRoles);
        }

        logger.debug("New user roles: {}", this.userRoles);
        notifyListeners();
        // Persisted after listeners are notified, so listeners run even if storing fails.
        preferences.putString("PREF_USER_ROLES", Joiner.on(',').join(this.userRoles));
    }

    @Override
    public boolean accept(final AppMenuEntry entry) {
        // Returns true for entries to hide, i.e. those the user may not access.
        return !checkAccess(userRoles, entry.getAccess());
    }
}
