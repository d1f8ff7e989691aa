/*
 * Small file helpers: external storage mounted check, folder creation, delete and existence test,
 * each returning the boolean from its File call.
 */
package com.syrelio.customer.utils;

import android.os.Environment;

import java.io.File;

public class FileTool {
	public static boolean isSDExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean createDir(String dir) {
		File file = new File(dir);
		// True when the folder already exists, so repeated calls succeed.
		return file.isDirectory() || file.mkdirs();
	}

	public static boolean delFile(String path) {
		return new File(path).delete();
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}
}
