/*
 * Maps boolean resource names to their ids. The flags themselves live in resources and are read
 * with Resources.getBoolean, so changing a switch means editing the bool resource, not this class.
 */
package com.raltalor.purple.android.resourceids;

/**
 * Boolean resource id constants; not instantiable. primaryId and secondaryId keep their type byte
 * 0x15, which resolves to no bool (bool is 0x05 here, see res/values/public.xml).
 */
public final class BoolIds {

    public static final int primaryId = 2132082691;
    public static final int secondaryId = 2132082692;

    /**
     * From here on every id is taken from R, so it follows the generated resource table rather
     * than a written number.
     */
    public static final int trackingEnabled = R.bool.trackingEnabled;
    public static final int analyticsEnabled = R.bool.analyticsEnabled;
    public static final int offlineEnabled = R.bool.offlineEnabled;
    public static final int kioskEnabled = R.bool.kioskEnabled;
    public static final int pushEnabled = R.bool.pushEnabled;
    public static final int testingEnabled = R.bool.testingEnabled;
    public static final int loggingEnabled = R.bool.loggingEnabled;
    public static final int skipDevelopmentWarnings = R.bool.skipDevelopmentWarnings;
    public static final int slideTransition = R.bool.slideTransition;
    public static final int slideTransitionOnLoad = R.bool.slideTransitionOnLoad;
    public static final int webviewBounceScroll = R.bool.webviewBounceScroll;
    public static final int contentSharingEnabled = R.bool.contentSharingEnabled;
    public static final int keepScreenOnDuringSpeech = R.bool.keepScreenOnDuringSpeech;
    public static final int webContentsDebuggingEnabled = R.bool.webContentsDebuggingEnabled;

    private BoolIds() {
    }
}
