package com.raltalor.purple.android.config;

/**
 * This stores settings by name or by resource id. The getters return the given default when a
 * setting is absent.
 */
public interface SettingsStore {

    /**
     * Get the integer for setting.
     *
     * @param setting      The name of the setting.
     * @param defaultValue The default value.
     * @return The value for the setting.
     */
    int getIntSetting(String setting, int defaultValue);

    /**
     * Get the boolean for setting.
     *
     * @param setting      The name of the setting.
     * @param defaultValue The default value.
     * @return The value for the setting.
     */
    boolean getBooleanSetting(String setting, boolean defaultValue);

    /**
     * Set the boolean for setting.
     *
     * @param setting The name of the setting.
     * @param value   The value to set.
     */
    void setBooleanSetting(String setting, boolean value);

    /**
     * Get the boolean for a settings id.
     *
     * @param settingId    The resource id of the setting.
     * @param defaultValue The default value.
     * @return the value for the settings id.
     */
    boolean getBooleanSettingById(int settingId, boolean defaultValue);

    String getStringSettingById(int settingId, String defaultValue);

    void setIntSettingById(int settingId, int value);

    void setStringSetting(String name, String value);

    void setIntSetting(String name, int value);

    /**
     * Registers a change listener.
     *
     * @param listener the listener
     */
    void addSettingChangeListener(SettingChangeListener listener);

    int getIntSettingById(int settingId, int defaultValue);

    void setBooleanSettingById(int settingId, boolean value);

    /**
     * This returns a Boolean object rather than a primitive, so the caller can tell an unset value
     * from false.
     */
    Boolean getOptionalBoolean(String setting);

    String getStringSetting(String setting, String defaultValue);

    void setStringSettingById(int settingId, String value);

    /**
     * Listener interface to receive notifications of setting changes.
     */
    interface SettingChangeListener {
        /**
         * Called when a setting changed.
         *
         * @param objectId the setting which changed
         */
        void onSettingChanged(String objectId);
    }
}
