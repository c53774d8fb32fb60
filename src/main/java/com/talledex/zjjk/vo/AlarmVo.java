/*
 * Serializable record of one alarm, with its category, on/off status, firing hour and minute,
 * text, and timing fields.
 */
package com.talledex.zjjk.vo;

import java.io.Serializable;

public class AlarmVo implements Serializable{
	private static final long serialVersionUID = 1L;
	public int id;
	//1服药，2运动，3饮食，4水
	public int type;
	public int remindId;//1自定义提醒，2贝安，3吃什么
	//是否开启
	public int status; 
	public int hour; 
	public int minute; 
	
	public String content;
	
	public long milTime;

	public String time;
	
	public int day;
}
