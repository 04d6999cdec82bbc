/*
 * Rewrites deep-link Uris to the "purple" scheme unless they already use one of the recognized
 * schemes.
 */
package com.raltalor.purple.android;

import android.net.Uri;

public final class DeepLinkSchemaKt {
  // Uris with one of the app's own schemes are returned unchanged; any other scheme is replaced by "purple".
  public static final Uri replaceCustomDeepLinkSchema(Uri $this$replaceCustomDeepLinkSchema) {
    String scheme = $this$replaceCustomDeepLinkSchema.getScheme();
    // A null scheme skips the checks and gets rewritten below.
    if (scheme != null) {
      // Hash codes pick a case, then equals confirms the exact scheme, since distinct strings can
      // share a hash.
      switch (scheme.hashCode()) {
        case 106718790:
          if (scheme.equals("pkapp")) {
            return $this$replaceCustomDeepLinkSchema;
          }
          break;
        case -976943172:
          if (scheme.equals("purple")) {
            return $this$replaceCustomDeepLinkSchema;
          }
          break;
        case -986442866:
          if (scheme.equals("pkitem")) {
            return $this$replaceCustomDeepLinkSchema;
          }
      }
    }

    // Only the scheme changes; the other parts of the Uri are kept.
    $this$replaceCustomDeepLinkSchema = $this$replaceCustomDeepLinkSchema.buildUpon().scheme("purple").build();
    return $this$replaceCustomDeepLinkSchema;
  }
}
