/*
 * Title and content pair with plain accessors; both stay null until set.
 */
package com.talledex.zjjk.db.bean;

/**
 * VIP购买页的一条说明
 */
public class Item_explain {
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
