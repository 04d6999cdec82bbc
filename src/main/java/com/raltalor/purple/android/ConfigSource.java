/*
 * Declares one accessor through which implementers hand out an ActivityComponent.
 */
package com.raltalor.purple.android;

public interface ConfigSource {
    ActivityComponent getConfig();
}
