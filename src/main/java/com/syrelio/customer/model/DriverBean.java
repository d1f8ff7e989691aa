/*
 * Serializable nearby driver with user name, coordinates and location text.
 */
package com.syrelio.customer.model;

import java.io.Serializable;

// 附近的司机
public class DriverBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String username;
	/**
	 * Boxed Double, so a missing coordinate stays null instead of reading as 0.
	 */
	private Double lat;
	private Double lon;
	private String location;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public Double getLat() {
		return lat;
	}
	public void setLat(Double lat) {
		this.lat = lat;
	}
	public Double getLon() {
		return lon;
	}
	public void setLon(Double lon) {
		this.lon = lon;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
}
