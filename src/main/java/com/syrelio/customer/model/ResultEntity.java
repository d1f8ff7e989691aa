/*
 * Generic response with a code string, an info message and a ResultData holding the success flag.
 */
package com.syrelio.customer.model;

import java.io.Serializable;

public class ResultEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String info;
	private ResultData data;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public ResultData getData() {
		return data;
	}
	public void setData(ResultData data) {
		this.data = data;
	}
}
