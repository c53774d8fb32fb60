/*
 * Plain holder of four meal strings with getters and setters; nothing is parsed or checked here,
 * so an unset meal reads back as null.
 */
package com.talledex.zjjk.db.bean;

/**
 * 三餐食谱，每餐为食物(Food)列表的json
 */
public class Eatmenu {
	private String breakfast;
	private String lunch;
	private String dinner;
	// 加餐
	private String snack;

	public String getBreakfast() {
		return breakfast;
	}

	public void setBreakfast(String breakfast) {
		this.breakfast = breakfast;
	}

	public String getLunch() {
		return lunch;
	}

	public void setLunch(String lunch) {
		this.lunch = lunch;
	}

	public String getDinner() {
		return dinner;
	}

	public void setDinner(String dinner) {
		this.dinner = dinner;
	}

	public String getSnack() {
		return snack;
	}

	public void setSnack(String snack) {
		this.snack = snack;
	}
}
