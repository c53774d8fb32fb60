package com.talledex.zjjk.svc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.utils.AlarmUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;

import java.util.Calendar;

/**
 * 程序异常后定时重新启动
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppUtil.ctx == null) {
			AppUtil.ctx = context.getApplicationContext();
		}
		Intent i = new Intent(context, AppUtil.getMainFormClass());
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * delay秒后重新启动程序；一分钟内已经安排过重启的不再安排，以免反复崩溃重启
	 */
	public static void startAppOnTime(int delay, Throwable ex) {
		if (AppUtil.ctx == null) {
			return;
		}
		Calendar last = SettingDAO.getLastRestartTimeOnException();
		last.add(Calendar.MINUTE, 1);
		if (last.after(Calendar.getInstance())) {
			return;
		}
		SettingDAO.setLastRestartTimeOnException();
		AppUtil.writeLog("程序异常，" + delay + "秒后重启：" + ex);
		Intent intent = new Intent(AppUtil.ctx, AlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(AppUtil.ctx, 2, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, AlarmUtil.getTimeAfterInSecs(delay).getTimeInMillis(), pi);
	}
}
