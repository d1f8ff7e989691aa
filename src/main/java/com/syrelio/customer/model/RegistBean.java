/*
 * Serializable holder for the two possible reply texts; PwdFixAct treats a non-null result as
 * success and otherwise shows error.
 */
package com.syrelio.customer.model;

import java.io.Serializable;

// 用户服务的 XML 应答：<result> 或 <error> 的文字
public class RegistBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String result;
	private String error;

	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
}
