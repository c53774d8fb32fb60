/*
 * Plain holder of five text fields describing one dish, each with a getter and setter; nothing is
 * parsed or validated, and unset fields stay null. Callers fill and read it field by field.
 */
package com.talledex.zjjk.db.bean;

/**
 * 中医药膳
 */
public class Tcmmenu {
	// 药膳名称
	private String name;
	// 材料
	private String seasoning;
	// 制作过程
	private String making;
	// 功效
	private String function;
	// 主治
	private String principal;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}
}
