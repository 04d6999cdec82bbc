package com.raltalor.purple.android.deeplink;

import com.google.common.base.Strings;

/**
 * Class for deep link normalization.
 * <p>
 *   This is a helper class that normalizes "action" and "navigate" deeplinks
 *   written with a double slash after the scheme:
 * </p>
 * <ul>
 *   <li>
 *     <em>action</em> link: "'pkapp://action/PATH'" is converted to "'pkapp:action/PATH'".
 *   </li>
 *   <li>
 *     <em>navigate</em> must follow the same normalization as <em>action</em> links. That means:
 *     "'pkapp://navigate/PATH'" &rarr; "'pkapp:navigate/PATH'".
 *   </li>
 * </ul>
 */
public final class DeepLinkNormalizer {

  /**
   * Private constructor for any helper class as this one. This constructor
   * avoids the creation of instances with the {@code new} operator (this class
   * is not intended to be instantiated).
   */
  private DeepLinkNormalizer() {
  }

  public static String normalize(String providedDeepLink) {
    String normalized = providedDeepLink;
    if (Strings.nullToEmpty(providedDeepLink).startsWith("pkapp://action")) {
      normalized = normalized.replace("pkapp://action", "pkapp:action");
    } else if (Strings.nullToEmpty(providedDeepLink).startsWith("pkapp://navigate")) {
      normalized = normalized.replace("pkapp://navigate", "pkapp:navigate");
    }

    return normalized;
  }
}
