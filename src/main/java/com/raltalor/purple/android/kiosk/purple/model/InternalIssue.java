/*
 * Extends Issue with stored fields that implementers must supply; getDescription is not
 * implemented separately but defaults to getDescription2.
 */
package com.raltalor.purple.android.kiosk.purple.model;

/**
 * An issue as the legacy kiosk database stored it: its publication as a {@link Descriptor}, its
 * alias as the second description and its package size.
 */
public interface InternalIssue extends Issue {

    Descriptor getDescriptor();

    String getDescription2();

    long getContentLength();

    @Override
    default String getDescription() {
        return getDescription2();
    }
}
