// 替身（stand-in）：百度定位 SDK 的定位结果
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;
	private final String addr, city;

	BDLocation(double latitude, double longitude, String addr, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addr = addr;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	// 精度不明，为 0
	public float getRadius() {
		return 0;
	}

	public String getAddrStr() {
		return addr;
	}

	public String getCity() {
		return city;
	}
}
