// Plain stand-in for Sourcepoint's GDPR consent library (not served here). No consent service is
// reachable, so run() finishes the message UI at once and reports the stored consent; showPm() shows a plain privacy manager with
// "Accept all" and "Reject all"; customConsentTo() grants vendors and purposes in the store.
package com.sourcepoint.gdpr_cmplibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;

/** Asks for and keeps the user's GDPR consent for one property. */
public class GDPRConsentLib {

    public interface OnConsentUIReadyCallback {
        void run(View view);
    }

    public interface OnConsentUIFinishedCallback {
        void run(View view);
    }

    public interface OnConsentReadyCallback {
        void run(GDPRUserConsent consent);
    }

    public interface OnErrorCallback {
        void run(ConsentLibException error);
    }

    /** Collects the property and the callbacks. */
    public static class Builder {
        private final Context context;
        private OnConsentUIReadyCallback onConsentUIReady = view -> { };
        private OnConsentUIFinishedCallback onConsentUIFinished = view -> { };
        private OnConsentReadyCallback onConsentReady = consent -> { };
        private OnErrorCallback onError = error -> { };

        Builder(Context context) {
            this.context = context;
        }

        public Builder setOnConsentUIReady(OnConsentUIReadyCallback callback) {
            onConsentUIReady = callback;
            return this;
        }

        public Builder setOnConsentUIFinished(OnConsentUIFinishedCallback callback) {
            onConsentUIFinished = callback;
            return this;
        }

        public Builder setOnConsentReady(OnConsentReadyCallback callback) {
            onConsentReady = callback;
            return this;
        }

        public Builder setOnError(OnErrorCallback callback) {
            onError = callback;
            return this;
        }

        public GDPRConsentLib build() {
            return new GDPRConsentLib(this);
        }
    }

    /**
     * The four ids are ignored here. Sourcepoint's library uses them to find the property's
     * consent message and privacy manager on its consent service.
     */
    public static Builder newBuilder(Integer accountId, String propertyName, Integer propertyId, String pmId, Context context) {
        return new Builder(context);
    }

    private final Builder builder;
    private final SharedPreferences preferences;

    private GDPRConsentLib(Builder builder) {
        this.builder = builder;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(builder.context);
    }

    /**
     * Checks for a consent message; the stand-in has none to show, so its (never shown) message UI
     * is finished at once and the stored consent reported.
     */
    public void run() {
        builder.onConsentUIFinished.run(null);
        builder.onConsentReady.run(ConsentStore.read(preferences));
    }

    /** Shows the privacy manager. */
    public void showPm() {
        LinearLayout view = new LinearLayout(builder.context);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(builder.context);
        title.setText("Privacy settings");
        view.addView(title);
        view.addView(button(view, "Accept all", true));
        view.addView(button(view, "Reject all", false));
        builder.onConsentUIReady.run(view);
    }

    private Button button(View view, String text, boolean grant) {
        Button button = new Button(builder.context);
        button.setText(text);
        button.setOnClickListener(v -> {
            GDPRUserConsent consent = ConsentStore.read(preferences);
            for (GDPRUserConsent.VendorGrant vendor : consent.vendorGrants.values()) {
                vendor.vendorGrant = grant;
                vendor.purposeGrants.replaceAll((purpose, granted) -> grant);
            }
            ConsentStore.write(preferences, consent);
            builder.onConsentUIFinished.run(view);
            builder.onConsentReady.run(consent);
        });
        return button;
    }

    /** Grants the given vendors and purposes, then reports the consent to the callback. */
    public void customConsentTo(ArrayList<String> vendors, ArrayList<String> categories, ArrayList<String> legIntCategories,
                                OnConsentReadyCallback callback) {
        // Here legIntCategories is ignored and nothing leaves the device. Sourcepoint's library
        // sends the vendors, categories and legIntCategories to its consent service and reports
        // the consent that the service answers with.
        GDPRUserConsent consent = ConsentStore.read(preferences);
        for (String vendorId : vendors) {
            GDPRUserConsent.VendorGrant vendor = consent.vendorGrants.get(vendorId);
            if (vendor != null) {
                vendor.vendorGrant = true;
                for (String purpose : categories) {
                    vendor.purposeGrants.replace(purpose, true);
                }
            }
        }
        ConsentStore.write(preferences, consent);
        callback.run(consent);
    }
}
