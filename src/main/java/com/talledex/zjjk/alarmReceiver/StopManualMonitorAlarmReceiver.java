/*
 * Schedules a one-shot broadcast that fires delayMinute minutes from now; when it arrives,
 * onReceive sends ActionUtil broadcast 157. start and stop build the same PendingIntent, with
 * request code 3 targeting this receiver, so stop cancels what start set, and a new start replaces
 * an earlier one.
 */
package com.talledex.zjjk.alarmReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;

import java.util.Calendar;

/**
 * 定时停止手动测量提醒处理类
 */
public class StopManualMonitorAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// start and stop read AppUtil.ctx, so the receiver fills it in if the process was started
		// just for this broadcast.
		if (AppUtil.ctx == null) {
			AppUtil.ctx = context.getApplicationContext();
		}

		ActionUtil.sendBroadcast(157);
	}

	/**
	 * 延迟指定分钟后停止手动测量
	 * 
	 * @param delayMinute
	 */
	public static void start(int delayMinute) {

		// 创建Calendar实例
		Calendar calendar = Calendar.getInstance();
		// A zero or negative delay gives a time already past, which AlarmManager delivers right
		// away.
		calendar.add(Calendar.MINUTE, delayMinute);

		Intent intent = new Intent(AppUtil.ctx, StopManualMonitorAlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(AppUtil.ctx, 3, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);

	}

	public static void stop() {
		// Any exception, such as AppUtil.ctx being unset, is swallowed, so stop never throws to
		// its caller.
		try {
			Intent intent = new Intent(AppUtil.ctx, StopManualMonitorAlarmReceiver.class);
			PendingIntent pi = PendingIntent.getBroadcast(AppUtil.ctx, 3, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pi);

		} catch (Exception e) {
		}

	}
}
