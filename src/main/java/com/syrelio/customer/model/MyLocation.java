/*
 * Named place with address, city and coordinates. BaseApplication saves it as JSON, and screens
 * pass it to each other as a Serializable extra.
 */
package com.syrelio.customer.model;

import java.io.Serializable;

// 一个地点；adress、lontitude 的拼写照调用处
public class MyLocation implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String adress;
	private String city;
	/**
	 * Boxed, so an unknown position is null; PickCommonAdressActivity checks latitude for null to
	 * tell whether a position is known.
	 */
	private Double latitude;
	private Double lontitude;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAdress() {
		return adress;
	}
	public void setAdress(String adress) {
		this.adress = adress;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public Double getLatitude() {
		return latitude;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public Double getLontitude() {
		return lontitude;
	}
	public void setLontitude(Double lontitude) {
		this.lontitude = lontitude;
	}
}
