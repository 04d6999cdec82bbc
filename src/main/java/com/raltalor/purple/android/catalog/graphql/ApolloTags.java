/*
 * Holds one logger named "Apollo", created once when the class loads and shared by every caller of
 * getTag.
 */
package com.raltalor.purple.android.catalog.graphql;

import mu.KLogger;
import mu.KotlinLogging;

public final class ApolloTags {
    private static final KLogger tag = KotlinLogging.INSTANCE.logger("Apollo");

    public static KLogger getTag() {
        return tag;
    }
}
