package com.raltalor.purple.android.config;

import java.util.Locale;

/**
 * This enum defines the different types of presenter.
 */
public enum PresenterType {
    /**
     * This constant defines the storytelling presenter.
     */
    STORYTELLING,
    /**
     * This constant defines any other presenter.
     */
    OTHER;

    /**
     * Returns the {@link PresenterType} corresponding to its string representation.
     *
     * @param stringValue The string representation of the type.
     * @return The {@link PresenterType} object corresponding to the string representation.
     */
    public static PresenterType fromString(String stringValue) {
        // The lookup upper-cases with the root locale, so "storytelling" maps to STORYTELLING
        // under any default locale. A null value throws NullPointerException, and a name matching
        // no constant throws IllegalArgumentException.
        return valueOf(stringValue.toUpperCase(Locale.ROOT));
    }
}
