/*
 * Two helpers: one parses an ISO-8601 timestamp with a UTC offset into a java.util.Date at
 * millisecond precision, and the other wraps a value as an optional Apollo Input.
 */
package com.raltalor.purple.android.catalog.graphql;

import java.util.Date;

public final class GraphQlExtensionsKt {

    public static final Date parseIso8601(final String str) {
        // OffsetDateTime.parse requires an offset in the text and throws DateTimeParseException
        // when the text does not match.
        return new Date(org.threeten.bp.OffsetDateTime.parse(str).toInstant().toEpochMilli());
    }

    public static final <T> com.apollographql.apollo.api.Input<T> toInput(final T thisValue) {
        return com.apollographql.apollo.api.Input.optional(thisValue);
    }
}
