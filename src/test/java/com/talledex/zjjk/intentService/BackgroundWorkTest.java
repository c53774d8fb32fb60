/*
 * Drives the app's alarm-triggered background work under Robolectric. Each test schedules an alarm
 * through its receiver, fires it with the shadow AlarmManager, and idles the main looper so the
 * receiver runs. It then takes the service that was started from the shadow application and builds
 * that service itself. Finally it waits on the database, the server's user record or the
 * home-screen widget for the service's results.
 */
package com.talledex.zjjk.intentService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.talledex.zjjk.R;
import com.talledex.zjjk.RobolectricBase;
import com.talledex.zjjk.alarmReceiver.AlarmResetPluginReceiver;
import com.talledex.zjjk.alarmReceiver.StartupAlarmReceiver;
import com.talledex.zjjk.alarmReceiver.TimerUploadAlarmReceiver;
import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.cmd.impl.Cmd05;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.db.SensorDB;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.db.SurveyDAO;
import com.talledex.zjjk.plugin.AppWidgetPlugin;
import com.talledex.zjjk.standin.SportCommands;
import com.talledex.zjjk.standin.User;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.vo.SensorDataVo;
import com.talledex.zjjk.vo.SportResultVo;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class BackgroundWorkTest extends RobolectricBase {

	/**
	 * Today as AppUtil.formatDate2 writes it, the day key under which the server's energy total is
	 * read.
	 */
	private final String today = AppUtil.formatDate2(new Date());

	/** A stored two-minute row of today, as RunnableForSaveSensorData saves it. */
	private static void saveRow(int stime, int energy, long tsteps) {
		SensorDataVo vo = new SensorDataVo();
		vo.sTime = stime;
		vo.cDate = Integer.parseInt(AppUtil.formatDate2(new Date()));
		// Offsetting by stime gives each row its own createMil even when two rows are saved in the
		// same millisecond.
		vo.createMil = System.currentTimeMillis() + stime;
		vo.energy = energy;
		vo.tsteps = tsteps;
		SensorDAO.getInstance().save(vo);
	}

	private static int unsentRows() {
		SQLiteDatabase db = SensorDB.openDB();
		// Counts the rows whose isUpload is still 0, the ones no upload has yet marked as sent.
		Cursor c = db.rawQuery("select count(*) from SENSOR_DATA where isUpload = 0", null);
		c.moveToFirst();
		int n = c.getInt(0);
		AppUtil.closeDB(c, db);
		return n;
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void timedUploadSendsTheUnsentRowsOnceAndFetchesTheSurvey() throws Exception {
		startServer();
		saveRow(36000, 12, 300);
		saveRow(36120, 9, 520);
		TimerUploadAlarmReceiver.setUploadAlarm();
		// Firing the next scheduled alarm sends its broadcast; idling the main looper lets the
		// receiver run and start TimerUploadService.
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(TimerUploadService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records a started service, so it is built and started here with the
		// recorded intent.
		Robolectric.buildService(TimerUploadService.class, started).create().startCommand(0, 1);

		waitFor(() -> unsentRows() == 0 && SurveyDAO.getSurveyList().size() == 1);
		User user = server.findUser(IMEI);
		// The server summed both rows: 12 + 9 = 21 kcal for today.
		assertEquals(21, SportCommands.energy(user, today));
		assertEquals("今日运动感受", SurveyDAO.getSurveyList().get(0).title);

		// the reply of the first upload was lost: its rows go again with a new one
		SQLiteDatabase db = SensorDB.openDB();
		// Marking the first row unsent again puts it into the next upload together with the new
		// row.
		db.execSQL("update SENSOR_DATA set isUpload = 0 where stime = 36000");
		AppUtil.closeDB(null, db);
		saveRow(36480, 7, 700);
		Cmd05.execute();
		waitFor(() -> unsentRows() == 0);
		// 28 = 21 + 7: the resent row 36000 is not counted twice, which would have given 40.
		assertEquals(28, SportCommands.energy(user, today));
	}

	@Test
	public void midnightAlarmClearsTheDayAndTheWidget() throws Exception {
		SportResultVo day = new SportResultVo();
		day.cdate = today;
		day.energy = 120;
		day.stars = 5;
		// A day of 120 kcal and 5 stars, which the widget shows as soon as it is created.
		SportResultDAO.saveSportResultVo(day);
		SettingDAO.saveParam("defeatRatio", "35.0");
		AppWidgetManager wm = AppWidgetManager.getInstance(app);
		int widget = shadowOf(wm).createWidget(AppWidgetPlugin.class, R.layout.appplugin);
		View view = shadowOf(wm).getViewFor(widget);
		assertEquals("120", text(view, R.id.kcal_text));
		assertEquals(View.VISIBLE, view.findViewById(R.id.star2).getVisibility());
		assertEquals(View.INVISIBLE, view.findViewById(R.id.star3).getVisibility());

		AlarmResetPluginReceiver.setResetZeroOnTime();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		Calendar midnight = Calendar.getInstance();
		AppUtil.clearHMS(midnight);
		// The reset alarm must be due at the next midnight: today with hours, minutes and seconds
		// cleared, plus one day.
		midnight.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals(midnight.getTimeInMillis(), alarm.getTriggerAtMs());
		alarms().fireAlarm(alarm);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DataClearServcie.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(DataClearServcie.class, started).create().startCommand(0, 1);

		TextView kcal = (TextView) shadowOf(wm).getViewFor(widget).findViewById(R.id.kcal_text);
		// The clearing is finished once the widget reads "0" kcal and defeatRatio reads "0.0";
		// only then is the stored day's energy checked.
		waitFor(() -> kcal.getText().toString().equals("0") && SettingDAO.getSettingString("defeatRatio", "").equals("0.0"));
		assertEquals(0, SportResultDAO.getVo().energy);
		// A fresh view is taken from the widget manager to see the stars after the reset.
		view = shadowOf(wm).getViewFor(widget);
		assertEquals(View.INVISIBLE, view.findViewById(R.id.star0).getVisibility());
	}

	@Test
	public void dayStartAlarmWakesTheStepService() throws Exception {
		startServer();
		SettingDAO.saveParam("registFailure", "2");
		StartupAlarmReceiver.setStartSportOnTime();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// The day-start alarm is due at hour 6 in the device's time zone.
		assertEquals(6, hourOf(alarm.getTriggerAtMs()));
		alarms().fireAlarm(alarm);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(WakeupSensorService.class.getName(), started.getComponent().getClassName());
		WakeupSensorService wakeup = Robolectric.buildService(WakeupSensorService.class, started).create()
				.startCommand(0, 1).get();
		// WakeupSensorService stops itself after its work, and the next service it started is
		// SensorService.
		waitFor(() -> shadowOf(wakeup).isStoppedBySelf());
		assertEquals(SensorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * Hour of day of a timestamp in the default time zone, which is what Calendar.getInstance
	 * uses.
	 */
	private static int hourOf(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.HOUR_OF_DAY);
	}
}
