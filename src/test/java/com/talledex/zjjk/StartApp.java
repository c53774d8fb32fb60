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
import android.widget.EditText;
import android.widget.TextView;

import com.talledex.zjjk.weightformobile.MainForm;
import com.talledex.zjjk.weightformobile.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric is this app's host here. It starts the stand-in server, points the app
 * at it, launches MainForm and follows the screens a new user goes through, writing each screen to
 * target/start/ as a PNG and its visible texts to the console. Not part of the test run:
 * {@code mvn -B test -Dtest=StartApp}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends RobolectricBase {

	private final File out = new File("target/start");
	private int shot = 0;

	@Test
	public void start() throws Exception {
		out.mkdirs();
		startServer();

		Activity main = Robolectric.buildActivity(MainForm.class).setup().get();
		show(main, "opening");
		// OpeningForm moves on after two seconds
		Thread.sleep(2200);
		Activity conduct = follow();
		ViewPager pager = (ViewPager) conduct.findViewById(R.id.ScrollLayout);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			show(conduct, "guide page " + (i + 1));
		}
		conduct.findViewById(R.id.next).performClick();

		Activity register = follow();
		((EditText) register.findViewById(R.id.register_name_edit)).setText("小明");
		show(register, "register");
		register.findViewById(R.id.register_btn).performClick();
		follow();
	}

	/** Starts the activity the last screen asked for, as the host does, and shows it. */
	private Activity follow() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null) {
			System.out.println("(no screen started)");
			return null;
		}
		String name = intent.getComponent().getClassName();
		try {
			Activity next = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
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
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() > 0 ? root.getWidth() : 720,
				View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
				root.getHeight() > 0 ? root.getHeight() : 1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(out, String.format("%02d-%s.png", ++shot, name.replace(' ', '-')));
		FileOutputStream fos = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("== " + name + " (" + file + ")" + texts);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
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
