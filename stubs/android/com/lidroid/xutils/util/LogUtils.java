// 替身（stand-in）：xUtils 2 的 LogUtils（任何仓库都不提供 xUtils 2）
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static void e(String msg) {
		// The tag is always "xUtils" here; xUtils 2 builds the tag from the calling class, method
		// and line.
		Log.e("xUtils", String.valueOf(msg));
	}
}
