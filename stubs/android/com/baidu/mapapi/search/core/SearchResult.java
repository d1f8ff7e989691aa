// 替身（stand-in）：百度地图 SDK 的检索结果基类
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error = ERRORNO.NO_ERROR;

	/**
	 * Holds only two of the SDK's many error codes.
	 */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}
}
