/*
 * Response carrying one T as data plus a type string, on top of the common code and message.
 */
package com.syrelio.customer.model.template;

public class SingleResult<T> extends Result {
	private static final long serialVersionUID = 1L;

	private T data;
	private String type;

	public T getData() {
		return data;
	}
	public void setData(T data) {
		this.data = data;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
