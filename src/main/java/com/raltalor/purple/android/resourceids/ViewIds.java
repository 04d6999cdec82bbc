/*
 * Names view ids from R for lookups across the kiosk, table-of-contents, progress and web screens.
 * Field names mostly repeat the XML id, in camelCase or snake_case, so an id renamed in a layout
 * changes the R constant this class reads, and the field here must follow.
 */
package com.raltalor.purple.android.resourceids;

/**
 * View ids; not instantiable.
 */
public final class ViewIds {

    public static final int consentContainer = R.id.consentContainer;
    public static final int container = R.id.container;
    public static final int containerProgressBar = R.id.containerProgressBar;
    public static final int containerStorytelling = R.id.containerStorytelling;
    public static final int error_overlay = R.id.error_overlay;
    public static final int group_selection = R.id.group_selection;
    public static final int image_thumb = R.id.image_thumb;
    /**
     * The same view id is also exposed by logging.AppResources.ViewIds, there under the name
     * fragmentContainer.
     */
    public static final int kioskFragmentContainer = R.id.kioskFragmentContainer;
    public static final int onboardingWebView = R.id.onboardingWebView;
    public static final int progress = R.id.progress;
    public static final int progressBar = R.id.progressBar;
    public static final int progressContainer = R.id.progressContainer;
    public static final int progressText = R.id.progressText;
    public static final int text_label = R.id.text_label;
    public static final int tocClose = R.id.tocClose;
    public static final int tocList = R.id.tocList;
    public static final int tocPageLabel = R.id.tocPageLabel;
    public static final int tocSeparator = R.id.tocSeparator;
    public static final int tocSubtitle = R.id.tocSubtitle;
    public static final int tocThumbnail = R.id.tocThumbnail;
    public static final int tocThumbnailContainer = R.id.tocThumbnailContainer;
    public static final int tocTitle = R.id.tocTitle;
    public static final int toolbar = R.id.toolbar;
    public static final int webView = R.id.webView;

    private ViewIds() {
    }
}
