/*
 * User query response pairing a code string with a UserData part.
 */
package com.syrelio.customer.model;

import java.io.Serializable;

// 用户查询的应答，code 为 "SUCCESS" 等文字
public class UserEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private UserData data;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public UserData getData() {
		return data;
	}
	public void setData(UserData data) {
		this.data = data;
	}
}
