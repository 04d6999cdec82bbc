/*
 * Turns color strings into packed ARGB ints, rescales the channels or alpha of packed colors, and
 * tints drawables from color resources. parseColor checks rgb() and rgba() first, hands anything
 * that is not a bare 3, 4, 6 or 8 digit hex form to Color.parseColor, and only then picks a hex
 * parser by digit count. In these hex forms alpha comes last (#rgba, #rrggbbaa). Empty or
 * unparsable input yields 0, which is transparent black.
 */
package com.raltalor.purple.android.colors;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ColorUtils {

   private static final Logger LOG = LoggerFactory.getLogger(ColorUtils.class);

   /**
    * #rgb
    */
   private static final Pattern HEX3_PATTERN = Pattern.compile("^#([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])$");

   /**
    * #rgba
    */
   private static final Pattern HEX4_PATTERN = Pattern.compile("^#([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])$");

   /**
    * #rrggbb
    */
   private static final Pattern HEX6_PATTERN = Pattern.compile("^#([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})$");

   /**
    * #rrggbbaa
    */
   private static final Pattern HEX8_PATTERN = Pattern.compile("^#([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})([A-Fa-f0-9]{2})$");

   /**
    * #rrggbbaa, #rrggbb, #rgba or #rgb
    */
   private static final Pattern HEX_ANY_PATTERN = Pattern.compile("^#([A-Fa-f0-9]{8}|[A-Fa-f0-9]{6}|[A-Fa-f0-9]{4}|[A-Fa-f0-9]{3})$");

   /**
    * Decimal channels of one to three digits each, with optional spaces around the numbers and
    * commas, so "rgb( 10 ,20,30 )" matches.
    */
   private static final Pattern RGB_PATTERN = Pattern.compile("^rgb\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*\\)$");

   /**
    * The alpha here is a 0 to 255 integer, not a fraction, so "rgba(0,0,0,0.5)" does not match and
    * falls through to Color.parseColor.
    */
   private static final Pattern RGBA_PATTERN = Pattern.compile("^rgba\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*\\)$");

   private ColorUtils() {
   }

   /**
    * Multiplies red, green and blue by brightness, truncates, then clamps to 0..255 and keeps
    * alpha. For example, red 200 at 1.5 gives 300, which is clamped to 255, and at 0.5 gives 100.
    */
   public static int scaleBrightness(final int color, final float brightness) {
      int alpha = Color.alpha(color);
      int r = Color.red(color);
      int g = Color.green(color);
      int b = Color.blue(color);
      r = (int) (r * brightness);
      g = (int) (g * brightness);
      b = (int) (b * brightness);
      // Clamping matters because Color.argb packs by shifting and OR-ing, so an out-of-range
      // channel would spill into its neighbours.
      r = Math.max(Math.min(255, r), 0);
      g = Math.max(Math.min(255, g), 0);
      b = Math.max(Math.min(255, b), 0);
      return Color.argb(alpha, r, g, b);
   }

   /**
    * Group 4 is alpha because the form is #rrggbbaa, so "#ff000080" gives red with alpha 0x80,
    * which is 128.
    */
   private static int parseHex8(final MatchResult matchResult) {
      return Color.argb(
         Integer.parseInt(matchResult.group(4), 16),
         Integer.parseInt(matchResult.group(1), 16),
         Integer.parseInt(matchResult.group(2), 16),
         Integer.parseInt(matchResult.group(3), 16)
      );
   }

   public static int parseColor(String colorString) {
      if (TextUtils.isEmpty(colorString)) {
         LOG.warn("parseColor with null value");
         return 0;
      }

      Matcher rgbMatcher = RGB_PATTERN.matcher(colorString);
      Matcher rgbaMatcher = RGBA_PATTERN.matcher(colorString);
      Matcher hex8Matcher = HEX8_PATTERN.matcher(colorString);
      Matcher hex6Matcher = HEX6_PATTERN.matcher(colorString);
      Matcher hex4Matcher = HEX4_PATTERN.matcher(colorString);
      Matcher hex3Matcher = HEX3_PATTERN.matcher(colorString);

      if (rgbMatcher.matches()) {
         return parseRgb(rgbMatcher);
      } else if (rgbaMatcher.matches()) {
         return parseRgba(rgbaMatcher);
      } else if (!HEX_ANY_PATTERN.matcher(colorString).matches()) {
         try {
            // maybe it's in a format which is parsable by the Android parseColor() implementation.
            return Color.parseColor(colorString);
         } catch (IllegalArgumentException e) {
            LOG.warn("Could not parse color: {}", colorString, e.getMessage());
            return 0;
         }
      } else if (hex8Matcher.matches()) {
         return parseHex8(hex8Matcher);
      } else if (hex6Matcher.matches()) {
         return parseHex6(hex6Matcher);
      } else if (hex4Matcher.matches()) {
         return parseHex4(hex4Matcher);
      } else if (hex3Matcher.matches()) {
         return parseHex3(hex3Matcher);
      }

      return 0;
   }

   /**
    * Two digits per channel and always opaque, so "#336699" gives 51, 102 and 153.
    */
   private static int parseHex6(final MatchResult matchResult) {
      return Color.rgb(Integer.parseInt(matchResult.group(1), 16),
         Integer.parseInt(matchResult.group(2), 16),
         Integer.parseInt(matchResult.group(3), 16)
      );
   }

   private static int parseRgb(final MatchResult matchResult) {
      Integer r = Integer.valueOf(matchResult.group(1));
      Integer g = Integer.valueOf(matchResult.group(2));
      Integer b = Integer.valueOf(matchResult.group(3));
      return Color.rgb(r, g, b);
   }

   private static int parseRgba(final MatchResult matchResult) {
      Integer r = Integer.valueOf(matchResult.group(1));
      Integer g = Integer.valueOf(matchResult.group(2));
      Integer b = Integer.valueOf(matchResult.group(3));
      Integer a = Integer.valueOf(matchResult.group(4));
      return Color.argb(a, r, g, b);
   }

   /**
    * Each digit is doubled as in CSS shorthand, so "#f80" becomes ff, 88 and 00, which is 255, 136
    * and 0, fully opaque.
    */
   private static int parseHex3(final MatchResult match) {
      String r = match.group(1);
      String g = match.group(2);
      String b = match.group(3);
      return Color.rgb(
         Integer.parseInt(String.format("%s%s", r, r), 16),
         Integer.parseInt(String.format("%s%s", g, g), 16),
         Integer.parseInt(String.format("%s%s", b, b), 16)
      );
   }

   /**
    * Works like parseHex3 but takes the fourth digit as alpha, so "#f008" gives red 255 with alpha
    * 0x88, which is 136.
    */
   private static int parseHex4(final MatchResult matcher) {
      String a = matcher.group(4);
      String r = matcher.group(1);
      String g = matcher.group(2);
      String b = matcher.group(3);
      return Color.argb(
         Integer.parseInt(String.format("%s%s", a, a), 16),
         Integer.parseInt(String.format("%s%s", r, r), 16),
         Integer.parseInt(String.format("%s%s", g, g), 16),
         Integer.parseInt(String.format("%s%s", b, b), 16)
      );
   }

   /**
    * Replaces the alpha outright and ignores the old one. alphaPercent is a 0..1 fraction, so 0.5
    * gives (int) 127.5 = 127, and values outside 0..1 clamp to 0 or 255.
    */
   public static int withAlpha(final int originalColor, final float alphaPercent) {
      int r = Color.red(originalColor);
      int g = Color.green(originalColor);
      int b = Color.blue(originalColor);
      return Color.argb(Math.max(Math.min(255, (int) (alphaPercent * 255)), 0), r, g, b);
   }

   /**
    * DrawableCompat.wrap may return a different object, so callers must use the returned drawable
    * for the tint to show.
    */
   public static Drawable tintDrawable(final Context context, Drawable drawable, int colorResId) {
      drawable = DrawableCompat.wrap(drawable);
      DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorResId));
      return drawable;
   }

   public static Drawable tintDrawableWithMode(final Context context, Drawable drawable, int colorResId, PorterDuff.Mode porterDuffMode) {
      drawable = DrawableCompat.wrap(drawable);
      DrawableCompat.setTintMode(drawable, porterDuffMode);
      DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorResId));
      return drawable;
   }

   /**
    * Tints with a ColorStateList so the color follows the drawable's state, such as pressed or
    * disabled.
    */
   public static Drawable tintDrawableWithStateList(final Context context, Drawable drawable, int colorStateListResId) {
      drawable = DrawableCompat.wrap(drawable);
      DrawableCompat.setTintList(drawable, ContextCompat.getColorStateList(context, colorStateListResId));
      return drawable;
   }
}
