/*
 * Holds one tea drink as four strings: its name, ingredients, preparation and effect. Each is set
 * and read through accessors with no checks.
 */
package com.talledex.zjjk.db.bean;

public class Tea {
	//茶饮名称
	private String title;
	//茶饮材料
	private String seasoning;
	//制作过程
	private String making;
	//功效
	private String function;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSeasoning() {
		return seasoning;
	}
	public void setSeasoning(String seasoning) {
		this.seasoning = seasoning;
	}
	public String getMaking() {
		return making;
	}
	public void setMaking(String making) {
		this.making = making;
	}
	public String getFunction() {
		return function;
	}
	public void setFunction(String function) {
		this.function = function;
	}
}
