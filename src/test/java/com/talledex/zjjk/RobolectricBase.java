/*
 * Base for Robolectric tests that rebuilds app state before each test and drains background work
 * after it. setUpDevice resets the static AppUtil fields, wipes and recreates the app root folder,
 * and points the server setting at the loopback address before reloading the setting and user
 * caches. tearDownDevice stops the sensor service, waits out the pool threads and stops any server
 * a test started through startServer. The helpers let tests pump the main looper until a condition
 * holds or a given screen starts, and read texts from TextViews.
 */
package com.talledex.zjjk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.db.PayDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.standin.StandInServer;
import com.talledex.zjjk.standin.UserCommands;
import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.utils.ThreadPool;
import com.talledex.zjjk.vo.PayVo;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device part of every test: a mounted SD card with an empty app folder, a phone id, the
 * server setting pointing at this machine, and the stand-in server when a test starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricBase {

	public static final String IMEI = "860000000000001";

	protected Application app;
	/**
	 * Null unless the test called startServer, and tearDownDevice stops it only in that case.
	 */
	protected StandInServer server;

	@Before
	public void setUpDevice() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Android 15's ActivityThread asks the SDK sandbox about every activity that a
		// LocalActivityManager (MainForm's ActivityGroup) launches; Robolectric's host has no sandbox
		// service, so the check is switched off as on a device without one.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		// Set before the AppUtil and DAO calls that follow.
		AppUtil.ctx = app;
		// Cleared so that a value left by an earlier test in this JVM is not carried over.
		AppUtil.imei = null;
		AppUtil.version = AppUtil.getAppVersion(); // MainForm.init's, sent with every command
		// Removes the whole tree left by an earlier test; makeDir then recreates the folders
		// empty.
		deleteAll(new File(AppUtil.ROOT_PATH));
		AppUtil.makeDir(); // MainForm's part at start
		// Saved before both reloads, so the reloaded caches start from this test's files.
		SettingDAO.saveParam(CmdTemplate.SERVER_IP_KEY, "127.0.0.1");
		SettingDAO.reload();
		UserDAO.reload();
	}

	/** Tests of a class share a JVM: nothing of this one may run on into the next. */
	@After
	public void tearDownDevice() throws Exception {
		// The static instance outlives a test, so it is stopped and cleared before the pools are
		// drained.
		if (SensorService.s_self != null) {
			SensorService.s_self.stopSensorDevice(true);
			SensorService.s_self = null;
		}
		// Runs before the server stops, so commands still in flight can get their answers.
		awaitCommands();
		if (server != null) {
			server.stop();
		}
	}

	protected StandInServer startServer() throws Exception {
		server = new StandInServer();
		server.start();
		return server;
	}

	/**
	 * Waits until the commands in flight have ended (their answers then wait on the main looper),
	 * and those they started.
	 */
	protected static void awaitCommands() throws InterruptedException {
		// Loops because a finished command may have started another one on the new default pool;
		// the loop ends once that fresh pool has been given no task.
		do {
			ExecutorService pool = ThreadPool.getDefaultThreadPool(), single = ThreadPool.getSinglePoolForCmd03();
			ThreadPool.shutdown(); // the next command gets a new pool
			// Waits at most 30 s for each pool.
			pool.awaitTermination(30, TimeUnit.SECONDS);
			single.awaitTermination(30, TimeUnit.SECONDS);
		} while (((ThreadPoolExecutor) ThreadPool.getDefaultThreadPool()).getTaskCount() > 0);
	}

	/** Runs the main looper until the condition holds (commands answer on pool threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// A 30 s limit. Each round idles the main looper, tests the condition, then sleeps 20 ms
		// so the pool threads can make progress.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/**
	 * Runs the main looper until screen is started (often by a command's answer, after the
	 * progress overlay) and returns its intent; the other screens it meets on the way are dropped.
	 */
	protected Intent started(Class<? extends Activity> screen) throws Exception {
		// A single-slot array, because the lambda cannot assign a local variable.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i;
			// Stops taking intents as soon as found is set, so intents after the match stay queued
			// for the next call.
			while (found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null) {
				if (i.getComponent().getClassName().equals(screen.getName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** A pay.db row of the one-day trial's code: the user is a VIP. */
	protected static void trialVip() {
		PayVo vip = new PayVo();
		vip.payCode = UserCommands.TRIAL_CODE;
		PayDAO.getinstance().insertShop(vip);
	}

	/**
	 * Throws ClassCastException when the view is not a TextView, and NullPointerException when no
	 * view has the id.
	 */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(Dialog d, int id) {
		return text(d.getWindow().getDecorView(), id);
	}

	private static void deleteAll(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion there.
		// delete runs on the way back up, so each folder is already empty when it is deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}
}
