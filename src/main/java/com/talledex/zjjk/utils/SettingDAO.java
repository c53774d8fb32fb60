/*
 * Keeps app settings in one static SettingVo cache. load builds a fresh vo and fills it from
 * stored keys: the app settings first, then the server-sent s1–s20 values. Each setter writes the
 * cached field and saves it under the same key that load reads, so a later reload gives the same
 * value. saveCmd09Params stores the VIP type, doctel and s1–s20 from a server response, but it
 * does not touch vo, which only shows them after load or reload. Registration state is kept under
 * "s9" and REGISTFAILURE. getImei resolves a device id once and caches it in AppUtil.imei.
 */
package com.talledex.zjjk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.talledex.zjjk.Products;
import com.talledex.zjjk.cmd.impl.Cmd01;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.vo.SettingVo;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ID	KEY	VALUE
 *	1	stepLen	0.0
	2	stepSensitivity	0
	3	isMusicRemind	true
	4	gifShowMode	0
	5	dayStartTime	06:00
	6	dayEndTime	23:00
 */
public class SettingDAO extends BaseDAO{
	public static final String REGISTFAILURE="registFailure";
	
	
	/**
	 * Null until getVo, load or reload runs. The setters dereference it directly, so one of those
	 * must run before any setter.
	 */
	public static SettingVo vo;
	
	public static SettingVo getVo(){
		if(vo==null)load();
		return vo;
	}
	
	public static void reload(){
		load();
	}
	
	public static void setSyncAppDataFile(boolean isCopyyed){
		// Saved as 1 or 0; load reads it back with getBoolean.
		vo.isSyncAppDataFile = isCopyyed;
		saveParam("isSyncAppDataFile",isCopyyed?1:0);
	}
	
	public static void setDrugTime(String drugTime){
		vo.drugTime = drugTime;
		saveParam("drugTime", drugTime);
	}
	
	public static void setStepLen(double stepLen){
		vo.stepLen = stepLen;
		saveParam("stepLen", stepLen);
	}
	
	public static void setStepSensitivity(int stepSensitivity){
		vo.stepSensitivity = stepSensitivity;
		saveParam("stepSensitivity", stepSensitivity);
	}
	
	public static void setAutoRemind(boolean isMusicRemind){
		vo.isMusicRemind = isMusicRemind;
		saveParam("isMusicRemind", isMusicRemind ? 1 : 0);
	}
	
	public static void setGifShowMode(int gifShowMode){
		vo.gifShowMode = gifShowMode;
		saveParam("gifShowMode", gifShowMode);
	}
	
	
	
	public static void setDayStartTime(String dayStartTime){
		vo.dayStartTime = dayStartTime;
		saveParam("dayStartTime", dayStartTime);
	}
	
	public static void setDayEndTime(String dayEndTime){
		vo.dayEndTime = dayEndTime;
		saveParam("dayEndTime", dayEndTime);
	}
	
	public static void setRegisted(String loginPwd,boolean isRegisted){
		SharedPreferences pref = AppConfig.getSettingConfig();
		SharedPreferences.Editor edit = pref.edit();				
		try {
			saveParam(edit, "s9", isRegisted?1:0);
			saveParam(edit, "loginPwd", loginPwd);
		} finally{
			// The commit runs in finally, so a value put before an exception is still written, and
			// then the exception propagates.
			edit.commit();
		}
	}
	
	public static boolean isNotRegisted(){
		// A missing key counts as "0", meaning not registered. Note that "s9" is also inside the
		// s1–s20 range that saveCmd09Params copies, so a server response can overwrite it.
		return getSettingString("s9", "0").equals("0");
		
	}
	//是否注册失败
	public static boolean isRegistFailure(){
		// The REGISTFAILURE key is read three ways: "1" means failure, "2" means success, and "0"
		// or a missing key means not submitted.
		return getSettingString(REGISTFAILURE, "0").equals("1");
	}
	//是否注册成功
	public static boolean isRegistSuccess(){
		return getSettingString(REGISTFAILURE, "0").equals("2");
	}
	//是否还没提交注册
	public static boolean isNotSubmitRegist(){
		return getSettingString(REGISTFAILURE, "0").equals("0");
	}
	
	public static void regist(){
		Cmd01.execute(UserDAO.getUserVo(), null);
	}
	
	public static void saveCmd09Params(JSONObject jsonObj) throws JSONException{
		// When flag is not 1, nothing is saved, not even VipType.
		if(jsonObj.getInt("flag")!=1)return;
		String doctel = JSONUtil.getString(jsonObj, "doctel", "");
		SharedPreferences pref = AppConfig.getSettingConfig();
		JSONArray serviceList = JSONUtil.getJsonArray(jsonObj, "serviceList");
		int count = serviceList.length();
		// One service maps to VipType 1, 2 or 3 by its code, and an unknown code leaves VipType as
		// it was. With two services, order is ignored: ["…401","…403"] fails the first test
		// because of "…403", then passes the second and saves 5. A pair outside both tests leaves
		// VipType unchanged. Any other count, including 0, saves 0.
		if(count ==1){    
			//按业务编号保存VIP类型
			String type=serviceList.getString(0);
			if(type.equals("30000288518401")){
				saveCommonInt("VipType", 1);
				
			}else if(type.equals("30000288518402")){
				saveCommonInt("VipType", 2);
			}else if(type.equals("30000288518403")){      
				saveCommonInt("VipType", 3);
			}
		}else if(count ==2){
			String type1=serviceList.getString(0);
			String type2=serviceList.getString(1);
			if((type1.equals("30000288518401") || type1.equals("30000288518402"))  
					&&(type2.equals("30000288518401")||type2.equals("30000288518402"))){
				saveCommonInt("VipType", 4);
				
				
			}else if((type1.equals("30000288518401") || type1.equals("30000288518403"))
					&&(type2.equals("30000288518401")||type2.equals("30000288518403"))){
				saveCommonInt("VipType", 5);
			}

		}else{
			saveCommonInt("VipType", 0);
		}
		SharedPreferences.Editor edit = pref.edit();
		
		saveParam(edit, "doctel", doctel);		
		try {
			// Copies s1, s2 and onward as strings and stops at the first missing key. If s6 is
			// absent, for example, s7–s20 are skipped even when present.
			for(int i=1;i<=20;i++){
				try {
					String key = "s"+i;
					String value = jsonObj.getString(key);
					saveParam(edit, key, value);
				} catch (Exception e) {
					break;
				}
			}
		}finally{
			edit.commit();
		}
	
	}
	
	public static void load(){
		// A fresh vo is created before any read. If a read throws, the exception is swallowed and
		// the remaining fields keep the values a new SettingVo has.
		vo = new SettingVo();
		try {	
		
		vo.isSyncAppDataFile = getBoolean("isSyncAppDataFile", false);
		loadSettingParams();
		load0x09Params();
		
		} catch (Exception e) {

		}
		

	}
	
	public static void loadSettingParams() {
		// The null guard lets this method be called on its own, without load.
		if(vo==null)vo = new SettingVo();
		
		vo.drugTime=getSettingString("drugTime", null);
		
		vo.stepLen=getDouble("stepLen",0.0);
		vo.stepSensitivity=getInt("stepSensitivity", 0);
		vo.isMusicRemind=getBoolean("isMusicRemind", true);
		vo.gifShowMode=getInt("gifShowMode", 0);
		vo.dayStartTime=getSettingString("dayStartTime", "06:00");
		vo.dayEndTime=getSettingString("dayEndTime", "23:00");
		vo.isPowerSaving=getBoolean("isPowerSaving", true);
		vo.isAutoMonitor=getBoolean("isAutoMonitor", true);
		
		vo.isSystemFont=getBoolean("isSystemFont", false);
		
		
	}
	
	public static void load0x09Params() {	
		if(vo==null)vo = new SettingVo();
		
		
		 vo.s1=getInt("s1", 0);
		 vo.s2=getInt("s2", 0);
		 // s3 defaults to 30 and s19 to "0"; every other s-field defaults to 0 or "". s7 is a
		 // double, and s10, s11 and s13–s20 are strings.
		 vo.s3=getInt("s3", 30);
		 vo.s4=getInt("s4", 0);
		 vo.s5=getInt("s5", 0);
		 vo.s6=getInt("s6", 0);
		 vo.s7=getDouble("s7", 0.0);
		 vo.s8=getInt("s8", 0);
		 vo.s9=getInt("s9",0);
		 vo.s12=getInt("s12", 0);
		 vo.s10=getSettingString("s10","");
		 vo.s11=getSettingString("s11","");
		 vo.s13=getSettingString("s13","");
		 vo.s14=getSettingString("s14","");
		 vo.s15=getSettingString("s15","");
		 vo.s16=getSettingString("s16","");
		 vo.s17=getSettingString("s17","");
		 vo.s18=getSettingString("s18","");
		 vo.s19=getSettingString("s19","0");
		 vo.s20=getSettingString("s20","");

	}
	
	public static String[] getSportHistory(){
		if(vo==null)load();
		String[] result=new String[]{"",""};
		// s16 is split on commas and its first two fields are returned. For example, "1200,3.5,x"
		// gives {"1200","3.5"}. With fewer than two fields, both results stay "".
		if(AppUtil.isNotEmpty(vo.s16 )){
			String ss[]=vo.s16.split(",");
			if(ss.length>1){
				result[0]=ss[0];
				result[1]=ss[1];
			}			
		}
		return result;
	}
	
	public static Calendar getLastRestartTimeOnException(){
		Calendar calendar = Calendar.getInstance();
		long time = getLong("LastRestartTimeOnException", 0);
		// With no stored time, the result is one day before now instead of the epoch.
		if(time==0)calendar.add(Calendar.DAY_OF_YEAR,-1);
		else calendar.setTimeInMillis(time);
		return calendar;
	}
	
	public static void setLastRestartTimeOnException(){
		saveParam("LastRestartTimeOnException", Calendar.getInstance().getTimeInMillis());
	}
	
	public static void saveImei(String imei){
		SharedPreferences pref = AppConfig.getSettingConfig();
		SharedPreferences.Editor edit = pref.edit();
		try{
			 edit.putString("imei", imei);
		}finally{
			edit.commit();
		}
	}
	
	public static void saveTaskbarIconValue(int value){
		SharedPreferences pref = AppConfig.getSettingConfig();
		SharedPreferences.Editor edit = pref.edit();
		try{
			 saveIntValue(edit, "n_icon_m", value);
		}finally{
			edit.commit();
		}
	}
	
	/**
	 * 获取imei 如果获取不到 则返回mac地址 如果mac地址为空 则提示关闭软件
	 */
	public static synchronized String getImei() {
		if (AppUtil.imei == null || AppUtil.imei.equals("")) {
			String imei = getSettingString("imei", "");
			if (imei.equals("")) {
				TelephonyManager tm = (TelephonyManager) AppUtil.ctx
						.getSystemService(Context.TELEPHONY_SERVICE);
				imei = tm.getDeviceId();
				if (imei == null) {
					WifiManager wifiManager = (WifiManager) AppUtil.ctx
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					imei = wifiInfo.getMacAddress();
				}
				if (imei!=null&&!imei.equals("001068000000006")) {
					AppUtil.imei = imei;
					saveImei(imei);
				} else {
					AppUtil.toast("请您重启手机获取正确imei码");
					AppUtil.writeLog("获取非法imei：" + imei + "，知己软件退出");
					ActionUtil.sendBroadcast(101);
				}
			} else {
				AppUtil.imei = imei;
			}
		}
		// The "sq" suffix is added after saveImei, so only AppUtil.imei carries it. The contains
		// check keeps repeated calls from appending it again.
		if (AppConfig.getProduct() == Products.SECRETARY) {
			if (AppUtil.imei != null && !AppUtil.imei.contains("sq")) {
				AppUtil.imei += "sq";
			}
		}
		return AppUtil.imei;
	}
	
	/**
	 * 保存是否已经显示了更新的次数要显示几次次数即值是几
	 * @param times
	 */
	public static void saveShowUpdateTimes(String times){
		SharedPreferences pref = AppConfig.getSettingConfig();
		SharedPreferences.Editor edit = pref.edit();
		try{
			 edit.putString("ShowUpdateTimes", times);
		}finally{
			edit.commit();
		}
	}

	
	/**
	 * 0为不显示 1为显示
	 */
	public static int isUpdateSoft(){
		// A stored "1" is returned once and then reset to "0", so the next call returns 0. Any
		// other number is returned unchanged on every call, and a non-numeric value makes parseInt
		// throw.
		int times = Integer.parseInt(getSettingString("ShowUpdateTimes", "0"));
		if(times==1){
			saveShowUpdateTimes("0");
		}
		return times;
	}
}
