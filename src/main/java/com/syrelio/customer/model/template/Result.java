/*
 * Serializable base of the template responses, with a numeric code and a message.
 */
package com.syrelio.customer.model.template;

import java.io.Serializable;

// 应答的公共部分，code 取 Code 的值
public class Result implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Integer, so a reply without a code leaves it null, and unboxing it directly would
	 * throw.
	 */
	private Integer code;
	private String message;

	public Integer getCode() {
		return code;
	}
	public void setCode(Integer code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
