/*
 * Static fastjson pass-throughs: two names for turning an object into JSON and two for parsing
 * JSON into a class, each pair making the same call.
 */
package com.syrelio.customer.utils;

import com.alibaba.fastjson.JSON;

// fastjson 的简单包装
public class FastJsonUtil {
	public static String toJSONString(Object obj) {
		return JSON.toJSONString(obj);
	}

	public static String getJsonString(Object obj) {
		return JSON.toJSONString(obj);
	}

	public static <T> T parseObject(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	public static <T> T getObject(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}
}
