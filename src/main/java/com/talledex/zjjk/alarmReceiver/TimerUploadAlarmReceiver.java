/*
 * Receiver for a repeating alarm that starts TimerUploadService every 30 minutes. setUploadAlarm
 * arms it with the first firing one interval from now, and stopUploadAlarm cancels it through the
 * same request code 8 PendingIntent.
 */
package com.talledex.zjjk.alarmReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.intentService.TimerUploadService;
import com.talledex.zjjk.utils.AppUtil;

/**
 * 定时上传运动数据的闹铃
 */
public class TimerUploadAlarmReceiver extends BroadcastReceiver {

	// 上传间隔30分钟
	private static final long INTERVAL = 30 * 60 * 1000L;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppUtil.ctx == null) {
			AppUtil.ctx = context.getApplicationContext();
		}
		context.startService(new Intent(context, TimerUploadService.class));
	}

	private static PendingIntent getPendingIntent() {
		Intent intent = new Intent(AppUtil.ctx, TimerUploadAlarmReceiver.class);
		return PendingIntent.getBroadcast(AppUtil.ctx, 8, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	public static void setUploadAlarm() {
		AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device; calling setUploadAlarm again replaces the schedule and
		// restarts the 30-minute count from now.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL, INTERVAL, getPendingIntent());
	}

	public static void stopUploadAlarm() {
		AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getPendingIntent());
	}
}
