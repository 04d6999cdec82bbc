package com.raltalor.purple.android.ui.debuginfo;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;

import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.listeners.KioskModule;
import com.raltalor.purple.android.resourceids.StringIds;
import com.raltalor.purple.android.tracking.TrackingPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class to build info about the app.
 */
public final class DebugInfoBuilder {

    /** linebreak used between single info entries */
    private static final String newline = computeLineSeparator();

    private DebugInfoBuilder() {
    }

    /**
     * Añade map al SpannableStringBuilder
     *
     * @param sb   stringbuilder al cual se añadirá al final
     * @param info Mapa con datos a añadir
     */
    public static void appendMap(SpannableStringBuilder sb, Map<String, String> info) {
        // One line per entry in map iteration order; a null key or value is appended as text
        // rather than skipped.
        for (Map.Entry<String, String> entry : info.entrySet()) {
            sb.append(entry.getKey()).append(": ").append(entry.getValue());
            sb.append(newline);
        }
    }

    /**
     * Construye un SpannableStringBuilder con toda la informacion de la app
     *
     * @param context       Context
     * @param kiosk         KioskBase
     * @param kioskModules  List of KioskModule
     * @param trackerPlugin List of TrackingPlugin
     *
     * @return CharSequence with the report
     */
    public static CharSequence buildDebugInfo(Context context, KioskBase kiosk, List<KioskModule> kioskModules, List<TrackingPlugin> trackerPlugin) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The first line is always written, even when every other argument is null.
        sb.append(String.format("Base: %s (%s)", context.getString(StringIds.baseInfoName), context.getString(StringIds.baseInfoDetail)));
        sb.append(newline);
        // A null kiosk, module list or plugin list just omits that block.
        if (kiosk != null) {
            appendMap(sb, kiosk.getKioskParameters());
        }
        if (kioskModules != null) {
            // Module properties are merged into one map, so a key that appears in several modules
            // keeps only the value from the last module in the list.
            Map<String, String> info = new HashMap<>(kioskModules.size());
            for (KioskModule module : kioskModules) {
                info.putAll(module.getProperties());
            }
            appendMap(sb, info);
        }
        if (trackerPlugin != null) {
            // Plugins are keyed by name; two plugins with the same name produce a single line with
            // the later plugin's version.
            Map<String, String> info = new HashMap<>(trackerPlugin.size());
            for (TrackingPlugin plugin : trackerPlugin) {
                info.put(plugin.getName(), plugin.getVersionInfo());
            }
            appendMap(sb, info);
        }
        return sb;
    }

    /**
     * On KITKAT and above System.lineSeparator() is used; older levels read the line.separator
     * property, which gives the same value.
     */
    private static String computeLineSeparator() {
        String tmpLineSeparator;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            tmpLineSeparator = System.lineSeparator();
        } else {
            //noinspection IfMayBeConditional
            tmpLineSeparator = System.getProperty("line.separator");
        }
        return tmpLineSeparator;
    }

    /**
     * Construye un SpannableStringBuilder con toda la informacion de la app
     *
     * @param context       Context
     * @param kiosk         KioskBase
     * @param kioskModules  List of KioskModule
     * @param trackerPlugin List of TrackingPlugin
     *
     * @return CharSequence with the report
     */
    public static CharSequence buildReport(Context context, KioskBase kiosk, List<KioskModule> kioskModules, List<TrackingPlugin> trackerPlugin) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The report is a header line followed by the full debug info from buildDebugInfo.
        sb.append(context.getString(StringIds.reportHeaderLabel)).append(": ").append(context.getString(StringIds.reportHeaderValue));
        sb.append(newline);
        sb.append(buildDebugInfo(context, kiosk, kioskModules, trackerPlugin));
        return sb;
    }

}
