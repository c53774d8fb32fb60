package com.talledex.zjjk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.standin.StandInServer;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device part of every test: a mounted SD card with no app data on it, a phone id, the
 * server setting pointing at this machine, and the stand-in server when a test starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricBase {

	public static final String IMEI = "860000000000001";

	protected Application app;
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
		AppUtil.ctx = app;
		AppUtil.imei = null;
		deleteAll(new File(AppUtil.ROOT_PATH));
		SettingDAO.saveParam(CmdTemplate.SERVER_IP_KEY, "127.0.0.1");
		SettingDAO.reload();
		UserDAO.reload();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	protected StandInServer startServer() throws Exception {
		server = new StandInServer();
		server.start();
		return server;
	}

	/** Runs the main looper until the condition holds (commands answer on pool threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}
}
