/*
 * Receiver for the daily dayEndTime alarm: it re-arms itself under request code 5, then calls
 * SensorService.s_wakeLockController(4).
 */
package com.talledex.zjjk.alarmReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;

/**
 * 每天结束计步时间(dayEndTime)的闹铃：时间段外停止自动计步
 */
public class ShutdownAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppUtil.ctx == null) {
			AppUtil.ctx = context.getApplicationContext();
		}
		setEndSportOnTime();
		SensorService.s_wakeLockController(4);
	}

	public static void setEndSportOnTime() {
		// dayEndTime is read from SettingDAO on every re-arm, so a changed setting takes effect
		// from the next firing.
		StartupAlarmReceiver.setDailyAlarm(ShutdownAlarmReceiver.class, 5, SettingDAO.getVo().dayEndTime);
	}
}
