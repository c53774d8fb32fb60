package com.talledex.zjjk.vo;

/**
 * Settings record. s19 is text here, but SensorDataVo parses it with Integer.parseInt when its
 * class loads, so it must hold digits or that class fails to load.
 */
public class SettingVo {
	public static final String DOCTEL = "doctel";
	
	/**一天结束时间**/
	public String dayEndTime;
	
	/**一天开始时间**/
	public String dayStartTime;
	
	/** 吃药时间 */
	public String drugTime;

	/** 0:恢复傻瓜，1:加强 **/
	public int stepSensitivity;

	public int s1; //1:运动，2:提醒 设置

	public int s2;
	/** 1：合并 ,2:分拆   */
	public int gifShowMode;
	/** 前（0）后（1）       */
	public int s3;

	public int s4;
	//睡眠设置
	/** 开始小时 	 */
	public int s5;
	/** 开始分钟 	 */
	public int s6;
	/** 醒来小时  	*/
	public double s7;
	/** 醒来分钟  	*/
	public int s8;
	
	/** 已上传离线数据 	*/
	public boolean isSyncAppDataFile;
	/** 默认字体 	*/
	public boolean isSystemFont = false;
	
	/** 0:永不提醒 　 1：定时提醒 	*/
	public int s9;
	
	/** 0:永不提醒 　 1：定时提醒 	*/
	public int s12;
	
	public String s11;

	// 用户自定义步长
	public double stepLen;
	/** 计算千卡方式 1:标准模式 　 2：加强模式 	*/
	public String s19;
	
	public String s15;
	
	public String s16;
	
	public String s18;
	
	public boolean isMusicRemind = true;
	
	public String s10;
	
	public String s13 ;
	
	public String s14;
	//0 高 1：中 2：低
	public String s17;
	
	public boolean isAutoMonitor = true;
	
	public boolean isPowerSaving = true;
	
	public String s20;
}
