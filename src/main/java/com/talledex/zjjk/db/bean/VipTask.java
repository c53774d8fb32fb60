/*
 * Maps one row of the vip_task table to fields through annotations. @TableName names the table,
 * each @Coloumn names a column from VipConstanValue or VipTaskDB, and @ID marks the key field.
 * Only the annotation values are given here; the code that reads them lies elsewhere. The table's
 * addstars column has no field in this class.
 */
package com.talledex.zjjk.db.bean;

import com.talledex.zjjk.db.VipConstanValue;
import com.talledex.zjjk.db.VipTaskDB;
import com.talledex.zjjk.db.dao.annotation.Coloumn;
import com.talledex.zjjk.db.dao.annotation.ID;
import com.talledex.zjjk.db.dao.annotation.TableName;

@TableName(VipConstanValue.TABLE_NAME)
public class VipTask {
	/**
	 * Bound to _id, the integer primary key column in VipTaskDB, and marked with autoincrement set
	 * to false.
	 */
	@Coloumn(VipTaskDB.TABLE_ID)
	@ID(autoincrement = false)
	private int id;
	@Coloumn(VipConstanValue.DAYS)
	private int days;
	@Coloumn(VipConstanValue.TITLE)
	private String title;
	@Coloumn(VipConstanValue.CPTYPE)
	private int cptype;
	@Coloumn(VipConstanValue.SURVEY)
	private String survey;
	@Coloumn(VipConstanValue.CONTENT)
	private String content;
	/**
	 * Held as an int, although the column is declared number(4,1).
	 */
	@Coloumn(VipConstanValue.STARS)
	private int stars;
	@Coloumn(VipConstanValue.VIDEOFILE)
	private String video;
	@Coloumn(VipConstanValue.TEA)
	private String tea;
	@Coloumn(VipConstanValue.EATMENU)
	private String eatmenu;
	@Coloumn(VipConstanValue.TCMMENU)
	private String tcmmenu;
	/**
	 * Bound to the status column, which is declared number(1).
	 */
	@Coloumn(VipConstanValue.STATUS)
	private int finshStatus;
	/**
	 * Held as an int, although the column is declared number(4,1).
	 */
	@Coloumn(VipConstanValue.COIN)
	private int coin;
	public int getFinshStatus() {
		return finshStatus;
	}
	public void setFinshStatus(int finshStatus) {
		this.finshStatus = finshStatus;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getCptype() {
		return cptype;
	}
	public void setCptype(int cptype) {
		this.cptype = cptype;
	}
	public String getSurvey() {
		return survey;
	}
	public void setSurvey(String survey) {
		this.survey = survey;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getStars() {
		return stars;
	}
	public void setStars(int stars) {
		this.stars = stars;
	}
	public String getVideo() {
		return video;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	public String getTea() {
		return tea;
	}
	public void setTea(String tea) {
		this.tea = tea;
	}
	public String getEatmenu() {
		return eatmenu;
	}
	public void setEatmenu(String eatmenu) {
		this.eatmenu = eatmenu;
	}
	public String getTcmmenu() {
		return tcmmenu;
	}
	public void setTcmmenu(String tcmmenu) {
		this.tcmmenu = tcmmenu;
	}
	public int getCoin() {
		return coin;
	}
	public void setCoin(int coin) {
		this.coin = coin;
	}
}
