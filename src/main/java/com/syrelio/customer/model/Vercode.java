/*
 * Serializable verification code reply with a result code and a data string.
 */
package com.syrelio.customer.model;

import java.io.Serializable;

// 验证码应答，data 为验证码
public class Vercode implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String data;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
