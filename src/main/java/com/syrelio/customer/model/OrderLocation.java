/*
 * Position of the driver on an order, keyed by order number and phone.
 */
package com.syrelio.customer.model;

import java.io.Serializable;

// 接单司机的位置，坐标是文字
public class OrderLocation implements Serializable {
	private static final long serialVersionUID = 1L;

	private String orderNumber;
	private String phone;
	/**
	 * lat and lon are strings, so callers must parse them before using them as numbers.
	 */
	private String lat;
	private String lon;

	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
}
