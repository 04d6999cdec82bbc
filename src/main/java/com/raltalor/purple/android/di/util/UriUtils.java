package com.raltalor.purple.android.di.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.raltalor.purple.android.links.ActivityLinkSpan;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UriUtils {

    private static final Pattern SCHEME_PREFIX_PATTERN = Pattern.compile("([a-z]+://?)?(.+)");

    private static final Pattern HTTP_PATTERN = Pattern.compile("^https?://.*");

    /**
     * Appends the given query parameter map to the provided builder.
     *
     * @param uriBuilder       The url builder.
     * @param queryParameters The query parameters.
     */
    public static void appendQueryParameters(final Uri.Builder uriBuilder, final Map<String, String> queryParameters) {
        // Parameters are appended in map iteration order; existing parameters are kept.
        for (final Map.Entry<String, String> p : queryParameters.entrySet()) {
            uriBuilder.appendQueryParameter(p.getKey(), p.getValue());
        }
    }

    /**
     * Returns the part of the URI scheme behind the first occurrence of '-'.
     *
     * @param uri the URI
     * @return the scheme suffix, or {@code null} if not present
     */
    public static String getSchemeSuffix(final Uri uri) {
        final String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            // indexOf gives -1 when there is no '-', so adding 1 makes 0 mean "no dash". For
            // example "app-xyz" gives "xyz".
            int idx = scheme.indexOf('-') + 1;
            if (idx != 0) {
                return scheme.substring(idx, scheme.length());
            }
        }
        return null;
    }

    /**
     * Returns if the URI has a `content` scheme.
     *
     * @param uri the URI
     * @return {@code true} if the scheme is `content`, otherwise {@code false}
     */
    public static boolean isContentUri(final Uri uri) {
        // Compared with exact case, unlike isFileUri and isHttpUri, which ignore case.
        return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
    }

    /**
     * Returns if the given String is a valid URI with a `content` scheme.
     *
     * @param uri the URI as String
     * @return {@code true} if the scheme is `content`, otherwise {@code false}
     */
    public static boolean isContentUriString(final String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        return isContentUri(Uri.parse(uri));
    }

    /**
     * Check if {@code file} URI scheme is present.
     *
     * @param uri the URI
     * @return {@code true} if present, {@code false} otherwise.
     */
    public static boolean isFileUri(final Uri uri) {
        if (uri == null) {
            return false;
        }
        return ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme());
    }

    /**
     * Checks if a given {@link Uri} has a {@code resource} scheme.
     *
     * @param uri the Uri to check
     * @return {@code true} if Uri has a {@code resource} scheme, otherwise {@code false}
     */
    public static boolean isResourceUri(final Uri uri) {
        // A null uri throws here; only isFileUri and isHttpUri check for null.
        return "resource".equals(uri.getScheme());
    }

    /**
     * Checks if a Uri is a resource URI.
     * This method returns {@code true} if the given String is a resource URI, i.e. if calling {@link Uri#parse(String)} returns a non empty Uri with a {@code resource} scheme.
     *
     * @param uriString the String to check
     * @return {@code true} if the given String is resource URI, otherwise {@code false}
     */
    public static boolean isResourceUriString(final String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return false;
        }
        return isResourceUri(Uri.parse(uriString));
    }

    /**
     * Returns if the Uri has a HTTP or HTTPS scheme.
     *
     * @param uri the URI
     * @return {@code true} if the URI is a HTTP or HTTPS URI, otherwise {@code false}
     */
    public static boolean isHttpUri(final Uri uri) {
        if (uri == null) {
            return false;
        }
        final String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) ||
                "https".equalsIgnoreCase(scheme);
    }

    /**
     * Returns if the String is a valid URI with a HTTP or HTTPS scheme.
     *
     * @param uri the URI as String
     * @return {@code true} if the URI is a HTTP or HTTPS URI, otherwise {@code false}
     */
    public static boolean isHttpUrl(final String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        return HTTP_PATTERN.matcher(uri).matches();
    }

    /**
     * Returns a copy of the original Uri with its scheme trimmed at the '-' delimiter.
     *
     * @param original the original Uri
     * @return a copy of the original uri with the trimmed scheme
     */
    public static Uri normalizeScheme(final Uri original) {
        final String scheme = original.getScheme();
        // Keeps the scheme up to the first '-', or the whole scheme when there is none. For
        // example "app-xyz" becomes "app".
        final String newScheme = kotlin.text.StringsKt.substringBefore(scheme, '-', scheme);
        return original.buildUpon().scheme(newScheme).build();
    }

    public static String removeSchemeSuffix(final String link, final String identifier) {
        // Removes every occurrence of "-" plus the lowercased identifier anywhere in the link, not
        // only in the scheme.
        return link.replace(String.format("-%s", identifier.toLowerCase(Locale.ROOT)), "");
    }

    /**
     * Replaces all {@link URLSpan} contained inside the given {@link SpannableString}
     * with {@link ActivityLinkSpan}.
     *
     * @param activity        the {@link Activity} that is use to resolve the links
     * @param spannableString the {@link SpannableString}
     */
    public static void replaceUrlSpans(final Activity activity, final SpannableString spannableString) {
        // The spans are collected before the loop, so removing and adding spans while iterating is
        // safe. Each replacement keeps the old range.
        URLSpan[] urlSpans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            int start = spannableString.getSpanStart(urlSpan);
            int end = spannableString.getSpanEnd(urlSpan);
            spannableString.removeSpan(urlSpan);
            spannableString.setSpan(new ActivityLinkSpan(activity, urlSpan.getURL()), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Strips the scheme from a given uri (if present).
     *
     * @param source a source uri
     * @return the stripped uri, or the input uri if no scheme has been found
     */
    public static String stripScheme(final String source) {
        final Matcher m = SCHEME_PREFIX_PATTERN.matcher(source);
        if (m.matches()) {
            return m.group(2);
        }
        return source;
    }
}
