package com.raltalor.purple.android.catalog.graphql;

import logging.Logger;
import logging.LoggerFactory;

public final class ApolloTags {
    /**
     * One shared logger tagged "Apollo", created when the class loads.
     */
    private static final Logger tag = LoggerFactory.Companion.getLogger("Apollo");

    public static Logger getTag() {
        return tag;
    }
}
