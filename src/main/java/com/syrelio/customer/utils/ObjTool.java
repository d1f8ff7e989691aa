/*
 * Decides whether a value counts as set.
 */
package com.syrelio.customer.utils;

import java.util.Collection;

public class ObjTool {
	// null、空白文字、空集合都算未设置
	public static boolean isNotNull(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof CharSequence) {
			// Whitespace-only text such as " " counts as not set.
			return obj.toString().trim().length() > 0;
		}
		if (obj instanceof Collection) {
			return !((Collection<?>) obj).isEmpty();
		}
		// Any other non-null object, including the number 0, counts as set.
		return true;
	}
}
