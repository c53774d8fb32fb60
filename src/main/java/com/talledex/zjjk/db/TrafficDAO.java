/*
 * Keeps per-day counts of sent and received traffic in a SharedPreferences file named for the
 * current year and month, so each month starts from zero in a new file. addTraffic adds to today's
 * keys, and getTraffic returns today's totals and the month's totals.
 */
package com.talledex.zjjk.db;

import android.content.SharedPreferences;

import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;

import java.util.Calendar;

/**
 * 网络流量统计 ，按天记录每月每天的流量，保存到SharedPreferences里，KEY(S/R+日)，S表示发送量，R表示接收量
 */
public class TrafficDAO {
	private final static String SEND_COUNT_KEY = "S";
	private final static String RECV_COUNT_KEY = "R";
	public final static String TRAFFIC_LOCK = "TRAFFIC_LOCK";
	
	public static void addTraffic(int extSend,int extRead){
		synchronized(TRAFFIC_LOCK){
		    Calendar calendar = Calendar.getInstance();
		    String yymm = AppUtil.formatYearMonth(calendar);
		    SharedPreferences sp = AppConfig.getConfig("SP_Traffic" + yymm);
		    SharedPreferences.Editor edit = sp.edit();
		    try{
		    	int day = calendar.get(Calendar.DAY_OF_MONTH);
		    	// Keys are "S" or "R" plus the day of the month without padding; for example,
		    	// addTraffic(100, 250) on the 7th adds 100 to S7 and 250 to R7.
		    	String key = SEND_COUNT_KEY + day;
		    	int count = sp.getInt(key, 0);
		    	count += extSend;
		    	edit.putInt(key, count);
		    	//----接收
		    	key = RECV_COUNT_KEY + day;
		    	count = sp.getInt(key, 0);
		    	count += extRead;
		    	edit.putInt(key, count);
		    }finally{
		    	// commit runs in finally, so any puts already made are written synchronously even
		    	// if a step throws.
		    	edit.commit();
		    }
		}
	}
	
	/**
	 * 检索流量，取出四个值，1表示当天发送量，2表时当天接收量，3表示当月发送量，4表示当月接收量
	 */
	public static int[] getTraffic(){
		synchronized(TRAFFIC_LOCK){
		    int[] results = new int[4];
		    Calendar calendar = Calendar.getInstance();
		    String yymm = AppUtil.formatYearMonth(calendar);
		    SharedPreferences sp = AppConfig.getConfig("SP_Traffic" + yymm);
		    //当天
		    int day = calendar.get(Calendar.DAY_OF_MONTH);
		    //1. 发送量
		    results[0] = sp.getInt(SEND_COUNT_KEY + day, 0);
		    //2. 接收量
		    results[1] = sp.getInt(RECV_COUNT_KEY + day, 0);
		    //3, 当月，取出每天的加总
		    int curMonthSend = 0;
		    int curMonthRecv = 0;
		    // Sums days 1 to 31 whatever the month's length; keys that are absent read as 0.
		    for(int i=1; i<=31; i++){
		    	int tempSend = sp.getInt(SEND_COUNT_KEY + i, 0);
		    	curMonthSend += tempSend;
		    	int tempRecv = sp.getInt(RECV_COUNT_KEY + i, 0);
		    	curMonthRecv += tempRecv;
		    }
		    results[2] = curMonthSend;
		    results[3] = curMonthRecv;
		    return results;
		}
	}
}
