package com.elnovia.android.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes of files and folders as text, and emptying a folder.
 */
public class FileSizeUtil {

	/** The size of a file or of everything in a folder, e.g. "1.25MB"; "0B" when it is absent. */
	public static String getAutoFileOrFilesSize(String path) {
		return formatSize(sizeOf(new File(path)));
	}

	/** Deletes everything inside dir (dir itself stays); true when nothing was left behind. */
	public static boolean deleteInDir(File dir) {
		if (dir == null || !dir.exists()) {
			return true;
		}
		boolean ok = true;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					ok &= deleteInDir(file);
				}
				ok &= file.delete();
			}
		}
		return ok;
	}

	private static long sizeOf(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		if (size == 0) {
			return "0B";
		} else if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}
}
