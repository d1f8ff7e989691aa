/*
 * Data part of the driver response, wrapping the list of nearby drivers.
 */
package com.syrelio.customer.model;

import java.io.Serializable;
import java.util.List;

public class DriverData implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<DriverBean> drivers;

	public List<DriverBean> getDrivers() {
		return drivers;
	}
	public void setDrivers(List<DriverBean> drivers) {
		this.drivers = drivers;
	}
}
