/*
 * Runs commands end to end through CmdTemplate, either against the server startServer brings up or
 * with nothing listening, which gives a network error. Results reach the test in one of two ways:
 * as Messages posted to the handler, which copies each into the messages list, or through an
 * onUIExec override. Each test waits for one of these before it checks the settings the command
 * stored.
 */
package com.talledex.zjjk.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talledex.zjjk.RobolectricBase;
import com.talledex.zjjk.cmd.impl.Cmd01;
import com.talledex.zjjk.cmd.impl.Cmd09;
import com.talledex.zjjk.cmd.impl.DefaultCmdImpl;
import com.talledex.zjjk.cmd.impl.SoftUpdate;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.standin.SoftwareCommands;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.vo.UserVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CmdTemplateTest extends RobolectricBase {

	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Android recycles a Message once handleMessage returns, so a copy is kept instead of
			// msg itself.
			Message copy = new Message();
			copy.copyFrom(msg);
			messages.add(copy);
		}
	};

	/**
	 * True once the handler has taken any message; the first message's what then gives the
	 * outcome, 1 on success and 2 on failure in these tests.
	 */
	private Callable<Boolean> answered() {
		return () -> !messages.isEmpty();
	}

	/**
	 * Sets sex "2", height 165 and weight 70 with the given age on the object UserDAO.getUserVo
	 * returns, and returns that same object.
	 */
	private static UserVo profile(String age) {
		UserVo vo = UserDAO.getUserVo();
		vo.sex = "2";
		vo.age = age;
		vo.height = "165";
		vo.weight = "70";
		return vo;
	}

	@Test
	public void registerThenServerParameters() throws Exception {
		startServer();
		Cmd01.execute(profile("35"), handler);
		waitFor(answered());
		// what 1 marks success, and registration also stores the login password the server holds
		// for this IMEI.
		assertEquals(1, messages.get(0).what);
		assertTrue(SettingDAO.isRegistSuccess());
		assertFalse(SettingDAO.isNotRegisted());
		assertEquals(server.findUser(IMEI).loginPwd, SettingDAO.getSettingString("loginPwd", ""));

		Cmd09.execute();
		// Cmd09 answers asynchronously; a non-empty s7 setting shows the server parameters were
		// written, and reload makes getVo read them back as 9.8 and 1.
		waitFor(() -> !SettingDAO.getSettingString("s7", "").equals(""));
		SettingDAO.reload();
		assertEquals(9.8, SettingDAO.getVo().s7, 0.001);
		assertEquals(1, SettingDAO.getVo().s9);
	}

	@Test
	public void networkErrorReachesRecvAndUi() throws Exception {
		// nothing listens on the server ports
		Cmd01.execute(profile("35"), handler);
		waitFor(answered());
		// With nothing listening, the command ends with what 2 and the registration-failure flag
		// set.
		assertEquals(2, messages.get(0).what);
		assertTrue(SettingDAO.isRegistFailure());
	}

	@Test
	public void refusedAnswerIsNotOkAndCarriesItsMessage() throws Exception {
		startServer();
		final CmdResult[] seen = new CmdResult[1];
		// Code 0x14 with the field kb is refused by the server: the answer arrives without a
		// network error, isOk is false and msg holds the server's text.
		CmdTemplate.runCmd((byte) 0x14, "修改基本信息", new DefaultCmdImpl() {
			@Override
			public void buildDataOnBkExec(CmdParams params, org.json.JSONObject json) throws Exception {
				json.put("kb", 5);
			}

			@Override
			public void onUIExec(CmdResult result) {
				seen[0] = result;
			}
		}, true);
		waitFor(() -> seen[0] != null);
		assertFalse(seen[0].isOk);
		assertFalse(seen[0].netWorkError);
		assertFalse(seen[0].msg.equals(""));
	}

	@Test
	public void downloadWritesTheFileTheHeaderAnnounces() throws Exception {
		startServer();
		// the held 1.3 is offered to a 1.2.5, its versions compared part by part
		AppUtil.version = "1.2.5";
		SoftUpdate.checkVersion(handler);
		waitFor(answered());
		assertEquals(1, messages.get(0).what);
		// download asks first; the positive button of its dialog starts the transfer, and the file
		// is whole once its length equals APK_SIZE.
		SoftUpdate.download(app);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File apk = new File(AppUtil.DOWNLOAD_APK_PATH + SoftUpdate.APK_FILE_NAME);
		waitFor(() -> apk.length() == SoftwareCommands.APK_SIZE);
	}
}
