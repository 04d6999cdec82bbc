/*
 * Names raw resource ids for the notices and the e-mail defaults; these are ids to open with
 * Resources.openRawResource, not the contents.
 */
package com.raltalor.purple.android.resourceids;

/**
 * Raw resources shipped with the app: licence notices and the default feedback e-mail; not
 * instantiable.
 */
public final class AppMenuResources {

    public static final int primaryNotices = R.raw.notices_1;
    public static final int secondaryNotices = R.raw.notices_2;
    public static final int tertiaryNotices = R.raw.notices_3;
    /**
     * NOTICES_SECTION_1 and NOTICES_SECTION_2 alias primaryNotices and secondaryNotices; the third
     * notices file has no section alias.
     */
    public static final int NOTICES_SECTION_1 = primaryNotices;
    public static final int NOTICES_SECTION_2 = secondaryNotices;
    public static final int defaultEmailConfig = R.raw.default_email_config;
    public static final int defaultEmailSubject = R.raw.default_email_subject;
    public static final int defaultEmailBody = R.raw.default_email_body;

    private AppMenuResources() {
    }
}
