/*
 * Formats a size given in kilobytes for display.
 */
package com.cyrania.android.teelishar.util;

import java.util.Locale;

public class FileUtil {

    /**
     * @param size 文件大小（KB）
     * @return e.g. "512KB", "1.50MB", "2.00GB"
     */
    public static String displayFileSize(long size) {
        if (size < 1024) {
            return size + "KB";
        }
        if (size < 1024 * 1024) {
            // For example, 1536 gives 1.50MB, and the decimal mark follows the device locale.
            return String.format(Locale.getDefault(), "%.2fMB", size / 1024f);
        }
        return String.format(Locale.getDefault(), "%.2fGB", size / (1024f * 1024f));
    }
}
