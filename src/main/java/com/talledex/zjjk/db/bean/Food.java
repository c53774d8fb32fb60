/*
 * Serializable holder for one food item: its name, per-portion weight and unit, image file, note,
 * preparation and seasoning text. Plain accessors set and read each field with no checks.
 */
package com.talledex.zjjk.db.bean;

import java.io.Serializable;

public class Food implements Serializable {

	/**
	 * Fixed at 1, so serialized Food objects keep the same version id. Changing fields
	 * incompatibly without changing this id can break the reading of earlier serialized data.
	 */
	private static final long serialVersionUID = 1L;

	// title同imgfile中的文件名
	private String foodname;
	// 估计每份重量,单位克
	private int foodweight;
	//估计每份标识
	private String unit;
	
	private String imgfile;

	private String memo;

	private String making;
	
	private String seasoning;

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

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getImgfile() {
		return imgfile;
	}

	public void setImgfile(String imgfile) {
		this.imgfile = imgfile;
	}

	public String getFoodname() {
		return foodname;
	}

	public void setFoodname(String foodname) {
		this.foodname = foodname;
	}

	public int getFoodweight() {
		return foodweight;
	}

	public void setFoodweight(int foodweight) {
		this.foodweight = foodweight;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
