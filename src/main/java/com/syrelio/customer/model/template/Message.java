/*
 * Fixed user-facing message texts whose constant names match the Code enum constants one for one.
 */
package com.syrelio.customer.model.template;

public class Message {
	public static final String ERROR="服务器出现，请稍后再试！";
	public static final String SUCCESS="成功！";
	public static final String NO_DATA="没有数据！";
	public static final String EX_PARAM="参数异常！";
}
