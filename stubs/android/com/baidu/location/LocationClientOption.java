// 替身（stand-in）：百度定位 SDK 的定位参数
package com.baidu.location;

public class LocationClientOption {
	/**
	 * Unlike the SDK, only scanSpan takes effect.
	 */
	boolean openGps;
	String addrType, coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
