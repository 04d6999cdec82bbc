/*
 * Mirrors resource ids into nested holder classes, one per resource type, so callers write names
 * such as AppResources.StringIds.alertMessage. Every field is a constant taken from R, except
 * ColorIds2.primaryId, which takes its value from another holder. The classes hold no state and
 * need no call order.
 */
package com.raltalor.purple.android.logging;

/**
 * Resource ids grouped by type; not instantiable.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class AppMenuResources {
        /** The bridge's page script, injected into each page of a PurpleWebView. */
        public static final int purple_interface = R.raw.purple_interface;

        private AppMenuResources() {
        }
    }

    public static final class AttrIds {
        /** Calligraphy's font attribute. */
        public static final int tertiaryId = R.attr.fontPath;

        private AttrIds() {
        }
    }

    public static final class BoolIds {
        /**
         * Only the id of the flag is kept here; its true or false value comes from the bool
         * resource at runtime.
         */
        public static final int suppressLogMessages = R.bool.suppressLogMessages;

        private BoolIds() {
        }
    }

    public static final class ColorIds {
        public static final int progressTint = R.color.progressTint;

        private ColorIds() {
        }
    }

    public static final class ColorIds2 {
        /**
         * Not read from R: it takes the value of the resourceids ColorIds2 holder, so this name
         * always carries that holder's id.
         */
        public static final int primaryId = com.raltalor.purple.android.resourceids.ColorIds2.primaryId;

        private ColorIds2() {
        }
    }

    public static final class LayoutIds {
        public static final int previewBanner = R.layout.preview_banner;

        private LayoutIds() {
        }
    }

    public static final class RawIds {
        /** The storytelling engine's page script. */
        public static final int engineScript = R.raw.engine_script;

        private RawIds() {
        }
    }

    /**
     * TrackingServiceImpl opens defaultTrackingConfig through this lowercase holder as its
     * fallback tracking config, so renaming the holder or the field breaks that load.
     */
    public static final class raw {
        public static final int defaultTrackingConfig = R.raw.default_tracking_config;

        private raw() {
        }
    }

    /**
     * The preview strings come in two sets of title, dismiss and action, one plain and one
     * purchased, while ViewIds has one banner view id for each of the three.
     */
    public static final class StringIds {
        public static final int alertMessage = R.string.alertMessage;
        public static final int billing_service = R.string.billing_service;
        public static final int dialogTitle = R.string.dialogTitle;
        public static final int environment = R.string.environment;
        public static final int errorMessage = R.string.errorMessage;
        public static final int logMessagesFormat = R.string.logMessagesFormat;
        public static final int positiveButton = R.string.positiveButton;
        public static final int previewTitle = R.string.previewTitle;
        public static final int previewDismiss = R.string.previewDismiss;
        public static final int previewAction = R.string.previewAction;
        public static final int previewPurchasedTitle = R.string.previewPurchasedTitle;
        public static final int previewPurchasedDismiss = R.string.previewPurchasedDismiss;
        public static final int previewPurchasedAction = R.string.previewPurchasedAction;
        public static final int userAgentVersion = R.string.userAgentVersion;

        private StringIds() {
        }
    }

    public static final class StyleIds {
        public static final int dialogTheme = R.style.DialogTheme;

        private StyleIds() {
        }
    }

    public static final class ViewIds {
        public static final int contentBackground = R.id.contentBackground;
        public static final int engineContainer = R.id.engineContainer;
        /**
         * Named fragmentContainer here but bound to the kioskFragmentContainer view id, so search
         * layouts for that name.
         */
        public static final int fragmentContainer = R.id.kioskFragmentContainer;
        public static final int kioskContainer = R.id.kioskContainer;
        public static final int previewBannerTitle = R.id.previewBannerTitle;
        public static final int previewBannerDismiss = R.id.previewBannerDismiss;
        public static final int previewBannerAction = R.id.previewBannerAction;

        private ViewIds() {
        }
    }
}
