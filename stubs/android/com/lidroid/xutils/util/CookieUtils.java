// 替身（stand-in）：xUtils 2 的 CookieUtils，只有类型（任何仓库都不提供 xUtils 2）
package com.lidroid.xutils.util;

public class CookieUtils {
}
