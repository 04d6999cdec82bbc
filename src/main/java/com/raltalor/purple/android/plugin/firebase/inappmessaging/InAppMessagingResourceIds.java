/*
 * Holds four string resource ids for the in-app messaging package as constants, assigned once in a
 * static block; the private constructor prevents instances.
 */
package com.raltalor.purple.android.plugin.firebase.inappmessaging;

public final class InAppMessagingResourceIds {

    public static final int primaryStringId;
    public static final int secondaryStringId;
    public static final int tertiaryStringId;
    public static final int quaternaryStringId;

    static {
        primaryStringId = 2131886192;
        secondaryStringId = 2131886542;
        tertiaryStringId = 2131886543;
        quaternaryStringId = 2131886544;
    }

    private InAppMessagingResourceIds() {
    }
}
