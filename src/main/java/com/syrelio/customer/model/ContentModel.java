/*
 * Fixed pair of a drawable resource id and a label, read by ContentAdapter for each side-menu row.
 */
package com.syrelio.customer.model;

// 侧栏菜单的一行：图标与文字
public class ContentModel {
	private int icon;
	private String text;

	public ContentModel(int icon, String text) {
		this.icon = icon;
		this.text = text;
	}

	public int getIcon() {
		return icon;
	}
	public String getText() {
		return text;
	}
}
