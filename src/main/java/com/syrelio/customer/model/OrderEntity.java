package com.syrelio.customer.model;

import java.io.Serializable;

/**
 * Response wrapper pairing a code string with an OrderData payload; data may be null.
 */
public class OrderEntity implements Serializable {
	private static final long serialVersionUID = 5468583585393788241L;

	/**
	 * Held as a String, so comparing against Code values needs a conversion.
	 */
	private String code;
	private OrderData data;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public OrderData getData() {
		return data;
	}
	public void setData(OrderData data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "OrderEntity [code=" + code + ", data=" + data + "]";
	}
	
}
