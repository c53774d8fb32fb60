/*
 * Table and column names for the vip task SQLite table, shared by the CREATE statement in
 * VipTaskDB and the column annotations on VipTask.
 */
package com.talledex.zjjk.db;

public interface VipConstanValue {
	
	String TABLE_NAME = "vip_task";
	String DAYS = "days";
	String TITLE = "title";
	String CPTYPE = "cptype";
	String SURVEY = "survey";
	String CONTENT = "content";
	String STARS = "stars";
	String ADDSTARS = "addstars";
	String TEA = "tea";
	String EATMENU = "eatmenu";
	String TCMMENU = "tcmmenu";
	String STATUS = "status";
	/**
	 * The constant's name differs from its stored column name, "video".
	 */
	String VIDEOFILE = "video";
	String COIN = "coin";
	
}
