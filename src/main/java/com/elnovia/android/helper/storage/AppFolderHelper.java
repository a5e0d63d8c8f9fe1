/*
 * Works on plain java.io.File paths. createFolder builds a folder under the shared root. The cache
 * methods walk the internal and external cache directories recursively: one sums file sizes and
 * the other deletes contents.
 */
package com.elnovia.android.helper.storage;

import android.content.Context;

import com.elnovia.android.tool.common.FileUtil;

import java.io.File;
import java.util.Locale;

/**
 * The app's folders: creating its picture folder, and measuring and clearing its caches.
 */
public class AppFolderHelper {

    /** Creates root/packageName/dir on shared storage. */
    public static void createFolder(String packageName, String dir) {
        // The root path is joined to packageName with no separator added. mkdirs also creates
        // missing parents, and its result is not checked.
        new File(new FileUtil().getRootPath() + packageName + "/" + dir).mkdirs();
    }

    private static File[] cacheDirs(Context context) {
        // The external cache dir can be null when external storage is unavailable; size and clear
        // both accept null.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    private static void clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clear(child);
            }
            // A directory is emptied first because delete only removes empty ones.
            child.delete();
        }
    }

    /** Size of the caches as "0B", "12.3KB", "4.5MB" or "1.2GB". */
    public static String getCacheSize(Context context) {
        long bytes = 0;
        for (File dir : cacheDirs(context)) {
            bytes += size(dir);
        }
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = bytes / 1024.0;
        int unit = 0;
        // Example: 1,572,864 bytes is 1536.0 KB, and one division gives 1.5, so the result is
        // "1.5MB". The units stop at GB, so larger sizes stay in GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.CHINA, "%.1f%s", value, units[unit]);
    }

    /** Deletes everything in the caches; the folders themselves stay. */
    public static void deleteCacheFiles(Context context) {
        for (File dir : cacheDirs(context)) {
            clear(dir);
        }
    }
}
