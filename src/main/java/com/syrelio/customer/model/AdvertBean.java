/*
 * Serializable advert with a title and content text, shown as one row of the advert list.
 */
package com.syrelio.customer.model;

import java.io.Serializable;

// 广告
public class AdvertBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
