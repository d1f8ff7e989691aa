/*
 * Data part of a user response, wrapping one User.
 */
package com.syrelio.customer.model;

import java.io.Serializable;

public class UserData implements Serializable {
	private static final long serialVersionUID = 1L;

	private User user;

	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
}
