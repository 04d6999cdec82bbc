/*
 * Dagger Factory that builds a UserRoleManager from a PreferenceStore provider and an
 * AppMenuPresenter provider. get() resolves both and constructs a new manager each time. That
 * constructor restores stored roles and sets the manager as the presenter's menu filter.
 */
package com.raltalor.purple.android.entitlement;

import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.preferences.PreferenceStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserRoleManagerFactory implements Factory<UserRoleManager> {
	private final Provider<PreferenceStore> preferencesProvider;

	private final Provider<AppMenuPresenter> menuManagerProvider;

	public UserRoleManagerFactory(Provider<PreferenceStore> preferencesProvider, Provider<AppMenuPresenter> menuManagerProvider) {
		this.preferencesProvider = preferencesProvider;
		this.menuManagerProvider = menuManagerProvider;
	}

	@Override
	public UserRoleManager get() {
		// Each call yields a fresh manager that rereads roles from preferences and installs itself
		// as the presenter's filter.
		return newInstance(preferencesProvider.get(), menuManagerProvider.get());
	}

	public static UserRoleManagerFactory create(Provider<PreferenceStore> preferencesProvider, Provider<AppMenuPresenter> menuManagerProvider) {
		return new UserRoleManagerFactory(preferencesProvider, menuManagerProvider);
	}

	public static UserRoleManager newInstance(PreferenceStore preferences, AppMenuPresenter menuManager) {
		return new UserRoleManager(preferences, menuManager);
	}
}
