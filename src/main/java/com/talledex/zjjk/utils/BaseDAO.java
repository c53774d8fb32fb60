/*
 * Wraps SharedPreferences for typed reads and writes. Settings live in the SYS_PARAMS file as
 * strings and are parsed on read, while common values live in COMMON_INFO, where ints are stored
 * as real ints.
 */
package com.talledex.zjjk.utils;

import android.content.SharedPreferences;
import android.database.Cursor;

/**
 * @Description 相关基础操作DAO
 */
public class BaseDAO {
	
	//获取当前服务状态
	public static String getServiceState()
	{
		// Reads setting s9, defaulting to "0" when it was never saved.
		return getSettingString("s9", "0");
	}
	
	/**
	 * 保存或是修改配置参数
	 */
	public static  void saveParam(SharedPreferences.Editor db,String code, String value){
		db.putString(code, value);
	}
		
	/**
	 * 保存或是修改配置参数
	 */
	public static  void saveIntValue(SharedPreferences.Editor db,String code, int value){
		db.putInt(code, value);
	}

	/**
	 * 保存或修改参数
	 */
	public static void saveParam(SharedPreferences.Editor db,String code, Object value){
		// Null is saved as an empty string and anything else through its string form; for example,
		// 42 becomes "42".
		saveParam(db, code, value==null?"":("" + value));
	}
	
	/**
	 * 保存或修改参数
	 */
	public static void saveParam(String code, Object value){
		SharedPreferences sp=AppConfig.getSettingConfig();
		SharedPreferences.Editor editor=sp.edit();
		try {
			saveParam(editor,code, value==null?"":("" + value));
		} finally {
			// Commit runs in finally so the editor is written even if the put throws.
			editor.commit();
		}
	}
	
	/**
	 * 取得一个参数.
	 */
	public static String getSettingString(String code, String defaultValue){
		SharedPreferences sp=AppConfig.getSettingConfig();
		return sp.getString(code, defaultValue);
	}
	
	/**
	 * 取得一个常量.
	 */
	public static String getCommonString(String code, String defaultValue){
		SharedPreferences sp=AppConfig.getCommonInfoConfig();
		return sp.getString(code, defaultValue);
	}
	
	
	/**
	 * 取得一个常量.
	 */
	public static int getCommonInt(String code, int defaultValue){
		SharedPreferences sp=AppConfig.getCommonInfoConfig();
		return sp.getInt(code, defaultValue);
	}
	
	/**
	 * 保存通用整形参数
	 */
	public static synchronized void saveCommonInt(String key, int value) {
		SharedPreferences sp=AppConfig.getCommonInfoConfig();
		SharedPreferences.Editor db=sp.edit();
	    db.putInt(key, value);
		db.commit();
	}
	
	/**
	 * 保存通用参数
	 */
	public static void saveCommonString(String value,String key){
		// The value comes before the key in this signature.
		SharedPreferences sp=AppConfig.getCommonInfoConfig();
		SharedPreferences.Editor db=sp.edit();
		db.putString(key, value);
		db.commit();		
	}

	/**
	 * 取得一个整数参数.
	 */
	public static int getInt(String code, int defaultValue){
		SharedPreferences sp=AppConfig.getSettingConfig();
		// The default is turned into a string so that one parse path serves both cases; for
		// example, 5 becomes "5" and parses back to 5. A stored non-numeric string throws
		// NumberFormatException.
		String value = sp.getString(code, defaultValue + "");
		return Integer.parseInt(value);
	}

	/**
	 * 取得一个长整数参数.
	 */
	public static long getLong(String code, long defaultValue){
		SharedPreferences sp=AppConfig.getSettingConfig();
		String value = sp.getString(code, defaultValue + "");
		return Long.parseLong(value);
	}

	/**
	 * 取得一个布尔参数.
	 */
	public static boolean getBoolean(String code, boolean defaultValue){
	    String value = getSettingString(code, defaultValue ? "1" : "0");
		// Only "1" is true; "0" or any other stored text reads as false.
		return "1".equals(value);
	}

	/**
	 * 取一个浮点数参数.
	 * 
	 * @param code 参数编码.
	 * @param defaultValue 参数默认值.
	 * @return The value.
	 */
	public static double getDouble(String code, double defaultValue) {
	    String value = getSettingString(code, defaultValue + "");
		return Double.parseDouble(value);
	}

	public static void closeCursor(Cursor cur){
		if(cur!=null){
			try{
				// Accepts null and swallows any error from close, so callers can use it in a
				// finally block.
				cur.close();
			}catch(Throwable e){}
		}
	}	
}
