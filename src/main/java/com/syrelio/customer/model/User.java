/*
 * User profile with user name, nickname, head image and type, which BaseApplication stores as JSON
 * and reads back.
 */
package com.syrelio.customer.model;

import java.io.Serializable;

// 用户；userType 1 为乘客，2 为司机
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String username;
	private String nickname;
	private String headImg;
	/**
	 * Kept as text, so compare it with "1" or "2", not with numbers.
	 */
	private String userType;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
}
