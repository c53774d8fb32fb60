/*
 * Drives the sport history, status and manual-monitoring screens under Robolectric, using rows
 * written straight into the database. storeDay saves a day's result and graph through SensorDAO.
 * The history tests then click a weekday tile, follow the started intent into SportStateForm or
 * VipSportStateForm, and check the figures and the graph view each screen shows. The session test
 * starts SensorService with the day's window closed and drives the planned-minutes dialog. It uses
 * the AlarmManager shadow and the sensor listener to watch sampling start and stop on the alarm,
 * and again when the screen is paused.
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
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talledex.zjjk.RobolectricBase;
import com.talledex.zjjk.alarmReceiver.StopManualMonitorAlarmReceiver;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.view.GraphView;
import com.talledex.zjjk.view.StepGraphView;
import com.talledex.zjjk.vo.SportGraphVo;
import com.talledex.zjjk.vo.SportResultVo;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class SportScreensTest extends RobolectricBase {

	/**
	 * Kept as a field so the sensor-manager shadow can be asked whether this exact service
	 * instance is registered as a listener; only the manual-session test sets it.
	 */
	private SensorService service;

	/** The week grid's figures, Sunday first. */
	private static final int[] NUMBERS = { R.id.n_sunday_number_text, R.id.n_monday_number_text,
			R.id.n_tuesday_number_text, R.id.n_wednesday_number_text, R.id.n_thursday_number_text,
			R.id.n_friday_number_text, R.id.n_saturday_number_text };

	/**
	 * Twenty-four comma-separated counts, stored as the day's stepForHour; the non-zero ones add
	 * up to 120 + 800 + 300 + 1500 + 200 = 2920, the total the history test stores and expects to
	 * see.
	 */
	private static final String STEP_HOURS = "0,0,0,0,0,0,0,120,800,300,0,0,0,0,0,0,0,0,1500,200,0,0,0,0";

	/** The rows RunnableForSaveSensorData keeps for a day: its result and its graph. */
	private static String storeDay(Calendar day, int steps, int energy, int stars) {
		SportResultVo result = new SportResultVo();
		// cdate is parsed with Long.parseLong a few lines down for graph.sdate, so the formatDate2
		// output must be all digits or storeDay throws NumberFormatException.
		result.cdate = AppUtil.formatDate2(day);
		result.totalStepCount = steps;
		result.energy = energy;
		result.stars = stars;
		result.distance = 1.5f;
		result.totalTime = 40;
		result.stepForHour = STEP_HOURS;
		// mil keeps the caller's full timestamp, including the hour it set, not just the date.
		result.mil = day.getTimeInMillis();
		SportGraphVo graph = new SportGraphVo();
		graph.sdate = Long.parseLong(result.cdate);
		graph.stars = stars;
		graph.energy = energy;
		graph.steps = steps;
		// Both status screens show this stored percentage, which is why the plain and the VIP test
		// both expect 62.5%.
		graph.percentage = 62.5;
		graph.excess = SportGraphVo.getExcess();
		graph.data = "0,6,9,12,0,";
		graph.time = "09:00,09:02,09:04,09:06,09:08,";
		// Result and graph are saved in one call; the returned cdate is what the history screen
		// must later pass as the "date" extra.
		SensorDAO.getInstance().saveSportStatistics(result, graph);
		return result.cdate;
	}

	@Test
	public void historyGoesAWeekBackAndOpensADayWithItsFiguresAndBars() {
		Calendar lastWeek = Calendar.getInstance();
		// Seven days back is the same weekday one week earlier, so one tile index serves both the
		// current week and the week reached by paging back.
		lastWeek.add(Calendar.DAY_OF_YEAR, -7);
		lastWeek.set(Calendar.HOUR_OF_DAY, 12);
		String cdate = storeDay(lastWeek, 2920, 150, 5);

		SportHistory history = Robolectric.buildActivity(SportHistory.class).setup().get();
		int[] days = { R.id.n_sunday_layout, R.id.n_monday_layout, R.id.n_tuesday_layout, R.id.n_wednesday_layout,
				R.id.n_thursday_layout, R.id.n_friday_layout, R.id.n_saturday_layout };
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 indexes the
		// Sunday-first arrays; a Wednesday (4) gives index 3, n_wednesday_layout.
		int weekday = lastWeek.get(Calendar.DAY_OF_WEEK) - 1;
		View day = history.findViewById(days[weekday]);
		// The history opens on the current week, where this weekday has no stored row, so the
		// click only posts a toast; idling the main looper lets it show before it is read.
		day.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当天没有运动数据哦~", ShadowToast.getTextOfLatestToast());

		// Pages one week back, onto the week that holds the stored row, which makes that weekday's
		// figure visible.
		history.findViewById(R.id.n_left_img).performClick();
		assertEquals(View.VISIBLE, history.findViewById(NUMBERS[weekday]).getVisibility());
		assertEquals("步数:2920步", text(history.findViewById(R.id.c_body), NUMBERS[weekday]));
		day.performClick();
		// The shadow records the started intent instead of launching it, so the test builds
		// SportStateForm from that intent itself.
		Intent open = shadowOf(history).getNextStartedActivity();
		assertEquals(SportStateForm.class.getName(), open.getComponent().getClassName());
		assertEquals(cdate, open.getStringExtra("date"));

		// Kept as a controller so the same activity can later be taken through pause and resume.
		ActivityController<SportStateForm> screen = Robolectric.buildActivity(SportStateForm.class, open).setup();
		SportStateForm form = screen.get();
		View body = form.findViewById(R.id.c_body);
		assertEquals("2920步", text(body, R.id.text_step_content));
		assertEquals("150千卡", text(body, R.id.text_energy_content));
		assertEquals("1.5公里", text(body, R.id.text_km_content));
		assertEquals("40分", text(body, R.id.text_time_content));
		assertEquals("62.5%", text(body, R.id.percentage));
		ViewGroup draw = (ViewGroup) form.findViewById(R.id.draw);
		assertTrue(draw.getChildAt(0) instanceof StepGraphView);
		// back on the screen, the graph is drawn again in place of the old one
		screen.pause().resume();
		// Exactly one child after resume shows the earlier graph view was taken out before the new
		// one was added.
		assertEquals(1, draw.getChildCount());
		// The plain status screen keeps sliding invisible, unlike the VIP screen below.
		assertEquals(View.INVISIBLE, form.findViewById(R.id.sliding).getVisibility());
	}

	@Test
	public void vipSeesStarsInTheHistoryAndTodaysStarsAndEnergyCurve() {
		// Made VIP before any screen is built, so history and status both come up in their VIP
		// form.
		trialVip();
		Calendar now = Calendar.getInstance();
		storeDay(now, 3100, 160, 6);
		// Besides the stored row, today's figures are also set through SportResultDAO: the result
		// first, then the step count on the object getVo returns, persisted by saveSteps.
		SportResultVo live = new SportResultVo();
		live.cdate = AppUtil.formatDate2(now);
		live.energy = 160;
		live.stars = 6;
		SportResultDAO.saveSportResultVo(live);
		SportResultDAO.getVo().totalStepCount = 3100;
		SportResultDAO.saveSteps();

		SportHistory history = Robolectric.buildActivity(SportHistory.class).setup().get();
		// The stored stars value 6 shows as 3.0, so the history halves it; the star row on the VIP
		// screen likewise has 3 views.
		assertEquals("星星:3.0颗", text(history.findViewById(R.id.c_body), NUMBERS[now.get(Calendar.DAY_OF_WEEK) - 1]));

		// TodayTaskForm opens today's status without extras
		VipSportStateForm form = Robolectric.buildActivity(VipSportStateForm.class).setup().get();
		// Advances the main looper's clock by 600 ms so work the screen posts with a delay has run
		// before its views are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		View body = form.findViewById(R.id.c_body);
		assertEquals("3100步", text(body, R.id.text_step_content));
		assertEquals("160千卡", text(body, R.id.text_energy_content));
		assertEquals("62.5%", text(body, R.id.percentage));
		assertEquals(3, ((ViewGroup) form.findViewById(R.id.starLinearLayout1)).getChildCount());
		// The VIP screen draws a GraphView, where the plain screen draws a StepGraphView.
		assertTrue(((ViewGroup) form.findViewById(R.id.draw)).getChildAt(0) instanceof GraphView);
		assertEquals(View.VISIBLE, form.findViewById(R.id.sliding).getVisibility());
	}

	/** The planned-minutes dialog of the status screen: type the minutes and press its OK. */
	private static void startSession(SportStateForm form, String minutes) {
		// Start opens the planned-minutes dialog; getLatestDialog returns the one most recently
		// shown, which is the dialog this click opened.
		form.findViewById(R.id.btn_start_sport).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.time)).setText(minutes);
		dialog.findViewById(R.id.ok).performClick();
		// Idling lets whatever OK posted, such as a refusal toast, run before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Scans every alarm on the shadow AlarmManager and returns the first whose PendingIntent
	 * targets StopManualMonitorAlarmReceiver, or null when there is none; null is how the test
	 * sees that no session was scheduled or that one was cancelled.
	 */
	private ShadowAlarmManager.ScheduledAlarm stopAlarm() {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getComponent().getClassName().equals(StopManualMonitorAlarmReceiver.class.getName())) {
				return alarm;
			}
		}
		return null;
	}

	@Test
	public void manualSessionIsRefusedUnderTwoMinutesAndSamplesUntilItsAlarmOrLeavingTheScreen() throws Exception {
		// outside the day's window the service does not sample by itself
		SettingDAO.setDayStartTime("00:00");
		// Set before the service is created, so its first start command already sees the empty
		// window.
		SettingDAO.setDayEndTime("00:00");
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// An accelerometer is added to the shadow so the service has a sensor to register with;
		// hasListener then tells whether it is sampling.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		service = Robolectric.buildService(SensorService.class).create().startCommand(0, 1).get();
		ActivityController<SportStateForm> screen = Robolectric.buildActivity(SportStateForm.class).setup();
		SportStateForm form = screen.get();
		assertFalse(shadowOf(sensors).hasListener(service));

		startSession(form, "1");
		// One minute is below the two-minute minimum, so only the toast appears and no stop alarm
		// is scheduled.
		assertEquals("请输入大于2分钟的时间", ShadowToast.getTextOfLatestToast());
		assertNull(stopAlarm());

		startSession(form, "5");
		ShadowAlarmManager.ScheduledAlarm alarm = stopAlarm();
		// Five minutes is 5 × 60 × 1000 = 300000 ms; 5 s of slack covers the time between
		// scheduling and this check.
		long inFive = System.currentTimeMillis() + 5 * 60 * 1000;
		assertTrue(Math.abs(alarm.triggerAtTime - inFive) < 5000);
		assertTrue(form.going);
		// Starting a manual session turns automatic monitoring off in settings.
		assertFalse(SettingDAO.getVo().isAutoMonitor);
		// Polled with waitFor rather than asserted at once, since the listener is not registered
		// by the time the click returns.
		waitFor(() -> shadowOf(sensors).hasListener(service));

		// Firing delivers the alarm's intent to the receiver, which must stop sampling and clear
		// the form's going flag.
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
		waitFor(() -> !shadowOf(sensors).hasListener(service));
		assertFalse(form.going);

		startSession(form, "5");
		waitFor(() -> shadowOf(sensors).hasListener(service));
		// Pausing mid-session must cancel the pending stop alarm and unregister the listener.
		screen.pause();
		assertNull(stopAlarm());
		waitFor(() -> !shadowOf(sensors).hasListener(service));
	}

}
