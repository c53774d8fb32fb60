/*
 * Exercises SensorService with a shadow accelerometer. startService registers the sensor and
 * starts the service. feed then sends synthetic samples to its listener and runs the model's
 * sampling step once per sample, so minutes of walking pass without waiting. Results are read back
 * from the SENSOR_DATA table, the day's SportResultVo, the widget and the shadow media players.
 */
package com.talledex.zjjk.svc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.talledex.zjjk.R;
import com.talledex.zjjk.RobolectricBase;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.db.SensorDB;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.plugin.AppWidgetPlugin;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.weightformobile.MainForm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

public class SensorServiceTest extends RobolectricBase {

	private SensorService service;
	private SensorManager sensors;
	private Sensor accelerometer;

	/** The service as the app starts it, with the phone's accelerometer; sampling all day. */
	private void startService() {
		// A day window of 00:00 to 24:00 keeps sampling on whatever the clock reads when the test
		// runs.
		SettingDAO.setDayStartTime("00:00");
		SettingDAO.setDayEndTime("24:00");
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added before the service starts so that the service finds an accelerometer
		// to register with.
		shadowOf(sensors).addSensor(accelerometer);
		service = Robolectric.buildService(SensorService.class).create().startCommand(0, 1).get();
	}

	/** Seconds of samples, 10 a second as the service's 100 ms timer takes them (z in m/s², per sample). */
	private void feed(int seconds, boolean walking) {
		for (int i = 0; i < seconds * 10; i++) {
			// Walking alternates two samples of 12.8 with two of 9.8, a 400 ms cycle at 10 samples
			// a second; standing is a flat 9.8.
			float z = walking && i % 4 < 2 ? 12.8f : 9.8f;
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 0, 0, z }).build());
			// Calling catchSensor after each event does the timer's work, so every sample sent is
			// taken exactly once and in order.
			service.model.catchSensor(false);
		}
	}

	private static int[] sensorRow() {
		SQLiteDatabase db = SensorDB.openDB();
		// One result row: the number of rows, the summed energy and the summed min2Step.
		Cursor c = db.rawQuery("select count(*), sum(energy), sum(min2Step) from SENSOR_DATA", null);
		c.moveToFirst();
		int[] row = { c.getInt(0), c.getInt(1), c.getInt(2) };
		AppUtil.closeDB(c, db);
		return row;
	}

	@Test
	public void walkingGivesStepsARowWithEnergyAndTheWidgetShowsIt() throws Exception {
		startServer();
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		int widget = shadowOf(widgets).createWidget(AppWidgetPlugin.class, R.layout.appplugin);
		startService();
		// the step parameters of command 0x09 reach the model through broadcast 118
		waitFor(() -> service.model.s5 == 8);
		assertTrue(shadowOf(sensors).hasListener(service));

		// 125 s of standing gives no steps and no stored row.
		feed(125, false);
		assertEquals(0, SportResultDAO.getVo().totalStepCount);
		assertEquals(0, sensorRow()[0]);

		feed(125, true);
		long steps = SportResultDAO.getVo().totalStepCount;
		// 125 s of walking is about 312 cycles of the 400 ms pattern, so more than 200 steps must
		// be counted.
		assertTrue(steps > 200);
		waitFor(() -> sensorRow()[0] == 1);
		int[] row = sensorRow();
		assertTrue(row[1] > 0);
		// The row's min2Step cannot exceed the day's total steps.
		assertTrue(row[2] > 0 && row[2] <= steps);
		TextView kcal = (TextView) shadowOf(widgets).getViewFor(widget).findViewById(R.id.kcal_text);
		// The widget shows the same energy the row holds, and the day's stored result agrees with
		// it.
		waitFor(() -> kcal.getText().toString().equals(String.valueOf(row[1])));
		assertEquals(row[1], SportResultDAO.getVo().energy);
		// the home screen rebuilds the widget from the service's last views: a tap still opens the app
		shadowOf(widgets).reconstructWidgetViewAsIfPhoneWasRotated(widget);
		shadowOf(widgets).getViewFor(widget).findViewById(R.id.appWidgetPanel).performClick();
		started(MainForm.class);
	}

	@Test
	public void aWalkStoresItsSectionsForTheDaysAnalysis() throws Exception {
		startServer();
		startService();
		waitFor(() -> service.model.s5 == 8);
		// ten minutes, each two-minute row saved before the next; the model starts a row once two
		// minutes of the clock have passed, which the test's fast samples don't wait for
		for (int slot = 0; slot < 5; slot++) {
			feed(120, true);
			awaitCommands();
			// Five saved rows of two minutes each form one section of 10 continuous minutes, the
			// maxContinuous checked below.
			service.model.reset();
		}
		// getSportGraph takes today's date as a number from formatDate2 and returns its analysis
		// text in msg.
		String analysis = SensorDAO.getInstance().getSportGraph(Long.parseLong(AppUtil.formatDate2(new Date()))).msg;
		assertTrue(analysis, analysis.startsWith("您今天有1段有效运动"));
		assertEquals(10, SensorDAO.getInstance().getSportResultVolist(0, Long.MAX_VALUE).get(0).maxContinuous);
	}

	@Test
	public void aWarningPlaysTheHeaderThenItsVoicePrompt() {
		AppUtil.syncAppDataFile();
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every media source reports a length of 500 ms, and each player created is kept so its
		// shadow can be checked.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		startService();
		// Broadcast 107 with type 3 asks the service for a warning.
		app.sendBroadcast(ActionUtil.getActionIntent(107).putExtra("type", 3));
		shadowOf(Looper.getMainLooper()).idle();

		// One player plays both clips: the header first, then, on completion, the clip named by
		// the type, 3.yhky_mp3.
		assertEquals(1, players.size());
		ShadowMediaPlayer player = players.get(0);
		assertEquals(DataSource.toDataSource(AppUtil.MP3_PATH + "header.yhky_mp3"), player.getDataSource());
		player.invokeCompletionListener();
		assertEquals(DataSource.toDataSource(AppUtil.MP3_PATH + "3.yhky_mp3"), player.getDataSource());
	}
}
