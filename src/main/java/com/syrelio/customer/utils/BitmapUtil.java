/*
 * Writes a bitmap to a file path as JPEG at quality 100, creating missing parent folders first.
 */
package com.syrelio.customer.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
	// 存为 JPEG 文件，缺的目录先建好
	public static void storeToSD(String path, Bitmap bitmap) throws IOException {
		File file = new File(path);
		File dir = file.getParentFile();
		// The isDirectory check keeps mkdirs from being called for a folder that exists; a path
		// without a parent skips this step.
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("无法创建目录 " + dir);
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
	}
}
