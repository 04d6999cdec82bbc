// Plain stand-in for Sourcepoint's GDPR consent library (not served here): the consent it keeps
// on the device, over its own small vendor list (the consent service's data).
package com.sourcepoint.gdpr_cmplibrary;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Reads and writes the stored {@link GDPRUserConsent}; vendors start without consent. */
public final class ConsentStore {

    private static final String KEY = "sp_stand_in_consent";

    /** Vendor id, then its purpose ids. */
    static final String[][] VENDORS = {
            {"vendor-analytics", "purpose-measurement", "purpose-market-research"},
            {"vendor-crash-reports", "purpose-measurement"},
            {"google_firebase", "purpose-measurement"}, // the app's Firebase tracker and plugins (res/values/config.xml)
    };

    private ConsentStore() {
    }

    /** The consent stored in the given preferences, every known vendor included. */
    public static GDPRUserConsent read(SharedPreferences preferences) {
        GDPRUserConsent consent = new GDPRUserConsent();
        JSONObject stored;
        try {
            stored = new JSONObject(preferences.getString(KEY, "{}"));
        } catch (JSONException e) {
            stored = new JSONObject();
        }
        for (String[] vendor : VENDORS) {
            List<String> purposes = Arrays.asList(vendor).subList(1, vendor.length);
            JSONObject entry = stored.optJSONObject(vendor[0]);
            GDPRUserConsent.VendorGrant grant = new GDPRUserConsent.VendorGrant();
            grant.vendorGrant = entry != null && entry.optBoolean("granted");
            JSONObject purposeGrants = entry == null ? null : entry.optJSONObject("purposes");
            for (String purpose : purposes) {
                grant.purposeGrants.put(purpose, purposeGrants != null && purposeGrants.optBoolean(purpose));
            }
            consent.vendorGrants.put(vendor[0], grant);
        }
        return consent;
    }

    static void write(SharedPreferences preferences, GDPRUserConsent consent) {
        JSONObject stored = new JSONObject();
        try {
            for (Map.Entry<String, GDPRUserConsent.VendorGrant> vendor : consent.vendorGrants.entrySet()) {
                JSONObject purposes = new JSONObject();
                Iterator<Map.Entry<String, Boolean>> it = vendor.getValue().purposeGrants.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Boolean> purpose = it.next();
                    purposes.put(purpose.getKey(), purpose.getValue());
                }
                stored.put(vendor.getKey(), new JSONObject().put("granted", vendor.getValue().vendorGrant).put("purposes", purposes));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        preferences.edit().putString(KEY, stored.toString()).apply();
    }
}
