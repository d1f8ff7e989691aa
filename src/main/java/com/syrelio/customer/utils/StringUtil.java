/*
 * Static input checks plus a dial shortcut; every check returns false for null, and each regex
 * must match the whole string, so "abc1" passes checkIsNumOrAl while "abc_1" fails.
 */
package com.syrelio.customer.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class StringUtil {
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isDigit(String str) {
		return str != null && str.matches("\\d+");
	}

	// 手机号：1 开头的 11 位数字
	public static boolean isMobile(String str) {
		return str != null && str.matches("1\\d{10}");
	}

	// 只含数字或字母
	public static boolean checkIsNumOrAl(String str) {
		return str != null && str.matches("[0-9A-Za-z]+");
	}

	// 打开拨号界面
	public static void call(String tel, Context context) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		// NEW_TASK lets a non-activity context, such as the application, start the dialer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
