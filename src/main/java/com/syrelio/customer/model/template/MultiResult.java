/*
 * Response carrying a list of T as data, plus the common code and message.
 */
package com.syrelio.customer.model.template;

import java.util.List;

public class MultiResult<T> extends Result {
	private static final long serialVersionUID = 1L;

	private List<T> data;

	public List<T> getData() {
		return data;
	}
	public void setData(List<T> data) {
		this.data = data;
	}
}
