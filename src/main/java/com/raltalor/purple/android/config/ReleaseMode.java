/*
 * Constants are matched by name, so renaming one changes which resource value selects it.
 */
package com.raltalor.purple.android.config;

/**
 * How the app was released, named by the release mode string resource (upper-cased): a store
 * release, or a test (preview) build that also shows unpublished content.
 */
public enum ReleaseMode {
    RELEASE,
    TEST
}
