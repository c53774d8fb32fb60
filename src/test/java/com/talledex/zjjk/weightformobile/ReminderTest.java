/*
 * Follows one custom reminder from switch-on to firing. RemindForm opens AlarmSetForm for type 3,
 * where the wheels and the text pick the time and content. Saving arms an AlarmManager alarm whose
 * intent opens AlarmShowForm with that text. The list then shows the time, and switching the row
 * off leaves no alarm while switching it back on re-arms the same time.
 */
package com.talledex.zjjk.weightformobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talledex.zjjk.RobolectricBase;
import com.talledex.zjjk.alarmReceiver.ALongRunningReceiverForRemind;
import com.talledex.zjjk.db.AlarmDao;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.wheel.widget.WheelView;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

public class ReminderTest extends RobolectricBase {

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void aCustomReminderIsArmedForItsTimeAndOpensAlarmShowFormWithItsText() {
		AppUtil.makeDir();
		RemindForm remind = Robolectric.buildActivity(RemindForm.class).setup().get();
		// the first row is sport's, as its alarms are
		assertEquals(AlarmDao.sportTitle, AlarmDao.getInstance().getRemindByType(0).title);
		// The fourth switch turns the custom row on, and tapping the row's first child asks to add
		// a reminder of type 3.
		remind.findViewById(R.id.button4).performClick();
		LinearLayout row = (LinearLayout) remind.findViewById(R.id.set4);
		row.getChildAt(0).performClick();
		Intent add = shadowOf(remind).getNextStartedActivity();
		assertEquals(3, add.getIntExtra(AlarmSetForm.TYPE, -1));

		Calendar at = Calendar.getInstance();
		// Two hours ahead, wrapping past midnight: at 10:40 the hour is 12 and 12:05 today is
		// kept, while at 23:40 it is 1, 01:05 today has passed and a day is added.
		int hour = (at.get(Calendar.HOUR_OF_DAY) + 2) % 24;
		at.set(Calendar.HOUR_OF_DAY, hour);
		at.set(Calendar.MINUTE, 5);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		if (!at.after(Calendar.getInstance())) {
			at.add(Calendar.DAY_OF_YEAR, 1);
		}
		ActivityController<AlarmSetForm> c = Robolectric.buildActivity(AlarmSetForm.class, add).setup();
		AlarmSetForm set = c.get();
		((WheelView) set.findViewById(R.id.select_hour)).setCurrentItem(hour);
		((WheelView) set.findViewById(R.id.select_min)).setCurrentItem(5);
		// 自定义提醒没有内容不保存
		set.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入提醒内容", ShadowToast.getTextOfLatestToast());
		assertFalse(set.isFinishing());
		((EditText) set.findViewById(R.id.edit_content)).setText("量一下腰围");
		set.findViewById(R.id.ok).performClick();
		// With content filled in the form saves, arms the alarm and finishes.
		assertTrue(set.isFinishing());
		c.pause();

		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
		// The fired intent is the one saved in the alarm's PendingIntent; the form shows its text
		// and closes itself within 60 s of main-looper time.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		AlarmShowForm show = Robolectric.buildActivity(AlarmShowForm.class, fired).setup().get();
		assertEquals("量一下腰围", text(show, R.id.showTextDialog));
		shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
		assertTrue(show.isFinishing());

		// 回到列表: 时间显示在自定义一行; 关掉后没有提醒, 再打开由 AppConfig 找到接收器重新设定
		remind = Robolectric.buildActivity(RemindForm.class).setup().get();
		row = (LinearLayout) remind.findViewById(R.id.set4);
		// The row shows the hour zero-padded, so hour 1 gives 01:05.
		assertEquals(String.format("%02d:05", hour), ((TextView) row.getChildAt(1)).getText().toString());
		remind.findViewById(R.id.button4).performClick();
		// With the row switched off, setting the next alarm arms nothing.
		ALongRunningReceiverForRemind.setNextAlarm();
		assertNull(alarms().getNextScheduledAlarm());
		remind.findViewById(R.id.button4).performClick();
		AppConfig.setNextAlarm();
		assertEquals(at.getTimeInMillis(), alarms().getNextScheduledAlarm().triggerAtTime);
	}
}
