/*
 * Walks the app's internal and external cache directories recursively to total their file sizes.
 * It formats that total in binary units, and it empties each directory while keeping the directory
 * itself.
 */
package com.taltaria.util;

import java.io.File;
import java.text.DecimalFormat;

import android.content.Context;

/**
 * Measures and empties the app's cache folders.
 */
public class DataCleanManager {

	/** Size of the internal and external cache folders, as text such as "1.2KB". */
	public static String getCacheSize(Context context) {
		// getExternalCacheDir can return null when shared storage is unavailable, and
		// getFolderSize counts null as 0.
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		return formatSize(size);
	}

	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	public static void cleanExternalCache(Context context) {
		deleteContents(context.getExternalCacheDir());
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null when a directory cannot be read, so that directory counts as
		// empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					// A subdirectory is emptied first because File.delete fails on a directory
					// that still holds files.
					deleteContents(child);
				}
				child.delete();
			}
		}
	}

	private static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.0");
		// Example: 500 gives "500B", and 1536 gives 1536 / 1024.0 = 1.5, so "1.5KB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
