// Plain stand-in for Sourcepoint's GDPR consent library (not served here): a user's consent.
package com.sourcepoint.gdpr_cmplibrary;

import java.util.LinkedHashMap;
import java.util.Map;

/** The consent a user gave: per vendor, whether it is granted and which of its purposes are. */
public class GDPRUserConsent {

    /** One vendor's consent. */
    public static class VendorGrant {
        public boolean vendorGrant;
        public final Map<String, Boolean> purposeGrants = new LinkedHashMap<>();
    }

    public final Map<String, VendorGrant> vendorGrants = new LinkedHashMap<>();
}
