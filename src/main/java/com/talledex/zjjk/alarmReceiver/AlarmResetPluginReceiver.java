/*
 * Receiver for the daily 00:00 alarm: it re-arms itself for the next midnight under request code
 * 6, then starts DataClearServcie.
 */
package com.talledex.zjjk.alarmReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.intentService.DataClearServcie;
import com.talledex.zjjk.utils.AppUtil;

/**
 * 零点的闹铃：清零当天的运动数据和小插件
 */
public class AlarmResetPluginReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast can start a fresh process, so the shared context is set before setDailyAlarm
		// reads it.
		if (AppUtil.ctx == null) {
			AppUtil.ctx = context.getApplicationContext();
		}
		// setDailyAlarm is one-shot, so the daily chain continues only because each firing re-arms
		// here.
		setResetZeroOnTime();
		context.startService(new Intent(context, DataClearServcie.class));
	}

	public static void setResetZeroOnTime() {
		StartupAlarmReceiver.setDailyAlarm(AlarmResetPluginReceiver.class, 6, "00:00");
	}
}
