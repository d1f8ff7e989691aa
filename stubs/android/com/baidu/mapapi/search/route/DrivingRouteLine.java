// 替身（stand-in）：百度地图 SDK 的驾车路线（无路线服务，不带几何数据）
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {
}
