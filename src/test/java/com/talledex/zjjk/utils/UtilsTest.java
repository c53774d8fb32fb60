/*
 * Checks utility classes against Robolectric's database and broadcast system. It covers settings
 * and the user profile read back after their cached objects are dropped, and log rows stored by
 * LogDAO. It also covers action codes carried by broadcasts to a BaseForm, and JSONUtil's defaults
 * for missing or mistyped keys.
 */
package com.talledex.zjjk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.talledex.zjjk.BaseForm;
import com.talledex.zjjk.RobolectricBase;
import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.db.LogDB;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.vo.UserVo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class UtilsTest extends RobolectricBase {

	/** A screen of the app's own kind that records the action codes it gets. */
	public static class ProbeForm extends BaseForm {
		int lastAction;

		@Override
		public void dispatchAction(android.content.Context context, android.content.Intent intent, int type) {
			// The code is recorded before BaseForm handles it, so even an action that finishes the
			// form is seen.
			lastAction = type;
			super.dispatchAction(context, intent, type);
		}
	}

	@Test
	public void settingsAndUserSurviveAReload() {
		SettingDAO.getVo();
		SettingDAO.setDayStartTime("07:30");
		UserVo vo = UserDAO.getUserVo();
		vo.height = "172";
		vo.weight = "81";
		UserDAO.save();

		// Nulling the cached vo and reloading the user make both read back from storage.
		SettingDAO.vo = null;
		UserDAO.reload();
		assertEquals("07:30", SettingDAO.getVo().dayStartTime);
		assertEquals("172", UserDAO.getUserVo().height);
		// BMI is weight over height in metres squared: 81 / 1.72² ≈ 27.38.
		assertEquals(81 / (1.72f * 1.72f), AppUtil.getBMI(), 0.001f);
	}

	@Test
	public void aDaoWriteIsCommittedByCloseDB() {
		LogDAO.getInstance().save("2", "网络错误");
		SQLiteDatabase db = LogDB.openDB();
		// The row is visible on a newly opened database, so save has committed before it returns.
		Cursor c = db.rawQuery("select LOG_TEXT from log where LOG_TYPE='2'", null);
		assertTrue(c.moveToFirst());
		assertEquals("网络错误", c.getString(0));
		AppUtil.closeDB(c, db);
	}

	@Test
	public void actionCodesReachARegisteredForm() {
		// The action string from getAction(113) maps back to 113; an action that is not the app's
		// gives 0.
		assertEquals(113, ActionUtil.getCode(ActionUtil.getAction(113)));
		assertEquals(0, ActionUtil.getCode("android.intent.action.SCREEN_ON"));

		ProbeForm form = Robolectric.buildActivity(ProbeForm.class).setup().get();
		ActionUtil.sendBroadcast(113);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(113, form.lastAction);
		// 117 is registered only by the screens that show steps
		ActionUtil.sendBroadcast(117);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(113, form.lastAction);
		// 136 closes a form
		ActionUtil.sendBroadcast(136);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(form.isFinishing());
	}

	@Test
	public void jsonReadsFallBackToDefaults() throws Exception {
		JSONObject json = new JSONObject("{\"a\":\"x\",\"n\":5,\"o\":{}}");
		assertEquals("x", JSONUtil.getString(json, "a", ""));
		assertEquals("", JSONUtil.getString(json, "missing", ""));
		// A non-numeric "x" makes getInt return the default 7, and a null object makes getDouble
		// return its default.
		assertEquals(7, JSONUtil.getInt(json, "a", 7));
		assertEquals(5L, JSONUtil.getLong(json, "n", 0));
		assertEquals(0.0, JSONUtil.getDouble(null, "n", 0.0), 0);
		// The value under "o" is an object, not an array, so getJsonArray gives null; getJsonObj
		// gives null for a missing key, and getString on that null returns the null default.
		assertNull(JSONUtil.getJsonArray(json, "o"));
		assertNull(JSONUtil.getString(JSONUtil.getJsonObj(json, "missing"), "a", null));
		assertFalse(JSONUtil.getJsonObj(json, "o") == null);
	}
}
