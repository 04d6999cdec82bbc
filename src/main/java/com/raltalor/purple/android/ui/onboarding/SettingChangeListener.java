package com.raltalor.purple.android.ui.onboarding;

/**
 * Listener class to receive change notifications about a boolean setting
 */
public interface SettingChangeListener {

    /**
     * callback to notify about value changes
     *
     * @param newValue the new value of the setting
     */
    void onSettingChanged(boolean newValue);
}
