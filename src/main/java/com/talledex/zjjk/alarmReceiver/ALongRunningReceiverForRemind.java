/*
 * Handles alarm broadcasts by making sure AppUtil.ctx is set, running AlarmLightGreenRoom.setup,
 * and opening the alarm display activity with the received alarm type. The next reminder from
 * AlarmDao is then scheduled as a one-shot RTC_WAKEUP alarm that launches the same activity. All
 * scheduling and cancelling build a PendingIntent with request code 1 for the same activity class,
 * so each new schedule replaces the previous one, and stopWarnAlarm can cancel it.
 */
package com.talledex.zjjk.alarmReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.db.AlarmDao;
import com.talledex.zjjk.utils.AlarmLightGreenRoom;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.AlarmVo;

public class ALongRunningReceiverForRemind extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, final Intent intent) {

		// The static methods below read AppUtil.ctx, so it must be set before they run.
		if (AppUtil.ctx == null) {
			AppUtil.ctx = context.getApplicationContext();
		}

		AlarmLightGreenRoom.setup(context);
		startActivity(context, intent);

	}

	@SuppressWarnings("unchecked")
	private void startActivity(final Context context, final Intent intent) {

		Intent i = new Intent(context, AppConfig.getAlarmShowForm());
		int type = intent.getIntExtra("alarmType", 0);
		i.putExtra("alarmType", type);
		// AlarmManager.set fires only once, so the following reminder is scheduled here; passing
		// null makes it load from the DAO.
		setNextAlarm(null);
		// NEW_TASK is needed because a broadcast receiver's context is not an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * 启动定时播放警报的动作
	 * 
	 * @param nextAlarm
	 */
	public static void setNextAlarm(AlarmVo nextAlarm) {
		// A given alarm is used as-is; only null falls back to the earliest pending one in the
		// database.
		if (nextAlarm == null) {
			nextAlarm = AlarmDao.getInstance().getNextAlarm();
		}
		if (nextAlarm != null) {
			AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(AppUtil.ctx, AppConfig.getAlarmShowForm());
			intent.putExtra("alarmType", nextAlarm.type);
			intent.putExtra("content", nextAlarm.content);
			// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code and
			// target, so only the newest reminder and its extras stay pending.
			PendingIntent pi = PendingIntent.getActivity(AppUtil.ctx, 1, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			am.set(AlarmManager.RTC_WAKEUP, nextAlarm.milTime, pi); // 一次性定时
		} else {
			stopWarnAlarm(); // 如果数据库中无待执行计划，则停止计划
		}
	}

	/**
	 * 从数据库取下一个提醒并启动定时播放警报的动作
	 */
	public static void setNextAlarm() {
		// Same steps as the overload above when it is given null.
		AlarmVo next = AlarmDao.getInstance().getNextAlarm();
		if (next != null) {
			AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(AppUtil.ctx, AppConfig.getAlarmShowForm());
			intent.putExtra("alarmType", next.type);
			intent.putExtra("content", next.content);
			PendingIntent pi = PendingIntent.getActivity(AppUtil.ctx, 1, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			am.set(AlarmManager.RTC_WAKEUP, next.milTime, pi); // 一次性定时
		} else {
			stopWarnAlarm(); // 如果数据库中无待执行计划，则停止计划
		}
	}

	public synchronized static void stopWarnAlarm() {
		AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(AppUtil.ctx, AppConfig.getAlarmShowForm());
		// Cancelling matches by request code and intent target, not extras, so this removes
		// whatever setNextAlarm scheduled.
		PendingIntent pi = PendingIntent.getActivity(AppUtil.ctx, 1, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
	}

}
