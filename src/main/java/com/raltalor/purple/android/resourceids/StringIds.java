/*
 * Maps names to int string ids as static constants for other code to look up, and has only static
 * fields. Two runs of literal values named stringEntryN come first. After them is a block whose
 * names match R.string fields one for one and take their values from them.
 */
package com.raltalor.purple.android.resourceids;

/**
 * String resource ids, named after their entry index within the string resource type.
 */
public final class StringIds {

    /**
     * Each literal keeps value = 2131886080 + N, where N is the number in its name: stringEntry67
     * is 2131886080 + 67 = 2131886147, and stringEntry419 is 2131886080 + 419 = 2131886499. A new
     * entry must keep this rule or its name and value disagree. No two constants here share an
     * index, so N = value - 2131886080 recovers the name from a value.
     */
    public static final int stringEntry67 = 2131886147;
    public static final int stringEntry419 = 2131886499;
    /**
     * Lines come in interleaved groups rather than ascending order, with 67, 419 and 561 together
     * here; each column rises down the run (67, 68, 69, 71 beside 419, 420, 422, 423), so find a
     * constant by name, not by position.
     */
    public static final int stringEntry561 = 2131886641;
    public static final int stringEntry68 = 2131886148;
    public static final int stringEntry420 = 2131886500;
    public static final int stringEntry563 = 2131886643;
    public static final int stringEntry69 = 2131886149;
    public static final int stringEntry422 = 2131886502;
    public static final int stringEntry71 = 2131886151;
    public static final int stringEntry423 = 2131886503;
    public static final int stringEntry80 = 2131886160;
    public static final int stringEntry426 = 2131886506;
    public static final int stringEntry86 = 2131886166;
    public static final int stringEntry428 = 2131886508;
    public static final int stringEntry91 = 2131886171;
    public static final int stringEntry429 = 2131886509;
    public static final int stringEntry92 = 2131886172;
    public static final int stringEntry430 = 2131886510;
    public static final int stringEntry98 = 2131886178;
    public static final int stringEntry432 = 2131886512;
    public static final int stringEntry134 = 2131886214;
    public static final int stringEntry433 = 2131886513;
    /**
     * Indices 145 through 152 run unbroken, so their values step by exactly one, from 2131886225
     * up to 2131886232.
     */
    public static final int stringEntry145 = 2131886225;
    public static final int stringEntry435 = 2131886515;
    public static final int stringEntry146 = 2131886226;
    public static final int stringEntry437 = 2131886517;
    public static final int stringEntry147 = 2131886227;
    public static final int stringEntry439 = 2131886519;
    public static final int stringEntry148 = 2131886228;
    public static final int stringEntry440 = 2131886520;
    public static final int stringEntry149 = 2131886229;
    public static final int stringEntry443 = 2131886523;
    public static final int stringEntry150 = 2131886230;
    public static final int stringEntry444 = 2131886524;
    public static final int stringEntry151 = 2131886231;
    public static final int stringEntry451 = 2131886531;
    public static final int stringEntry152 = 2131886232;
    public static final int stringEntry452 = 2131886532;
    /**
     * The low column jumps from 152 to 160, so the values 2131886233 through 2131886239 have no
     * name here.
     */
    public static final int stringEntry160 = 2131886240;
    public static final int stringEntry453 = 2131886533;
    public static final int stringEntry161 = 2131886241;
    public static final int stringEntry456 = 2131886536;
    public static final int stringEntry162 = 2131886242;
    public static final int stringEntry457 = 2131886537;
    public static final int stringEntry163 = 2131886243;
    public static final int stringEntry458 = 2131886538;
    public static final int stringEntry164 = 2131886244;
    public static final int stringEntry465 = 2131886545;
    public static final int stringEntry168 = 2131886248;
    public static final int stringEntry466 = 2131886546;
    public static final int stringEntry169 = 2131886249;
    public static final int stringEntry468 = 2131886548;
    public static final int stringEntry170 = 2131886250;
    public static final int stringEntry470 = 2131886550;

    /**
     * Second run of literals under the same rule, e.g. stringEntry30 is 2131886080 + 30 =
     * 2131886110. Its groups are triples with each column rising (30, 31, 32 beside 171, 176, 177
     * beside 471, 480, 481).
     */
    public static final int stringEntry30 = 2131886110;
    public static final int stringEntry171 = 2131886251;
    public static final int stringEntry471 = 2131886551;
    public static final int stringEntry31 = 2131886111;
    public static final int stringEntry176 = 2131886256;
    public static final int stringEntry480 = 2131886560;
    public static final int stringEntry32 = 2131886112;
    public static final int stringEntry177 = 2131886257;
    public static final int stringEntry481 = 2131886561;
    public static final int stringEntry33 = 2131886113;
    public static final int stringEntry178 = 2131886258;
    public static final int stringEntry486 = 2131886566;
    public static final int stringEntry35 = 2131886115;
    public static final int stringEntry179 = 2131886259;
    public static final int stringEntry487 = 2131886567;
    public static final int stringEntry36 = 2131886116;
    public static final int stringEntry190 = 2131886270;
    public static final int stringEntry488 = 2131886568;
    public static final int stringEntry37 = 2131886117;
    public static final int stringEntry196 = 2131886276;
    public static final int stringEntry489 = 2131886569;
    public static final int stringEntry38 = 2131886118;
    public static final int stringEntry197 = 2131886277;
    public static final int stringEntry490 = 2131886570;
    public static final int stringEntry39 = 2131886119;
    public static final int stringEntry198 = 2131886278;
    public static final int stringEntry491 = 2131886571;
    public static final int stringEntry40 = 2131886120;
    public static final int stringEntry200 = 2131886280;
    public static final int stringEntry492 = 2131886572;
    public static final int stringEntry41 = 2131886121;
    public static final int stringEntry302 = 2131886382;
    public static final int stringEntry493 = 2131886573;
    public static final int stringEntry42 = 2131886122;
    public static final int stringEntry316 = 2131886396;
    public static final int stringEntry494 = 2131886574;
    public static final int stringEntry43 = 2131886123;
    public static final int stringEntry321 = 2131886401;
    public static final int stringEntry495 = 2131886575;
    public static final int stringEntry44 = 2131886124;
    public static final int stringEntry322 = 2131886402;
    public static final int stringEntry496 = 2131886576;
    public static final int stringEntry45 = 2131886125;
    public static final int stringEntry323 = 2131886403;
    public static final int stringEntry497 = 2131886577;
    public static final int stringEntry46 = 2131886126;
    public static final int stringEntry324 = 2131886404;
    public static final int stringEntry498 = 2131886578;
    public static final int stringEntry47 = 2131886127;
    public static final int stringEntry329 = 2131886409;
    public static final int stringEntry499 = 2131886579;
    public static final int stringEntry53 = 2131886133;
    public static final int stringEntry332 = 2131886412;
    public static final int stringEntry500 = 2131886580;
    public static final int stringEntry54 = 2131886134;
    public static final int stringEntry333 = 2131886413;
    public static final int stringEntry517 = 2131886597;
    public static final int stringEntry55 = 2131886135;
    public static final int stringEntry349 = 2131886429;
    public static final int stringEntry518 = 2131886598;
    public static final int stringEntry57 = 2131886137;
    public static final int stringEntry352 = 2131886432;
    public static final int stringEntry519 = 2131886599;
    public static final int stringEntry58 = 2131886138;
    public static final int stringEntry397 = 2131886477;
    public static final int stringEntry522 = 2131886602;
    public static final int stringEntry60 = 2131886140;
    public static final int stringEntry399 = 2131886479;
    public static final int stringEntry525 = 2131886605;
    public static final int stringEntry61 = 2131886141;
    public static final int stringEntry408 = 2131886488;
    public static final int stringEntry528 = 2131886608;
    public static final int stringEntry62 = 2131886142;
    public static final int stringEntry409 = 2131886489;
    public static final int stringEntry529 = 2131886609;
    public static final int stringEntry66 = 2131886146;
    public static final int stringEntry412 = 2131886492;
    /**
     * Last literal; across both runs the indices span 30 to 563, so the literal values span
     * 2131886110 to 2131886643.
     */
    public static final int stringEntry540 = 2131886620;

    /*
     * The strings the code names; each is the id of the resource of the same name.
     */
    public static final int alert_move_downloads_no_free_space_done_button = R.string.alert_move_downloads_no_free_space_done_button;
    /**
     * Each constant in this block takes the value of the R.string field with exactly its own name.
     * Renaming a string resource therefore means renaming the field here too, or this line no
     * longer compiles.
     */
    public static final int alert_move_downloads_no_free_space_message = R.string.alert_move_downloads_no_free_space_message;
    public static final int alert_move_downloads_no_free_space_title = R.string.alert_move_downloads_no_free_space_title;
    /**
     * The block is in case-insensitive alphabetical order (app_content_error_url before appId
     * because '_' sorts before 'i'), so slot new names in the same way.
     */
    public static final int apiUrl = R.string.apiUrl;
    public static final int app_content_error_url = R.string.app_content_error_url;
    public static final int appId = R.string.appId;
    public static final int appName = R.string.appName;
    public static final int appVersion = R.string.appVersion;
    public static final int appVersionLabel = R.string.appVersionLabel;
    public static final int audioChannelName = R.string.audioChannelName;
    public static final int baseInfoDetail = R.string.baseInfoDetail;
    public static final int baseInfoName = R.string.baseInfoName;
    public static final int cancel_dialog_button = R.string.cancel_dialog_button;
    public static final int channelsPresenterDetail = R.string.channelsPresenterDetail;
    public static final int channelsPresenterTitle = R.string.channelsPresenterTitle;
    public static final int confirm_move_downloads_dialog_button = R.string.confirm_move_downloads_dialog_button;
    public static final int confirmButton = R.string.confirmButton;
    public static final int connectionLabel = R.string.connectionLabel;
    public static final int deeplinkScheme = R.string.deeplinkScheme;
    /**
     * The four DEFAULT_STORAGE_MISSING_ names keep upper-case spelling because each must match its
     * R.string field exactly.
     */
    public static final int DEFAULT_STORAGE_MISSING_DISMISS = R.string.DEFAULT_STORAGE_MISSING_DISMISS;
    public static final int DEFAULT_STORAGE_MISSING_MESSAGE = R.string.DEFAULT_STORAGE_MISSING_MESSAGE;
    public static final int DEFAULT_STORAGE_MISSING_OPEN_SETTINGS = R.string.DEFAULT_STORAGE_MISSING_OPEN_SETTINGS;
    public static final int DEFAULT_STORAGE_MISSING_TITLE = R.string.DEFAULT_STORAGE_MISSING_TITLE;
    public static final int DEVICE_ID = R.string.DEVICE_ID;
    public static final int deviceIdLabel = R.string.deviceIdLabel;
    public static final int deviceModelLabel = R.string.deviceModelLabel;
    public static final int deviceSectionLabel = R.string.deviceSectionLabel;
    public static final int dialogCloseButton = R.string.dialogCloseButton;
    public static final int EXTERNAL_STORAGE_FOUND_KEEP_STORAGE = R.string.EXTERNAL_STORAGE_FOUND_KEEP_STORAGE;
    public static final int EXTERNAL_STORAGE_FOUND_MESSAGE = R.string.EXTERNAL_STORAGE_FOUND_MESSAGE;
    public static final int EXTERNAL_STORAGE_FOUND_OPEN_SETTINGS = R.string.EXTERNAL_STORAGE_FOUND_OPEN_SETTINGS;
    public static final int EXTERNAL_STORAGE_FOUND_TITLE = R.string.EXTERNAL_STORAGE_FOUND_TITLE;
    public static final int feedbackUrl = R.string.feedbackUrl;
    public static final int fileErrorButton = R.string.fileErrorButton;
    public static final int fileErrorMessage = R.string.fileErrorMessage;
    public static final int fileErrorTitle = R.string.fileErrorTitle;
    public static final int finishDialogMessage = R.string.finishDialogMessage;
    public static final int finishOnOkMessage = R.string.finishOnOkMessage;
    public static final int ignoreDefaultStorageMissing = R.string.ignoreDefaultStorageMissing;
    public static final int imprintUrl = R.string.imprintUrl;
    public static final int infoMessage = R.string.infoMessage;
    public static final int issueNotFoundTitle = R.string.issueNotFoundTitle;
    public static final int kioskPresenterDetail = R.string.kioskPresenterDetail;
    public static final int kioskPresenterTitle = R.string.kioskPresenterTitle;
    public static final int legacyOnboardingShown = R.string.legacyOnboardingShown;
    public static final int localeChangedMessage = R.string.localeChangedMessage;
    public static final int managerBaseUrl = R.string.managerBaseUrl;
    public static final int manufacturerLabel = R.string.manufacturerLabel;
    public static final int move_download_progress_label = R.string.move_download_progress_label;
    public static final int move_download_progress_title = R.string.move_download_progress_title;
    public static final int move_downloads_prompt = R.string.move_downloads_prompt;
    public static final int move_downloads_title = R.string.move_downloads_title;
    public static final int offlineMessage = R.string.offlineMessage;
    public static final int okButton = R.string.okButton;
    public static final int onboardingVersionKey = R.string.onboardingVersionKey;
    public static final int orientationDefault = R.string.orientationDefault;
    public static final int orientationLargeScreen = R.string.orientationLargeScreen;
    public static final int osVersionLabel = R.string.osVersionLabel;
    public static final int pause = R.string.pause;
    public static final int permissionRationaleTitle = R.string.permissionRationaleTitle;
    public static final int pkScmVersion = R.string.pkScmVersion;
    public static final int pkVersion = R.string.pkVersion;
    public static final int play = R.string.play;
    public static final int progressDialogMessage = R.string.progressDialogMessage;
    public static final int progressDialogTitle = R.string.progressDialogTitle;
    /**
     * purplekit_version and pkVersion are separate constants reading separate R.string fields;
     * nothing here ties their values together.
     */
    public static final int purplekit_version = R.string.purplekit_version;
    public static final int releaseMode = R.string.releaseMode;
    public static final int reportHeaderLabel = R.string.reportHeaderLabel;
    public static final int reportHeaderValue = R.string.reportHeaderValue;
    public static final int scalingConfig = R.string.scalingConfig;
    public static final int selectedStorageId = R.string.selectedStorageId;
    /**
     * Like DEVICE_ID and SHIPPED_RESOURCES_LAST_MODIFIED, the upper-case SETTING_ names follow the
     * spelling of their R.string fields rather than the camel case around them.
     */
    public static final int SETTING_DEFAULT_STORAGE_MISSING_DISMISSED = R.string.SETTING_DEFAULT_STORAGE_MISSING_DISMISSED;
    public static final int SETTING_STORAGE_ID = R.string.SETTING_STORAGE_ID;
    public static final int share_chooser_title = R.string.share_chooser_title;
    public static final int share_subject = R.string.share_subject;
    public static final int SHIPPED_RESOURCES_LAST_MODIFIED = R.string.SHIPPED_RESOURCES_LAST_MODIFIED;
    public static final int shownOnboardingVersion = R.string.shownOnboardingVersion;
    public static final int steScmVersion = R.string.steScmVersion;
    public static final int steVersion = R.string.steVersion;
    public static final int stop = R.string.stop;
    public static final int storagePathSetting = R.string.storagePathSetting;
    public static final int storytellingEngineBuild = R.string.storytellingEngineBuild;
    public static final int storytellingEngineVersion = R.string.storytellingEngineVersion;
    public static final int termsUrl = R.string.termsUrl;
    public static final int testModeUpdateUrl = R.string.testModeUpdateUrl;
    public static final int unknownErrorMessage = R.string.unknownErrorMessage;
    public static final int unusedConfigValue = R.string.unusedConfigValue;
    public static final int updateButton = R.string.updateButton;
    public static final int updateRequiredMessage = R.string.updateRequiredMessage;
    public static final int userAgentVersion = R.string.userAgentVersion;
    public static final int versionSectionLabel = R.string.versionSectionLabel;
    public static final int webUrl = R.string.webUrl;
    public static final int webViewVersionLabel = R.string.webViewVersionLabel;

    /**
     * The private constructor means no instance is ever created; all access goes through the
     * static fields.
     */
    private StringIds() {
    }
}
