/*
 * Data part of a generic response, carrying one success flag.
 */
package com.syrelio.customer.model;

import java.io.Serializable;

public class ResultData implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean isOk;

	public boolean getIsOk() {
		return isOk;
	}
	public void setIsOk(boolean isOk) {
		this.isOk = isOk;
	}
}
