/*
 * Formats a byte count as readable file-size text by delegating to AndroidUtils.formatFileSize.
 */
package com.raltalor.purple.android.ui.settings;

import com.raltalor.purple.android.di.util.AndroidUtils;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsFormatUtils {
    public static final String formatBytes(long $this$formatBytes) {
        String formattedFileSize = AndroidUtils.formatFileSize($this$formatBytes);
        // A null result throws NullPointerException with this expression text in its message.
        Intrinsics.checkNotNullExpressionValue(formattedFileSize, "Utils.formatBytes(this)");
        return formattedFileSize;
    }
}
