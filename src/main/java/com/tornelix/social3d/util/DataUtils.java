/*
 * Sizes in KB. getFileKbSize sizes one file, and getCacheKbSize sums a folder's bytes before
 * dividing. Both throw FileNotFoundException when the path is missing.
 */
package com.tornelix.social3d.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

/**
 * Sizes of files and folders in KB, and their text.
 */
public class DataUtils {

    public static long getFileKbSize(File file) throws Exception {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        // Integer division truncates, so 1023 bytes gives 0.
        return file.length() / 1024;
    }

    /** The size in KB of a file, or of everything in a folder. */
    public static long getCacheKbSize(File file) throws Exception {
        // Dividing once after summing keeps many small files from each rounding down to 0.
        return getBytes(file) / 1024;
    }

    private static long getBytes(File file) throws Exception {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // A folder that cannot be listed counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getBytes(child);
            }
        }
        return size;
    }

    /**
     * For example, 1536 gives "1.50MB"; Locale.US keeps the dot as the decimal mark.
     */
    public static String getFormatSizeKb(long kb) {
        if (kb < 1024) {
            return kb + "KB";
        }
        if (kb < 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", kb / 1024.0);
        }
        return String.format(Locale.US, "%.2fGB", kb / 1024.0 / 1024.0);
    }
}
