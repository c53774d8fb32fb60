/*
 * Receiver for a repeating check alarm: on each firing it calls
 * SensorService.s_wakeLockController(3) and, only when that returns false, calls it with 1 and
 * then 4. checkSportAlarm arms the alarm and stopSportCheckAlarm cancels it, both through the same
 * PendingIntent.
 */
package com.talledex.zjjk.alarmReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.utils.AppUtil;

/**
 * 省电模式下定时检查计步：唤醒锁被释放时重新获取并重新开始计步
 */
public class PowerSwitchAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppUtil.ctx == null) {
			AppUtil.ctx = context.getApplicationContext();
		}
		if (!SensorService.s_wakeLockController(3)) {
			SensorService.s_wakeLockController(1);
			SensorService.s_wakeLockController(4);
		}
	}

	/**
	 * Request code 7 and the same target class give an equal PendingIntent each time, so cancel in
	 * stopSportCheckAlarm matches the one checkSportAlarm set.
	 */
	private static PendingIntent getPendingIntent() {
		Intent intent = new Intent(AppUtil.ctx, PowerSwitchAlarmReceiver.class);
		return PendingIntent.getBroadcast(AppUtil.ctx, 7, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * 每隔seconds秒检查一次
	 */
	public static void checkSportAlarm(int seconds) {
		AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
		// seconds is widened to long before multiplying, e.g. 300 gives 300000 ms; the first
		// firing comes one interval after now, not immediately.
		long interval = seconds * 1000L;
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, getPendingIntent());
	}

	public static void stopSportCheckAlarm() {
		AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getPendingIntent());
	}
}
