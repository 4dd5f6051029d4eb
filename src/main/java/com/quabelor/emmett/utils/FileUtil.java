package com.quabelor.emmett.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

	/**
	 * Path of the external storage directory, without a trailing slash.
	 */
	public static final String SDPATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	/**
	 * Empties the folder: files and sub folders are deleted, the folder itself stays.
	 */
	public static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteDir(file);
			}
			file.delete();
		}
	}

	/**
	 * Size of a file, or of everything under a folder, in MB.
	 */
	public static double getDirSize(File file) {
		if (file == null || !file.exists()) {
			return 0.0;
		}
		if (!file.isDirectory()) {
			return (double) file.length() / 1024 / 1024;
		}
		double size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getDirSize(child);
			}
		}
		return size;
	}
}
