package com.raltalor.purple.android.deeplink;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class handles mapping of aliases to their canonical names. Those are
 * either patterns which have a capture group or normal strings which will
 * be matched against the incoming value.
 */
public final class DeepLinkMapper {

  /**
   * The static map which contains the aliases/alternative names for deeplinks.
   * These will be used when matching the incoming values to canonical/real
   * names (e.g.: 'pkapp:action/openKiosk' &rarr; 'purple://kiosk/open').
   * <p>
   *   Aliases are read from left to right, so any alias &rarr; corresponding
   *   destination.
   * </p>
   * <p>
   *   The table below is a summary of the alias definitions:
   * </p>
   * <table>
   *   <thead>
   *   <tr>
   *     <th>Alias</th>
   *     <th>Canonical</th>
   *   </tr>
   *   </thead>
   *   <tbody>
   *   <tr>
   *     <td>pkapp:action/openKiosk</td>
   *     <td>purple://kiosk/open</td>
   *   </tr>
   *   <tr>
   *     <td>pkapp:action/openChannelFeed</td>
   *     <td>purple://kiosk/feed/open</td>
   *   </tr>
   *   <tr>
   *     <td>pkapp:action/openSubscriptions</td>
   *     <td>purple://kiosk/subscriptions/open</td>
   *   </tr>
   *   <tr>
   *     <td>pkapp:action/openBookmarks</td>
   *     <td>purple://app/bookmarks/open</td>
   *   </tr>
   *   <tr>
   *     <td>pkapp:action/openFeedback</td>
   *     <td>purple://app/feedback/mail/open</td>
   *   </tr>
   *   <tr>
   *     <td>pkapp:action/openAppInformation</td>
   *     <td>purple://app/info/open</td>
   *   </tr>
   *   <tr>
   *     <td>pkapp:action/openSettings</td>
   *     <td>purple://app/settings/open</td>
   *   </tr>
   *   <tr>
   *     <td>pkapp:action/openTOC</td>
   *     <td>purple://content/toc/open</td>
   *   </tr>
   *   <tr>
   *     <td>purple://app/share_app_or_issue_or_content</td>
   *     <td>purple://app/share_app_or_issue_or_page</td>
   *   </tr>
   *   </tbody>
   * </table>
   */
  private static final Map<String, String> ACTION_ALIASES = new HashMap<>();

  /**
   * The static map containing the aliases/alternative patterns for the dynamic
   * deeplinks. These must be defined as a match pattern
   * (e.g.: 'pkapp:action/openIssueByID/(.*)') and a value for replacement. This
   * value should be defined as pattern.
   * <p>
   *   For instance, for receiving a deep link like 'pkapp:action/openIssueByID/3642',
   *   we will match the pattern 'pkapp:action/openIssueByID/(.*)' against the deep
   *   link and generate (replacing every '(.*)' of the value with the captured
   *   content) the deep link 'purple://kiosk/issue/3642/open.*' after mapping.
   * </p>
   * <p>
   *   The values (canonical pattern) should follow the same format as the original
   *   patterns used for all deep links.
   * </p>
   * <p>
   *   The table below is a summary of the alias definitions:
   * </p>
   * <table>
   *   <thead>
   *   <tr>
   *     <th>Alias</th>
   *     <th>Canonical</th>
   *   </tr>
   *   </thead>
   *   <tbody>
   *   <tr>
   *     <td>pkapp:action/openIssueByID/(.*)</td>
   *     <td>purple://kiosk/issue/(.*)/open.*</td>
   *   </tr>
   *   <tr>
   *     <td>pkapp:action/showDynamicContent/(.*)</td>
   *     <td>purple://app/resource/dynamic/(.*)</td>
   *   </tr>
   *   <tr>
   *     <td>pkapp:action/purchase/(.*)</td>
   *     <td>purple://kiosk/products/(.*)/purchase</td>
   *   </tr>
   *   <tr>
   *     <td>pkapp:action/shareContentPage/(.*)</td>
   *     <td>purple://content/page/alias/(.*)/share</td>
   *   </tr>
   *   <tr>
   *     <td>pkapp:navigate/alias/(.*)</td>
   *     <td>purple://content/page/alias/(.*)/open</td>
   *   </tr>
   *   <tr>
   *     <td>pkapp:navigate/index/(.*)</td>
   *     <td>purple://content/page/index/(.*)/open</td>
   *   </tr>
   *   </tbody>
   * </table>
   */
  private static final Map<String, String> PATTERN_ALIASES = new HashMap<>();

  static {
    // DIRECT NAME MAPPING (ACTION ALIASES)
    ACTION_ALIASES.put("pkapp:action/openKiosk", "purple://kiosk/open");
    // Action aliases need the whole deeplink to match exactly, so a query or fragment on an alias
    // link stops the lookup from matching and the link is passed through unchanged.
    ACTION_ALIASES.put("pkapp:action/openChannelFeed", "purple://kiosk/feed/open");
    ACTION_ALIASES.put("pkapp:action/openSubscriptions", "purple://kiosk/subscriptions/open");
    ACTION_ALIASES.put("pkapp:action/openBookmarks", "purple://app/bookmarks/open");
    ACTION_ALIASES.put("pkapp:action/openFeedback", "purple://app/feedback/mail/open");
    ACTION_ALIASES.put("pkapp:action/openAppInformation", "purple://app/info/open");
    ACTION_ALIASES.put("pkapp:action/openSettings", "purple://app/settings/open");
    ACTION_ALIASES.put("pkapp:action/openTOC", "purple://content/toc/open");
    ACTION_ALIASES.put("purple://app/share_app_or_issue_or_content", "purple://app/share_app_or_issue_or_page");

    // PATTERN MAPPING (PATTERN ALIASES)
    PATTERN_ALIASES.put("pkapp:action/openIssueByID/(.*)", "purple://kiosk/issue/(.*)/open.*");
    PATTERN_ALIASES.put("pkapp:action/showDynamicContent/(.*)", "purple://app/resource/dynamic/(.*)");
    PATTERN_ALIASES.put("pkapp:action/purchase/(.*)", "purple://kiosk/products/(.*)/purchase");
    PATTERN_ALIASES.put("pkapp:action/shareContentPage/(.*)", "purple://content/page/alias/(.*)/share");
    PATTERN_ALIASES.put("pkapp:navigate/alias/(.*)", "purple://content/page/alias/(.*)/open");
    PATTERN_ALIASES.put("pkapp:navigate/index/(.*)", "purple://content/page/index/(.*)/open");
  }

  private DeepLinkMapper() {
  }

  /**
   * Static method for receiving the canonical name of a deeplink.
   * <p>
   * The possible ways of receiving alternate names are:
   * </p>
   * <ol>
   * <li><b>Direct name mapping</b> (for single names). This is performed using
   * the {@link #ACTION_ALIASES} static field. This field maps the name of the
   * previous deeplink to the destination name. This will allow mapping a deeplink like
   * 'pkapp:action/openKiosk' to a new deeplink like
   * 'purple://kiosk/open'.</li>
   * <li><b>Pattern mapping</b> (for names with dynamic content). This is
   * performed using the {@link #PATTERN_ALIASES} static field.
   * This field needs the name of the previous deeplink with a dynamic parameter
   * and also the value for replacement. This value should be defined as
   * pattern. For instance, the alias 'pkapp:action/openIssueByID/(.*)' with destination
   * 'purple://kiosk/issue/(.*)/open.*' maps the deeplink 'pkapp:action/openIssueByID/3642'
   * to 'purple://kiosk/issue/3642/open.*'.</li>
   * <li><b>Item links</b> of the form 'pkitem://purple/ISSUE[/PAGE]' are mapped to the
   * corresponding issue or page open deeplink ('..' as issue stands for the current issue),
   * keeping query and fragment.</li>
   * </ol>
   * <p>
   * If the provided deeplink can not be mapped to a new/canonical one, the provided
   * one will be returned.
   * </p>
   *
   * @param deeplinkName
   *          the name of the provided deeplink to use for resolving its
   *          corresponding/real name used for real deeplink matching
   *          ({@link DeepLinkPatterns})
   * @return the canonical name for routing, {@code null} for a {@code null} name, or the
   *         value of 'deeplinkName' if this name could not be mapped to a new/canonical one.
   */
  public static String resolve(String deeplinkName) {
    // A null name is returned as null before any lookup, so the map and the regex matchers never
    // see null.
    if (deeplinkName == null) {
      return null;
    }

    // Exact aliases are checked first and take priority over the pattern and item mappings.
    final String directResult = ACTION_ALIASES.get(deeplinkName);
    if (directResult != null) {
      return directResult;
    }
    // HashMap iteration order is not defined, so if two alias patterns could both match one input,
    // which one wins is not fixed. The current keys have distinct literal prefixes.
    for (Map.Entry<String, String> entry : PATTERN_ALIASES.entrySet()) {
      final String key = entry.getKey();
      // Each key is compiled again on every call. matches() requires the whole input to match, not
      // just a prefix.
      Matcher matcher = Pattern.compile(key).matcher(deeplinkName);
      if (matcher.matches()) {
        final String value = entry.getValue();
        return value.replace("(.*)", matcher.group(1));
      }
    }
    // Item links are only handled after the alias tables have failed to match.
    if(Pattern.compile("pkitem://purple/(.*)").matcher(deeplinkName).matches()) {
      final Uri deeplinkUri = Uri.parse(deeplinkName);
      List<String> pathSegments = deeplinkUri.getPathSegments();
      // With no path segments, id stays null and the later replace call throws a
      // NullPointerException.
      String id = pathSegments.size() > 0 ? (pathSegments.get(0)) : null;
      // An issue segment of ".." stands for the currently open issue and is mapped to "current".
      if (!TextUtils.isEmpty(id) && "..".equalsIgnoreCase(id)) {
        id = "current";
      }
      final String fragment = deeplinkUri.getFragment();
      final String query = deeplinkUri.getQuery();
      String value;
      if (pathSegments.size() > 1) {
        final String pageId = pathSegments.get(1);
        // The pattern is quoted so that replaceFirst treats "(.*)" as literal text. Replacing it
        // one at a time fills the issue slot first and the page slot second.
        final String wildcardPattern = Pattern.quote("(.*)");
        // The id and pageId are used as regex replacement strings, so a '$' or '\' in a segment is
        // read as a group reference or escape rather than as plain text.
        value = "purple://kiosk/issue/(.*)/page/(.*)/open.*".replaceFirst(wildcardPattern, id).replaceFirst(wildcardPattern, pageId);
      } else {
        value = "purple://kiosk/issue/(.*)/open.*".replace("(.*)", id);
      }
      value = value.replace(".*", "");
      if (!TextUtils.isEmpty(query)) {
        // The query and fragment from the original link are appended after the path, in standard
        // URI order.
        value += "?" + query;
      }
      if (!TextUtils.isEmpty(fragment)) {
        value += "#" + fragment;
      }
      return value;
    }
    // An input that matches no mapping is returned unchanged.
    return deeplinkName;
  }
}
