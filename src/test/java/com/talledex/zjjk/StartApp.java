/*
 * Drives the whole new-user flow by hand, because Robolectric starts no activity on its own. Each
 * screen queues the intent it wants, follow builds that activity through a controller and keeps
 * the controller, and back delivers a finished child's result to its parent. show lays a screen
 * out at a fixed size, writes it as a numbered PNG and prints its visible texts and the latest
 * toast. The stage-1 loop fills in what each of the four nodes asks for and passes it, and the run
 * ends once the server has recorded the four passes.
 */
package com.talledex.zjjk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talledex.zjjk.weightformobile.MainForm;
import com.talledex.zjjk.weightformobile.R;
import com.talledex.zjjk.weightformobile.RefreshDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric is this app's host here. It starts the stand-in server, points the app
 * at it, launches MainForm and follows the screens a new user goes through, writing each screen to
 * target/start/ as a PNG and its visible texts to the console. Not part of the test run:
 * {@code mvn -B test -Dtest=StartApp}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends RobolectricBase {

	private final File out = new File("target/start");
	private int shot = 0;
	/**
	 * Kept for each activity so a screen can be paused and resumed later, as the level map is
	 * after stage 1.
	 */
	private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();

	@Test
	public void start() throws Exception {
		out.mkdirs();
		startServer();

		Activity main = Robolectric.buildActivity(MainForm.class).setup().get();
		show(main, "opening");
		// OpeningForm moves on after two seconds
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Activity conduct = follow();
		ViewPager pager = (ViewPager) conduct.findViewById(R.id.ScrollLayout);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Without smooth scrolling, so the page is in place when its shot is drawn.
			pager.setCurrentItem(i, false);
			show(conduct, "guide page " + (i + 1));
		}
		// The loop left the last page selected, which is where the button shows; with isFirst at
		// its default this guide then starts Register.
		conduct.findViewById(R.id.next).performClick();

		Activity register = follow();
		((EditText) register.findViewById(R.id.register_name_edit)).setText("小明");
		show(register, "register");
		register.findViewById(R.id.register_btn).performClick();

		// the level map; stage 1 (the first devil) through PointsOneForm, nodes 1-4
		Activity level = follow();
		show(level, "level map");
		level.findViewById(R.id.devil1).performClick();
		Activity each = follow();
		for (int node = 1; node <= 4; node++) {
			// Every node opens from the same stage map, which stays the parent of each node
			// screen.
			each.findViewById(R.id.level_layout).performClick();
			Activity points = follow();
			// The same right button first passes the node and then leaves its result view.
			Button right = (Button) points.findViewById(R.id.x_points_right_btn);
			if (node == 1) {
				// the wheels write the chosen value into the field
				points.findViewById(R.id.x_weight_edit).performClick();
				((TextView) points.findViewById(R.id.x_weight_edit)).setText("68");
				points.findViewById(R.id.x_height_edit).performClick();
				((TextView) points.findViewById(R.id.x_height_edit)).setText("168");
			} else if (node == 2) {
				points.findViewById(R.id.x_age_edit).performClick();
				((TextView) points.findViewById(R.id.x_age_edit)).setText("32");
			} else if (node == 3) {
				// Node 3 only opens the target wheel; no value is typed in.
				points.findViewById(R.id.x_weight_target_edit).performClick();
			}
			show(points, "stage 1 node " + node);
			right.performClick();
			if (node == 3) {
				// The node 3 answer arrives on a pool thread, so the next click waits until its
				// view is shown.
				waitFor(() -> points.findViewById(R.id.task_prospectus_knowsport).isShown());
			}
			if (node == 4) {
				show(points, "declaration summary");
				// Node 4 ends in a dialog, and its save button takes the place of a second right
				// click.
				ShadowDialog.getLatestDialog().findViewById(R.id.saveBtn).performClick();
			} else {
				show(points, "stage 1 node " + node + " result");
				right.performClick();
			}
			// After node 2, waits until a screen other than the progress overlay is first in the
			// started queue.
			if (node == 2) {
				waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
						&& !isRefresh(shadowOf(app).peekNextStartedActivity()));
			}
			Activity win = follow();
			// Closing the win screen sets its result before back hands it on.
			win.findViewById(R.id.win_ok_btn).performClick();
			// Results travel up the chain: from the win screen to the node screen, then from the
			// node screen to the stage map.
			back(win, points);
			back(points, each);
			if (node < 4) {
				show(each, "stage 1 map");
			}
		}
		// stage 1 passed: back on the level map, the second devil opens stage 2
		controllers.get(level).pause().resume();
		// Server-side check that the four passes of stage 1 are recorded for this phone id.
		waitFor(() -> server.findUser(IMEI).passRecords.size() == 4);
		show(level, "level map stage 2");
		level.findViewById(R.id.devil2).performClick();
		follow();
	}

	/** Hands the result of a finished screen to the screen that started it, as the host does. */
	private void back(Activity child, Activity parent) {
		// Idles before and after: the child's finishing work must run before its result is read,
		// and the parent's handling must run after delivery.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean isRefresh(Intent intent) {
		return intent.getComponent().getClassName().equals(RefreshDialog.class.getName());
	}

	/** Starts the activity the last screen asked for, as the host does, and shows it. */
	private Activity follow() throws Exception {
		// Idles first so that clicks handled through posted messages have queued their starts.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		// the progress overlay closes by itself when the answer comes
		while (intent != null && isRefresh(intent)) {
			intent = shadowOf(app).getNextStartedActivity();
		}
		if (intent == null) {
			System.out.println("(no screen started)");
			// The run is not stopped here; the caller gets null.
			return null;
		}
		String name = intent.getComponent().getClassName();
		try {
			// Built with the same intent, so the new screen sees its extras.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(name).asSubclass(Activity.class), intent).setup();
			Activity next = controller.get();
			controllers.put(next, controller);
			show(next, next.getClass().getSimpleName());
			return next;
		} catch (RuntimeException e) {
			System.out.println("== " + name + " could not open: " + e);
			return null;
		}
	}

	private void show(Activity activity, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// Uses the window's size when it has one, otherwise 720 by 1280, which at xhdpi's factor
		// of 2 matches the configured 360 by 640 dp.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() > 0 ? root.getWidth() : 720,
				View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
				root.getHeight() > 0 ? root.getHeight() : 1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Example: the third shot, named "guide page 1", becomes 03-guide-page-1.png.
		File file = new File(out, String.format("%02d-%s.png", ++shot, name.replace(' ', '-')));
		FileOutputStream fos = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("== " + name + " (" + file + ")" + texts);
		// This is the latest toast of the run so far, so the same toast can print again under
		// later screens.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// Hidden or gone views are skipped along with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews too, so their texts print as well.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n   ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
