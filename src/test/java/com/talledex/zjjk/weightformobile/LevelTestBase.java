package com.talledex.zjjk.weightformobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.talledex.zjjk.RobolectricBase;
import com.talledex.zjjk.cmd.impl.Cmd01;
import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.db.UserDAO;

import org.robolectric.Robolectric;

/** Opens level nodes the way the stage map does. */
public abstract class LevelTestBase extends RobolectricBase {

	/** Taps the node on a new stage map and opens the form it starts. */
	protected Activity openNode() {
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
		TasksDAO.getinstance().saveCurrentLevel(stage, node);
		return openNode();
	}

	/** The next screen form starts, past the progress overlay, once a command has answered. */
	protected Intent next(final Activity form, final Class<?> screen) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i = shadowOf(form).getNextStartedActivity();
			if (i != null && i.getComponent().getClassName().equals(screen.getName())) {
				found[0] = i;
			}
			return found[0] != null;
		});
		return found[0];
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected void register() throws Exception {
		startServer();
		Cmd01.execute(UserDAO.getUserVo(), new Handler(Looper.getMainLooper()));
		waitFor(() -> server.findUser(IMEI) != null && server.findUser(IMEI).registered);
	}
}
