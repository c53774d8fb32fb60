/*
 * Reads and changes the phone's preferred APN through the telephony carriers content provider,
 * turns Wi-Fi on or off through WifiManager, and starts or stops the "cmnet" feature on the mobile
 * network through ConnectivityManager. The APN read takes two queries: the preferapn row gives an
 * id, and the carriers row with that _id gives the "apn" name. The APN update goes the other way:
 * it finds the _id of a matching carriers row and writes it to preferapn as "apn_id". The only
 * state is the two provider URIs.
 */
package com.talledex.zjjk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;

public class NetworkUtil {
	/**
	 * Single-row view of the preferred APN; its first column is taken as the _id of a row in
	 * APN_LIST_URI.
	 */
	public static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	public static final Uri APN_LIST_URI = Uri.parse("content://telephony/carriers");
	
	/**
	 * 取得当前移动连接网络APN名称
	 * @param contentResolver
	 * @return APN名称，取不到时为null
	 */
	public static String getCurrentAPNFromSetting(ContentResolver contentResolver) {
		Cursor c = null;
		String currentAPNId = null;
		String apnName = null;
			try {
				c = contentResolver.query(CURRENT_APN_URI, null,null,null, null);
				// An empty cursor leaves currentAPNId null, so the method returns null without a
				// second query.
				if (c != null && c.moveToFirst()) {
					for (int i = 0; i < c.getColumnCount(); i ++) {
						String columnName = c.getColumnName(i);
						String columnValue = c.getString(i);
						Log.d("xxx", columnName + ":" + columnValue);
					}
					currentAPNId = c.getString(0);
				}
				// The first cursor must be closed here, because c is reassigned below and the
				// finally block only closes the latest cursor.
				if(c!=null)c.close();
				if (currentAPNId == null) return null;
				c = contentResolver.query(APN_LIST_URI, null
										, " _id = ?"
										, new String[]{currentAPNId}, null);
				if (c != null && c.moveToFirst()) {
					apnName = c.getString(c.getColumnIndex("apn"));
				}
			} catch (SQLException e) {
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return apnName;
	}
	
	/**
	 * 修改当前选择的APN名称
	 * @param contentResolver
	 * @param targetAPNName APN name
	 * @return 找不到目标APN时为0，否则为1
	 */
	public static int updateCurrentAPN(ContentResolver contentResolver, String targetAPNName) {
		Cursor c = null;
			try {
				//查询目标APN的ID
				c = contentResolver.query(APN_LIST_URI, null
						, " apn = ? and current = 1"
						, new String[]{targetAPNName.toLowerCase()}, null);
				String apnId = null;
				if (c != null && c.moveToFirst()) {
					apnId = c.getString(c.getColumnIndex("_id"));
				}
					// Closed before the update for the same reason as the read method: finally
					// sees only the last cursor.
					if(c!=null) c.close();
					if (apnId == null) return 0;
					ContentValues contCurrentAPN = new ContentValues();
					contCurrentAPN.put("apn_id",apnId); //当前选中的APN ID
					// No where clause is given, so the whole preferapn view is updated with the
					// new apn_id.
					contentResolver.update(CURRENT_APN_URI, contCurrentAPN, null, null);
					return 1;
			} catch (SQLException e) {
				return 1;	
			} finally {
				if (c != null) {
					c.close();
				}
			}
	}
	
	public static boolean isWifiOpened(Context ctx) {
		WifiManager wm = (WifiManager) ctx.getSystemService(ctx.WIFI_SERVICE);
		return (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
	}
	
	public static void openWifi(Context ctx) {
		WifiManager wm = (WifiManager) ctx.getSystemService(ctx.WIFI_SERVICE);
		// Only a state other than ENABLED triggers the call, so a state of ENABLING still asks
		// WifiManager to enable again.
		if (wm.getWifiState() != WifiManager.WIFI_STATE_ENABLED)
			wm.setWifiEnabled(true);
	}
	
	public static void closeWifi(Context ctx) {
		WifiManager wm = (WifiManager) ctx.getSystemService(ctx.WIFI_SERVICE);
		if (wm.isWifiEnabled()) {
			if (AppUtil.IS_WRITE_LOG) AppUtil.writeLog("关闭wifi");
			wm.setWifiEnabled(false);
		}
	}
	
	public static void openNet(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
		// The raw result code is only shown as a toast.
		int i = cm.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "cmnet");
		AppUtil.toast(i + "");
	}
	
	/**
	 * 关闭网络
	 * @param ctx
	 */
	public static void closeNet(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
		// Uses the same network type and "cmnet" feature string as openNet, so it releases the
		// feature that openNet requested.
		int i = cm.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "cmnet");
		AppUtil.toast(i + "");
	}
}
