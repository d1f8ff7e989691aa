/*
 * Enum pairing each result outcome with a fixed integer, which getCode returns.
 */
package com.syrelio.customer.model.template;

public enum Code {
	SUCCESS(1),
	ERROR(0),
	NO_DATA(2),
	EX_PARAM(3);
	
	Code(int code){
		this.code=code;
	}
	
	private int code;

	public int getCode() {
		return code;
	}
}
