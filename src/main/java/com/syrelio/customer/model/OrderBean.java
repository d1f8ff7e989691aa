/*
 * Serializable record for one order, with coordinates and place text for two points
 * (lat/lon/location and bournlon/bournlat/bournlocation), names, status, timing, cancellation
 * fields and a geohash string. Every field is reached through a plain getter and setter with no
 * validation or conversion, and toString prints all nineteen fields.
 */
package com.syrelio.customer.model;

import java.io.Serializable;

public class OrderBean implements Serializable {
	/**
	 * Java serialization records a class descriptor under each class's own name. So sharing this
	 * UID value with the other model classes does not tie their streams together.
	 */
	private static final long serialVersionUID = 5468583585393788241L;

	private String orderNumber;
	private String createUsername;
	/**
	 * Coordinates are boxed Double, so an unset position is null. Unboxing it to double without a
	 * check throws NullPointerException.
	 */
	private Double lat;
	private Double lon;
	private String location;
	/**
	 * This pair is declared lon before lat, the reverse of the pair above. Each setter stores its
	 * value independently, so a caller that swaps them gets no error.
	 */
	private Double bournlon;
	private Double bournlat;
	private String bournlocation;
	private String acceptDivername;
	private String isTiming;
	private String alertTimes;
	/**
	 * Both times are kept as raw strings with no parsing or format check. Sorting or comparing
	 * them therefore depends on the text format the sender used.
	 */
	private String createTime;
	private String endTime;
	/**
	 * orderStatus, isTiming and isDeposit are plain strings rather than enums or booleans, so
	 * callers must compare exact string values.
	 */
	private String orderStatus;
	private String tip;
	/**
	 * geohash is stored on its own; setting lat or lon does not recompute it.
	 */
	private String geohash;
	private String reason;
	private String cancelExecutor;
	private String isDeposit;
	
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getCreateUsername() {
		return createUsername;
	}
	public void setCreateUsername(String createUsername) {
		this.createUsername = createUsername;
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
	public Double getBournlon() {
		return bournlon;
	}
	public void setBournlon(Double bournlon) {
		this.bournlon = bournlon;
	}
	public Double getBournlat() {
		return bournlat;
	}
	public void setBournlat(Double bournlat) {
		this.bournlat = bournlat;
	}
	public String getBournlocation() {
		return bournlocation;
	}
	public void setBournlocation(String bournlocation) {
		this.bournlocation = bournlocation;
	}
	public String getAcceptDivername() {
		return acceptDivername;
	}
	public void setAcceptDivername(String acceptDivername) {
		this.acceptDivername = acceptDivername;
	}
	public String getIsTiming() {
		return isTiming;
	}
	public void setIsTiming(String isTiming) {
		this.isTiming = isTiming;
	}
	public String getAlertTimes() {
		return alertTimes;
	}
	public void setAlertTimes(String alertTimes) {
		this.alertTimes = alertTimes;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getGeohash() {
		return geohash;
	}
	public void setGeohash(String geohash) {
		this.geohash = geohash;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getCancelExecutor() {
		return cancelExecutor;
	}
	public void setCancelExecutor(String cancelExecutor) {
		this.cancelExecutor = cancelExecutor;
	}
	public String getIsDeposit() {
		return isDeposit;
	}
	public void setIsDeposit(String isDeposit) {
		this.isDeposit = isDeposit;
	}
	/**
	 * The output includes location text and names, so anything that logs this object logs all of
	 * them.
	 */
	@Override
	public String toString() {
		return "OrderBean [orderNumber=" + orderNumber + ", createUsername=" + createUsername + ", lat=" + lat + ", lon=" + lon + ", location=" + location + ", bournlon=" + bournlon + ", bournlat=" + bournlat + ", bournlocation=" + bournlocation
				+ ", acceptDivername=" + acceptDivername + ", isTiming=" + isTiming + ", alertTimes=" + alertTimes + ", createTime=" + createTime + ", endTime=" + endTime + ", orderStatus=" + orderStatus + ", tip=" + tip + ", geohash=" + geohash
				+ ", reason=" + reason + ", cancelExecutor=" + cancelExecutor + ", isDeposit=" + isDeposit + "]";
	}
	
}
