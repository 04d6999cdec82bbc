package com.raltalor.purple.android.deeplink;

import java.util.regex.Pattern;

/**
 * Helper class for holding {@link Pattern} instances used at the routing phase
 * (validation of url request formats against the real matching patterns).
 * <p>
 * This interface groups all valid patterns for its corresponding routes.
 * </p>
 * <p>
 * The following are some examples of possible uris that can be used:
 * </p>
 * <ul>
 * <li><code>purple://kiosk/open</code></li>
 * <li><code>purple://kiosk/feed/open</code></li>
 * <li><code>purple://kiosk/subscriptions/open</code></li>
 * <li><code>purple://app/onboarding/app_start/open</code></li>
 * <li><code>purple://app/settings/open</code></li>
 * <li><code>purple://app/info/open</code></li>
 * <li><code>purple://kiosk/issue/3642/open</code></li>
 * <li><code>purple://kiosk/issue/3642/page/58954/open</code></li>
 * <li><code>purple://kiosk/products/3642/purchase/1454</code></li>
 * </ul>
 */
public interface DeepLinkPatterns {

  /**
   * The static {@link Pattern} instance that matches the url scheme for opening
   * the kiosk of issues.
   * <p>
   * The url scheme expected by this pattern are in the form
   * <code>purple://kiosk/open</code>
   * <ul>
   * <li><code>kiosk</code>: group start for all valid kiosk uris.</li>
   * <li><code>open</code>: group end for only the <em>open</em> instruction.
   * </li>
   * </ul>
   */
  Pattern kioskOpen = Pattern.compile("purple://kiosk/open.*");

  /**
   * The static {@link Pattern} instance that matches the url scheme for
   * opening the kiosk with the feed (latest issues) tab being selected (feed of
   * available issues).
   * <p>
   * The url scheme expected by this pattern are in the form
   * <code>purple://kiosk/feed/open</code>
   * <ul>
   * <li><code>kiosk</code>: group start for all valid kiosk uris.</li>
   * <li><code>feed/open</code>: group for opening the feed (available issues)
   * list.</li>
   * </ul>
   */
  Pattern kioskFeedOpen = Pattern.compile("purple://kiosk/feed/open.*");

  Pattern PATTERN_ACTION_OPEN_TOC = Pattern.compile("purple://content/toc/open.*");

  /**
   * The static {@link Pattern} instance that matches the url scheme for
   * opening the kiosk with the subscriptions tab being selected.
   * <p>
   * The url scheme expected by this pattern are in the form
   * <code>purple://kiosk/subscriptions/open</code>
   * <ul>
   * <li><code>kiosk</code>: group start for all valid kiosk uris.</li>
   * <li><code>subscriptions/open</code>: group for opening the subscriptions
   * list.</li>
   * </ul>
   */
  Pattern subscriptionsOpen = Pattern.compile("purple://kiosk/subscriptions/open.*");

  /**
   * The static {@link Pattern} instance that matches the url scheme for opening
   * only the first onboarding screen.
   * <p>
   * The url scheme expected by this pattern are in the form
   * <code>purple://app/onboarding/app_start/open</code>
   * <ul>
   * <li><code>app</code>: group start for all valid application uris.</li>
   * <li><code>onboarding/app_start/open</code>: group for opening only the
   * first onboarding controller/screen.</li>
   * </ul>
   */
  Pattern onboardingAppStart = Pattern.compile("purple://app/onboarding/app_start/open.*");

  /**
   * The static {@link Pattern} instance that matches the url scheme for opening
   * the application setting controller/screen.
   * <p>
   * The url scheme expected by this pattern are in the form
   * <code>purple://app/settings/open</code>
   * <ul>
   * <li><code>app</code>: group start for all valid application uris.</li>
   * <li><code>settings/open</code>: group for opening the settings
   * controller/screen.</li>
   * </ul>
   */
  Pattern SETTINGS_OPEN = Pattern.compile("purple://app/settings/open.*");

  /**
   * The static {@link Pattern} instance that matches the url scheme for opening
   * the application information controller/screen.
   * <p>
   * The url scheme expected by this pattern are in the form
   * <code>purple://app/info/open</code>
   * <ul>
   * <li><code>app</code>: group start for all valid application uris.</li>
   * <li><code>info/open</code>: group for opening the information
   * controller/screen.</li>
   * </ul>
   */
  Pattern infoOpen = Pattern.compile("purple://app/info/open.*");

  /**
   * The static {@link Pattern} instance that matches the url scheme for opening
   * an issue.
   * <p>
   * The url scheme expected by this pattern are in the form
   * <code>purple://kiosk/issue/&lt;IID&gt;/open</code>
   * <ul>
   * <li><code>kiosk</code>: group start for all valid kiosk uris.</li>
   * <li><code>issue/&lt;IID&gt;/open</code>: group for opening the issue with
   * the id <code>&lt;IID&gt;</code> (&lt;IID&gt; stands for <em>issue
   * identification</em>).</li>
   * </ul>
   * <p>
   * The expected pattern for this url scheme will be
   * <code>purple://kiosk/issue/(.*)/open.*</code> with the group retrieved in
   * position <code>1</code> when matching some deeplink against this pattern.
   */
  Pattern PATTERN_OPEN_ISSUE = Pattern.compile("purple://kiosk/issue/(.*)/open.*");

  /**
   * The static {@link Pattern} instance that matches the url scheme for opening
   * a specific page of an issue.
   * <p>
   * The url scheme expected by this pattern are in the form
   * <code>purple://kiosk/issue/&lt;IID&gt;/page/&lt;ISSUE_PAGE_ID&gt;/open</code>
   * <ul>
   * <li><code>kiosk</code>: group start for all valid kiosk uris.</li>
   * <li><code>issue/&lt;IID&gt;</code>: group for indicating the id of the
   * issue to open (<code>&lt;IID&gt;</code> stands for <em>issue identification</em>)
   * .</li>
   * <li><code>page/&lt;ISSUE_PAGE_ID&gt;/open</code>: group for opening the
   * issue page identified as <code>&lt;ISSUE_PAGE_ID&gt;</code>.</li>
   * </ul>
   * <p>
   * The expected pattern for this url scheme will be
   * <code>purple://kiosk/issue/(.*)/page/(.*)/open.*</code> with the groups
   * retrieved in position <code>1</code> (issue id) and <code>2</code> (page
   * id) when matching some deeplink against this pattern.
   */
  Pattern PATTERN_OPEN_ISSUE_AND_PAGE = Pattern.compile("purple://kiosk/issue/(.*)/page/(.*)/open.*");

  /**
   * The static {@link Pattern} instance that matches the url scheme for opening
   * an issue by its external identifier.
   * <p>
   * The url scheme expected by this pattern are in the form
   * <code>purple://kiosk/issue/by_external_id/&lt;IDENT&gt;/open</code>
   * <ul>
   * <li><code>kiosk</code>: group start for all valid kiosk uris.</li>
   * <li><code>issue/by_external_id/&lt;IDENT&gt;/open</code>: group for
   * indicating the external identifier of the issue to open (<code>&lt;IDENT&gt;</code>
   * stands for <em>issue external identification</em>) .</li>
   * </ul>
   * <p>
   * The expected pattern for this url scheme will be
   * <code>purple://kiosk/issue/by_external_id/(.*)/open.*</code> with the
   * group retrieved in position <code>1</code> (external issue id) when matching
   * some deeplink against this pattern.
   */
  Pattern PATTERN_OPEN_ISSUE_BY_EXTERNAL_ID = Pattern.compile("purple://kiosk/issue/by_external_id/(.*)/open.*");

  /**
   * The static {@link Pattern} instance that matches the url scheme for opening
   * the controller/screen to manage bookmarks.
   * <p>
   * The url scheme expected by this pattern are in the form
   * <code>purple://app/bookmarks/open</code>
   * <ul>
   * <li><code>app/bookmarks/open</code>: group for indicating how to open the
   * corresponding bookmarks controller/screen.</li>
   * </ul>
   */
  Pattern bookmarksOpen = Pattern.compile("purple://app/bookmarks/open.*");

  /**
   * The static {@link Pattern} instance that matches the url scheme for opening
   * the controller/screen to receive feedback by e-mail from the user.
   * <p>
   * The url scheme expected by this pattern are in the form
   * <code>purple://app/feedback/mail/open</code>
   * <ul>
   * <li><code>app/feedback/mail</code>: group for indicating how to open the
   * corresponding e-mail feedback controller/screen.</li>
   * </ul>
   */
  Pattern feedbackMailOpen = Pattern.compile("purple://app/feedback/mail/open.*");

  Pattern PATTERN_PURCHASE = Pattern.compile("purple://kiosk/products/(.*)/purchase.*");

  /**
   * This is greedy and more general than PATTERN_NAVIGATE_BY_ALIAS and PATTERN_NAVIGATE_BY_INDEX.
   * Group 1 here would be "alias/x" or "index/5", and PATTERN_ALIAS_PARAMETER or
   * PATTERN_INDEX_PARAMETER can split it further.
   */
  Pattern PATTERN_NAVIGATE_BY_ID = Pattern.compile("purple://content/page/(.*)/open.*");

  Pattern PATTERN_NAVIGATE_BY_ALIAS = Pattern.compile("purple://content/page/alias/(.*)/open.*");

  Pattern PATTERN_NAVIGATE_BY_INDEX = Pattern.compile("purple://content/page/index/(.*)/open.*");

  /**
   * This is the canonical target of "pkapp:action/shareContentPage/(.*)". Group 1 holds the page
   * alias.
   */
  Pattern PATTERN_SHARE_CONTENT_PAGE_BY_ALIAS = Pattern.compile("purple://content/page/alias/(.*)/share.*");

  /**
   * This also matches every share_app_or_issue_or_page link, so the check order against
   * shareAppOrIssueOrPage decides which route handles them.
   */
  Pattern shareAppOrIssue = Pattern.compile("purple://app/share_app_or_issue.*");

  Pattern shareAppOrIssueOrPage = Pattern.compile("purple://app/share_app_or_issue_or_page.*");

  /**
   * There is no trailing ".*" after the group, so group 1 captures everything after "dynamic/",
   * including any query.
   */
  Pattern storefrontDynamicResource = Pattern.compile("purple://storefront/resource/dynamic/(.*)");

  /**
   * This is the canonical target of "pkapp:action/showDynamicContent/(.*)". Group 1 captures the
   * rest of the link.
   */
  Pattern dynamicResource = Pattern.compile("purple://app/resource/dynamic/(.*)");

  Pattern menuOpen = Pattern.compile("purple://app/menu/open.*");

  Pattern menuClose = Pattern.compile("purple://app/menu/close.*");

  Pattern menuToggle = Pattern.compile("purple://app/menu/toggle.*");

  Pattern entitlementLoginOpen = Pattern.compile("purple://kiosk/entitlement/login/open.*");

  Pattern entitlementLoginPerform = Pattern.compile("purple://kiosk/entitlement/login/perform.*");

  Pattern entitlementLogoutPerform = Pattern.compile("purple://kiosk/entitlement/logout/perform.*");

  Pattern PATTERN_ADD_BOOKMARK = Pattern.compile("purple://content/bookmark/add.*");

  Pattern PATTERN_OPEN_HOME = Pattern.compile("purple://app/home/open.*");

  /**
   * Group 1 is greedy and the trailing ".*" always matches empty, so group 1 holds the whole rest
   * of the link.
   */
  Pattern openExternalUrl = Pattern.compile("purple://app/open/external/url/(.*).*");

  /**
   * The static {@link Pattern} instance that matches the url scheme for starting a OAuth2
   * login.
   * <p>
   * The url scheme expected by this pattern are in the form
   * <code>purple://kiosk/entitlement/login/oauth/start/1234</code>
   * <ul>
   * <li><code>kiosk</code>: group start for all valid kiosk uris.</li>
   * <li><code>entitlement/login/oauth/start</code>: group for indicating how to start the
   * oauth login controller/screen.</li>
   * <li><code>1234</code>: optional parameter captured in group <code>1</code>.</li>
   * </ul>
   */
  Pattern oauthStart = Pattern.compile("purple://kiosk/entitlement/login/oauth/start(.*).*");

  /**
   * There is no trailing ".*", so only the exact link matches. A query or suffix makes it fail.
   */
  Pattern oauthCancel = Pattern.compile("purple://kiosk/entitlement/login/oauth/cancel");

  /**
   * The "+" requires a non-empty alias. With matches() the alias takes the rest of the segment
   * text.
   */
  Pattern PATTERN_ALIAS_PARAMETER = Pattern.compile("alias/(.+)");

  /**
   * Only decimal digits are accepted as a page index, for example "index/12".
   */
  Pattern PATTERN_INDEX_PARAMETER = Pattern.compile("index/(\\d+)");

  /**
   * This is exact, like PATTERN_OPEN_NEXT_ISSUE. Both also match PATTERN_OPEN_ISSUE_IN_PAGER, with
   * group 1 being "previous" or "next", so they must be tested before it.
   */
  Pattern PATTERN_OPEN_PREVIOUS_ISSUE = Pattern.compile("purple://presenter/issue/previous");

  Pattern PATTERN_OPEN_NEXT_ISSUE = Pattern.compile("purple://presenter/issue/next");

  Pattern PATTERN_OPEN_ISSUE_IN_PAGER = Pattern.compile("purple://presenter/issue/(.*)");

  Pattern privacyManagerOpen = Pattern.compile("purple://app/consent/privacy_manager/open");

  /**
   * This accepts both http and https with any non-empty remainder. Nothing is parsed beyond the
   * scheme prefix.
   */
  Pattern httpUrl = Pattern.compile("https?://.+");

  /**
   * This requires at least one character after "tel:".
   */
  Pattern telUrl = Pattern.compile("tel:.+");
}
