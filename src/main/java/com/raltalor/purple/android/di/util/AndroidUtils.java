package com.raltalor.purple.android.di.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.StrictMode;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Predicate;
import com.raltalor.purple.android.di.BoolRes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * General utility methods, that require a {@link android.content.Context}.
 */
public final class AndroidUtils {

    private static final Pattern DENSITY_SUFFIX_PATTERN = Pattern.compile("@\\dx");

    /**
     * Ordered from highest to lowest density, so findDensityFile tries the best match first.
     */
    private static final int[] DENSITY_BUCKETS =
            new int[]{
                    DisplayMetrics.DENSITY_XXXHIGH,
                    DisplayMetrics.DENSITY_XXHIGH,
                    DisplayMetrics.DENSITY_XHIGH,
                    DisplayMetrics.DENSITY_HIGH,
                    DisplayMetrics.DENSITY_DEFAULT};

    private static final Logger logger = LoggerFactory.getLogger(AndroidUtils.class);

    private AndroidUtils() {

    }

    /**
     * Compresses the given {@link Bitmap} to PNG data.
     *
     * @param bitmap the bitmap or {@code null}
     * @return the PNG data, or a single zero byte if the bitmap is {@code null}
     */
    public static byte[] toPngBytes(final Bitmap bitmap) {
        if (bitmap == null) {
            // A null bitmap gives a one-byte array, not an empty one, so callers cannot tell it
            // apart by length 0.
            return new byte[]{0};
        }
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 80 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
        return stream.toByteArray();
    }

    /**
     * Decodes a given Base64 encoded and gzipped {@link String} into a {@link Bundle}
     *
     * @param bundleData the String
     * @return the created bundle, or {@code null} if it could not be read
     */
    public static Bundle decodeBundle(final String bundleData) {
        final Parcel parcel = Parcel.obtain();
        Bundle bundle = null;
        try {
            final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // Expects Base64 text, using the default flags, of a gzipped marshalled Parcel.
            // Invalid Base64 throws IllegalArgumentException, which is not caught here.
            try (final GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(bundleData, 0)))) {
                org.apache.commons.io.IOUtils.copy(in, outStream);
            }
            parcel.unmarshall(outStream.toByteArray(), 0, outStream.size());
            // The position must be reset to 0 after unmarshall, or readBundle reads from the end.
            parcel.setDataPosition(0);
            bundle = parcel.readBundle(AndroidUtils.class.getClassLoader());
        } catch (final IOException e) {
            logger.warn("Could not deserialize bundle: {}", e.getMessage(), e);
        } finally {
            // The parcel is always recycled, also on failure, and it must not be used afterwards.
            parcel.recycle();
        }
        return bundle;
    }

    /**
     * Helper method to convert device independent pixel to pixel depending on the used context.
     * This might internally use {@link android.content.res.Resources#getDisplayMetrics()}.
     *
     * @param context     the context to convert with (for display metrics)
     * @param dpToPixels the device independent pixel
     * @return the pixel for the specified dp
     */
    public static int dpToPixels(final Context context, final float dpToPixels) {
        // Rounded up, so any fractional pixel counts as a whole one. For example 1.5 px becomes 2.
        return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpToPixels,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Enables {@link StrictMode} to detect certain issues, depending on the Android API level.
     *
     * @param context the context
     */
    public static void enableStrictMode(final Context context) {
        // The resource flag lets each build variant turn StrictMode on or off.
        final boolean strictModeEnabled = context.getResources().getBoolean(BoolRes.STRICT_MODE_ENABLED);
        if (strictModeEnabled) {
            // Builders start from the current policies so existing settings are extended, not
            // replaced. Network access on the thread is fatal.
            StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy())
                    .detectAll()
                    .penaltyDeathOnNetwork()
                    .penaltyLog();
            StrictMode.setThreadPolicy(threadPolicyBuilder.build());

            StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder(StrictMode.getVmPolicy())
                    .detectActivityLeaks()
                    .detectLeakedRegistrationObjects()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .detectFileUriExposure()
                    .penaltyLog();

            // Policy options only exist from the API levels shown and would fail on older devices.
            if (Build.VERSION.SDK_INT >= 23) {
                vmPolicyBuilder.penaltyDeathOnCleartextNetwork();
            }
            if (Build.VERSION.SDK_INT >= 26) {
                vmPolicyBuilder.detectContentUriWithoutPermission();
            }
            StrictMode.setVmPolicy(vmPolicyBuilder.build());
        }
    }

    /**
     * Deep comparison: nested bundles are compared recursively, and other values by equals().
     * Arrays are therefore compared by identity.
     */
    public static boolean areBundlesEqual(final Bundle bundle1, final Bundle bundle2) {
        if (bundle1 == bundle2) {
            return true;
        }
        if (bundle1 == null || bundle2 == null) {
            return false;
        }
        if (bundle1.size() != bundle2.size()) {
            return false;
        }
        for (String key : bundle1.keySet()) {
            final Object value1 = bundle1.get(key);
            final Object value2 = bundle2.get(key);
            if (value1 instanceof Bundle && value2 instanceof Bundle) {
                if (!areBundlesEqual((Bundle) value1, (Bundle) value2)) {
                    return false;
                }
            } else if (value1 == null) {
                // A null value is equal only if the other bundle really contains the key with
                // null, not if the key is absent.
                if (value2 != null || !bundle2.containsKey(key)) {
                    return false;
                }
            } else if (!value1.equals(value2)) {
                return false;
            }
        }
        return true;
    }

    public static String formatFileSize(final long fileSize) {
        // Binary units, so 1536 bytes gives "1.50 KB". The thresholds are int products, and 1024^3
        // still fits into an int.
        int kb = 1024;
        if (fileSize >= 1024 * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2f GB", (float) fileSize / (kb * kb * kb));
        } else if (fileSize >= 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2f MB", (float) fileSize / (kb * kb));
        } else if (fileSize >= 1024) {
            return String.format(Locale.getDefault(), "%.2f KB", (float) fileSize / kb);
        } else {
            return String.format(Locale.getDefault(), "%d B", fileSize);
        }
    }

    /**
     * Finds the appropriate density specific {@link File} object for a given density
     *
     * @param context         the context used for density detection
     * @param originalImageFile the (possibly) scalable image file
     * @return the density specific file if available, otherwise the original file
     */
    public static File findDensityFile(Context context, File originalImageFile) {
        if (originalImageFile != null) {
            final int density = context.getResources().getDisplayMetrics().densityDpi;

            final String fileName =
                    org.apache.commons.io.FilenameUtils.getName(originalImageFile.toString());
            final File folder = originalImageFile.getParentFile();

            // Keeps only the buckets not higher than the screen density. Because of the ordering,
            // the nearest lower density is tried first.
            final Iterable<Integer> validDensities = com.google.common.collect.Iterables.filter(com.google.common.primitives.Ints.asList(DENSITY_BUCKETS), new Predicate<Integer>() {
                @Override
                public boolean apply(@Nullable Integer input) {
                    return input != null && input <= density;
                }
            });

            for (int nextDensity : validDensities) {
                final String localizedName = buildDensityFileName(fileName, nextDensity);

                final File localizedFile = new File(folder, localizedName);
                if (localizedFile.exists()) {
                    return localizedFile;
                }
            }
        }

        return originalImageFile;
    }

    /**
     * Build a correct filename for the given density
     *
     * @param baseName   the filename to check
     * @param densityDpi the desired density
     * @return a string representation of the file name
     */
    public static String buildDensityFileName(final String baseName, final int densityDpi) {
        final String common = org.apache.commons.io.FilenameUtils.getBaseName(baseName);
        final String suffix = org.apache.commons.io.FilenameUtils.getExtension(baseName);

        final String densitySuffix = getDensitySuffix(densityDpi);
        // The last three characters of the base name are checked for an existing marker. For
        // example "img@2x" becomes "img", and names shorter than three characters use the whole
        // name.
        final int lastIdx = Math.max(0, (common.length() - 3));
        final String finalSuffix = common.substring(lastIdx);

        final String rawFilename = DENSITY_SUFFIX_PATTERN.matcher(finalSuffix).matches() ?
                common.substring(0, lastIdx) : common;

        return String.format("%s%s.%s", rawFilename, densitySuffix, suffix);
    }

    /**
     * Checks if the given {@code Context} is for a small screen.
     *
     * @param context the {@code Context}
     * @return if the given {@code Context} is for a small screen
     */
    public static boolean isSmallScreen(final Context context) {
        return !isLargeScreen(context);
    }

    /**
     * Checks if the given {@code Context} is for a large screen.
     *
     * @param context the {@code Context}
     * @return if the given {@code Context} is for a large screen
     */
    public static boolean isLargeScreen(final Context context) {
        // Large means a smallest width of 533 dp or more; everything else counts as small.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 533;
    }

    /**
     * Parses a {@link String} that should represent formatted text/HTML into a {@code CharSequence}
     * which can be used to set the text of a {@code TextView}.
     * A parsing error will not lead to an exception but will be logged and simply
     * return the input string.
     *
     * @param source the raw text/HTML or {@code null}
     * @return the HTML formatted {@code CharSequence} or {@code null}
     */
    public static CharSequence parseHtml(final String source) {
        try {
            return Html.fromHtml(source);
        } catch (final Exception e) {
            // just log exception, actual view will just receive a non formatted string
            logger.warn("Error during fromHtml for text: {}", source, e);
            // On failure the raw input is returned, which may still contain markup.
            return source;
        }
    }

    @NonNull
    private static String getDensitySuffix(int densityDpi) {
        String densitySuffix;

        // Medium density (160) and anything below high density map to "@1x".
        if (densityDpi >= DisplayMetrics.DENSITY_XXXHIGH) {
            densitySuffix = "@4x";
        } else if (densityDpi >= DisplayMetrics.DENSITY_XXHIGH) {
            densitySuffix = "@3x";
        } else if (densityDpi >= DisplayMetrics.DENSITY_HIGH) {
            densitySuffix = "@2x";
        } else {
            densitySuffix = "@1x";
        }
        return densitySuffix;
    }
}
