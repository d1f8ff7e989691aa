// 替身（stand-in）：百度地图 SDK 的步行路线结果
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
