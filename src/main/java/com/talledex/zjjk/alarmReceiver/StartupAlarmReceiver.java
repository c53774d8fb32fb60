/*
 * Receiver for the daily dayStartTime alarm: it re-arms itself under request code 4, starts
 * WakeupSensorService and calls s_wakeLockController(4). It also holds setDailyAlarm, the one-shot
 * HH:mm helper that the other daily receivers share.
 */
package com.talledex.zjjk.alarmReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.intentService.WakeupSensorService;
import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;

import java.util.Calendar;

/**
 * 每天开始计步时间(dayStartTime)的闹铃：唤醒计步服务并按时间段重新开始计步
 */
public class StartupAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppUtil.ctx == null) {
			AppUtil.ctx = context.getApplicationContext();
		}
		setStartSportOnTime();
		context.startService(new Intent(context, WakeupSensorService.class));
		SensorService.s_wakeLockController(4);
	}

	/**
	 * 设置下一次开始计步的闹铃
	 */
	public static void setStartSportOnTime() {
		setDailyAlarm(StartupAlarmReceiver.class, 4, SettingDAO.getVo().dayStartTime);
	}

	/**
	 * 每天 HH:mm 的一次性闹铃，时间已过则为明天
	 */
	static void setDailyAlarm(Class<?> receiver, int requestCode, String time) {
		// parseTime must return the hour, then the minute; seconds and milliseconds are zeroed so
		// the alarm falls exactly on the minute.
		int[] hm = AppUtil.parseTime(time);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hm[0]);
		calendar.set(Calendar.MINUTE, hm[1]);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// after is strict, so a time equal to now also moves to tomorrow; e.g. at 23:10, 22:00
		// becomes 22:00 tomorrow, while 23:30 stays today.
		if (!calendar.after(Calendar.getInstance())) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		Intent intent = new Intent(AppUtil.ctx, receiver);
		// Each receiver uses its own request code, so setting the alarm again replaces that
		// receiver's pending alarm rather than adding a second one.
		PendingIntent pi = PendingIntent.getBroadcast(AppUtil.ctx, requestCode, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
		// set fires only once, which is why every daily receiver re-arms in onReceive.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
	}
}
