/*
 * Driver query response: a code string and a data part that holds the driver list.
 */
package com.syrelio.customer.model;

import java.io.Serializable;

public class DriverEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private DriverData data;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public DriverData getData() {
		return data;
	}
	public void setData(DriverData data) {
		this.data = data;
	}
}
