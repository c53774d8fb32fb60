/*
 * Opens level nodes through a real EachLevel map, so tests get the node form that the stored
 * current level selects. It also offers helpers that change that level, move the stage's start a
 * day back and register the user on the server.
 */
package com.talledex.zjjk.weightformobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.talledex.zjjk.RobolectricBase;
import com.talledex.zjjk.cmd.impl.Cmd01;
import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.db.TasksDB;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.AppUtil;

import org.robolectric.Robolectric;

/** Opens level nodes the way the stage map does. */
public abstract class LevelTestBase extends RobolectricBase {

	/** Taps the node on a new stage map and opens the form it starts. */
	protected Activity openNode() {
		// Builds a fresh map each time so it reads the current level as it is stored now; the
		// class named in its intent is loaded by name so any node form can be built.
		EachLevel map = Robolectric.buildActivity(EachLevel.class).setup().get();
		map.findViewById(R.id.level_layout).performClick();
		Intent intent = shadowOf(map).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	protected Activity openNode(int stage, int node) {
		// Must be stored before the map is built, since the map reads it during setup.
		TasksDAO.getinstance().saveCurrentLevel(stage, node);
		return openNode();
	}

	/** Moves the start of the current stage a day back. */
	protected void stageBeganYesterday() {
		SQLiteDatabase db = TasksDB.openDB(app);
		ContentValues started = new ContentValues();
		// Moving back 86,400,000 ms puts the stage start exactly one day earlier; only the row
		// with id 1 is changed.
		started.put("time", System.currentTimeMillis() - 24 * 3600 * 1000L);
		db.update("currentLevel", started, "id = 1", null);
		AppUtil.closeDB(null, db);
	}

	protected void register() throws Exception {
		startServer();
		// Registers the stored user through Cmd01 and waits until the server marks it as
		// registered.
		Cmd01.execute(UserDAO.getUserVo(), new Handler(Looper.getMainLooper()));
		waitFor(() -> server.findUser(IMEI) != null && server.findUser(IMEI).registered);
	}
}
