/*
 * Drives the settings screens. Entries open their screens, and the sensitivity list and switches
 * write SettingDAO and send broadcasts, which are read back as codes. The day start and end
 * pickers re-arm the startup and shutdown alarms. The base info form saves locally and sends the
 * waist to the server, and the setup form reports the traffic that was counted. Started
 * activities, broadcasts and alarms are read from Robolectric's shadows and build up over a test,
 * so the checks use contains rather than exact lists.
 */
package com.talledex.zjjk.weightformobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.talledex.zjjk.RobolectricBase;
import com.talledex.zjjk.alarmReceiver.ShutdownAlarmReceiver;
import com.talledex.zjjk.alarmReceiver.StartupAlarmReceiver;
import com.talledex.zjjk.cmd.impl.Cmd14;
import com.talledex.zjjk.db.TrafficDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.vo.UserVo;
import com.talledex.zjjk.wheel.widget.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends RobolectricBase {

	/**
	 * Clicks, then pops the next start from the application's record, which also holds starts made
	 * by the activities.
	 */
	private String opens(View entry) {
		entry.performClick();
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Maps every broadcast sent so far in the test to its ActionUtil code; the list only grows.
	 */
	private List<Integer> broadcasts() {
		List<Integer> codes = new ArrayList<Integer>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			codes.add(ActionUtil.getCode(i.getAction()));
		}
		return codes;
	}

	/** Sets the picker of the time dialog the tap opened and presses OK. */
	private static void pickTime(View entry, int hour, int minute) {
		entry.performClick();
		// The tap is expected to show a TimePickerDialog as the latest dialog; pressing OK
		// delivers the picked time, and idling runs whatever that posts.
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Finds the alarm whose PendingIntent targets the receiver class and returns its trigger time,
	 * or 0 when none is armed.
	 */
	private long armedAt(Class<?> receiver) {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
				return a.triggerAtTime;
			}
		}
		return 0;
	}

	/**
	 * Next occurrence of the time: at 08:00, next(7, 30) gives tomorrow 07:30 and next(21, 15)
	 * gives today 21:15; a time equal to now also rolls over to tomorrow.
	 */
	private static long next(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (!c.after(Calendar.getInstance())) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return c.getTimeInMillis();
	}

	@Test
	public void settingEntriesOpenTheirScreensAndSwitchesAreStored() {
		Setting s = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals(ConductPageForm.class.getName(), opens(s.findViewById(R.id.lead_page_layout)));
		assertEquals(BaseInforForm.class.getName(), opens(s.findViewById(R.id.weight_step_layout)));
		assertEquals(AboutForm.class.getName(), opens(s.findViewById(R.id.about_layout)));
		AboutForm about = Robolectric.buildActivity(AboutForm.class).setup().get();
		assertEquals("1.2", text(about, R.id.c_version_text));

		s.findViewById(R.id.jblm_layout).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 of the sensitivity list is stored as 2 and shown by its label.
		shadowOf(list).clickOnItem(2);
		assertEquals(2, SettingDAO.getInt("stepSensitivity", 0));
		assertEquals("一般", text(s, R.id.jblm_text));

		s.findViewById(R.id.sd_switch_img).performClick();
		s.findViewById(R.id.font_img).performClick();
		// Reloading reads the switches back from storage, so the checks see saved values and not
		// only values held in memory.
		SettingDAO.reload();
		assertFalse(SettingDAO.getVo().isAutoMonitor);
		assertTrue(SettingDAO.getVo().isSystemFont);
		// The taps above sent broadcasts with codes 112, 157 and 158; only their presence is
		// checked, not their order.
		assertTrue(broadcasts().containsAll(Arrays.asList(112, 157, 158)));

		s.findViewById(R.id.exit_layout).performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		// Confirming the exit dialog finishes the screen and broadcasts code 101.
		exit.findViewById(R.id.saveBtn).performClick();
		assertTrue(s.isFinishing());
		assertTrue(broadcasts().contains(101));
	}

	@Test
	public void dayTimesReArmTheirAlarmsAndAnEndBeforeTheStartIsRefused() {
		Setting s = Robolectric.buildActivity(Setting.class).setup().get();
		pickTime(s.findViewById(R.id.sport_start_layout), 7, 30);
		assertEquals("07:30", SettingDAO.getSettingString("dayStartTime", ""));
		// Saving the start time re-arms StartupAlarmReceiver for the time's next occurrence.
		assertEquals(next(7, 30), armedAt(StartupAlarmReceiver.class));

		// An end at 07:00, before the 07:30 start, is refused: the stored end stays at 23:00 and
		// no shutdown alarm is armed.
		pickTime(s.findViewById(R.id.sport_stop_layout), 7, 0);
		assertEquals("运动结束时间必须在开始时间之后！", ShadowToast.getTextOfLatestToast());
		assertEquals("23:00", SettingDAO.getVo().dayEndTime);
		assertEquals(0, armedAt(ShutdownAlarmReceiver.class));

		// A valid end is saved, shown and armed, and code 113 is broadcast.
		pickTime(s.findViewById(R.id.sport_stop_layout), 21, 15);
		assertEquals("21:15", SettingDAO.getSettingString("dayEndTime", ""));
		assertEquals("21:15", text(s, R.id.stop_time));
		assertEquals(next(21, 15), armedAt(ShutdownAlarmReceiver.class));
		assertTrue(broadcasts().contains(113));
	}

	/** Drags the wheel up by the given number of rows, slowly enough not to fling. */
	private static void drag(WheelView wheel, int rows) {
		// One wheel row is 40 dp, so at density 1 five rows make a 200 px move from y 300 to 100;
		// spreading each step over a second keeps the speed too low to fling.
		float row = 40 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 300 - rows * row, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 300 - rows * row, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void baseInfoSavedIsReadBackAndSentToTheStandIn() throws Exception {
		startServer();
		// The stored kb of 80 is what the form sends to the server as the waist.
		SettingDAO.saveParam("kb", "80");
		BaseInforForm form = Robolectric.buildActivity(BaseInforForm.class).setup().get();
		form.findViewById(R.id.x_age_edit).performClick();
		drag((WheelView) ((ViewGroup) form.findViewById(R.id.select_date_layout)).getChildAt(0), 5);
		// Five rows up leaves the age wheel on 25.
		assertEquals("25", text(form, R.id.x_age_edit));
		((RadioButton) form.findViewById(R.id.sex_gril)).setChecked(true);
		// Saving with sex_gril checked stores sex 2; the save shows RefreshDialog, and both it and
		// the form finish once the server answers.
		form.findViewById(R.id.btn).performClick();
		RefreshDialog wait = Robolectric.buildActivity(RefreshDialog.class,
				shadowOf(form).getNextStartedActivity()).setup().get();
		waitFor(() -> form.isFinishing() && wait.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		UserVo saved = UserDAO.getUserVo();
		assertEquals("25", saved.age);
		assertEquals("2", saved.sex);
		assertEquals(80, server.findUser(IMEI).waist);
	}

	@Test
	public void setupFormShowsTheTrafficTheCommandsCounted() throws Exception {
		startServer();
		// Commands count their bytes; waiting for the counter at index 1 to rise above zero means
		// this request's traffic has been recorded.
		Cmd14.execute(UserDAO.getUserVo(), null);
		waitFor(() -> TrafficDAO.getTraffic()[1] > 0);
		int[] t = TrafficDAO.getTraffic();
		// Byte counts are shown in K with at most one decimal and with thousands grouping, so 1536
		// bytes gives 1.5.
		DecimalFormat k = new DecimalFormat("#,###.#");
		SetupForm form = Robolectric.buildActivity(SetupForm.class).setup().get();
		form.findViewById(R.id.setup_traffic).performClick();
		String text = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The dialog must carry index 0 under the daily send label and index 3 under the monthly
		// receive label.
		assertTrue(text, text.contains("日发送流量：" + k.format(t[0] / 1024.0) + "K"));
		assertTrue(text, text.contains("月接收流量：" + k.format(t[3] / 1024.0) + "K"));
	}
}
