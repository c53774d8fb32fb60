/*
 * Follows the launch chain from MainForm through the splash to the guide, registration, the level
 * map or a VIP's today's tasks. launch builds MainForm, then uses the inherited started helper to
 * wait for the named activity, because OpeningForm's timer only fires after two seconds. Other
 * tests build ConductPageForm or Register directly. They check which activity each button starts
 * and whether the screen finishes.
 */
package com.talledex.zjjk.weightformobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.talledex.zjjk.RobolectricBase;
import com.talledex.zjjk.utils.SettingDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartChainTest extends RobolectricBase {

	/** Launches MainForm; OpeningForm's timer starts the next screen after two seconds. */
	private Intent launch(Class<? extends Activity> next) throws Exception {
		// Only set up here; waiting for the timer is left to started.
		Robolectric.buildActivity(MainForm.class).setup();
		return started(next);
	}

	@Test
	public void firstStartGoesThroughTheGuideToRegister() throws Exception {
		startServer();
		// With nothing registered, the chain must reach the guide.
		Intent guide = launch(ConductPageForm.class);
		ConductPageForm form = Robolectric.buildActivity(ConductPageForm.class, guide).setup().get();
		View next = form.findViewById(R.id.next);
		// The next button stays hidden until the last page is reached.
		assertEquals(View.GONE, next.getVisibility());
		ViewPager pager = (ViewPager) form.findViewById(R.id.ScrollLayout);
		// smoothScroll false jumps straight to the last page without animation, so the button's
		// visibility updates at once.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		assertEquals(View.VISIBLE, next.getVisibility());
		next.performClick();
		assertEquals(Register.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertTrue(form.isFinishing());
	}

	@Test
	public void backDuringTheSplashStartsNothing() throws Exception {
		OpeningForm opening = Robolectric.buildActivity(OpeningForm.class).setup().get();
		opening.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Sleeps 2500 ms of real time, past the two-second timer, so a timer left running after
		// back would have started a screen by now.
		Thread.sleep(2500);
		assertNull(shadowOf(opening).getNextStartedActivity());
	}

	@Test
	public void guideFromSettingsJustCloses() {
		// isFirst false marks the guide as opened from settings, where the last page's button
		// finishes without starting Register.
		Intent intent = new Intent(app, ConductPageForm.class).putExtra("isFirst", false);
		ConductPageForm form = Robolectric.buildActivity(ConductPageForm.class, intent).setup().get();
		ViewPager pager = (ViewPager) form.findViewById(R.id.ScrollLayout);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		form.findViewById(R.id.next).performClick();
		assertNull(shadowOf(form).getNextStartedActivity());
		assertTrue(form.isFinishing());
	}

	@Test
	public void registerRefusesAnEmptyNickname() {
		Register form = Robolectric.buildActivity(Register.class).setup().get();
		form.findViewById(R.id.register_btn).performClick();
		// Idled so the refusal toast is posted before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请填写昵称！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
		assertFalse(form.isFinishing());

		((EditText) form.findViewById(R.id.register_name_edit)).setText("小明");
		// Picking pt_3 is stored as faceId 3, checked below.
		form.findViewById(R.id.pt_3).performClick();
		form.findViewById(R.id.register_btn).performClick();
		Intent level = shadowOf(form).getNextStartedActivity();
		assertEquals(LevelMainForm.class.getName(), level.getComponent().getClassName());
		// The level map is told through Register.ISFIRST that this is the first visit.
		assertTrue(level.getBooleanExtra(Register.ISFIRST, false));
		assertEquals("小明", SettingDAO.getSettingString("username", ""));
		assertEquals(3, SettingDAO.getInt("faceId", 0));
		assertFalse(SettingDAO.isNotSubmitRegist());
	}

	@Test
	public void registeredStartGoesToTheLevelMapOrTodaysTasksForAVip() throws Exception {
		startServer();
		// With registFailure saved as "2", the same launch must reach the level map instead of the
		// guide.
		SettingDAO.saveParam("registFailure", "2");
		launch(LevelMainForm.class);

		awaitCommands(); // the start's server parameters (no subscription) would clear pay.db
		// Made VIP only after the start's commands have finished, so the second launch takes the
		// VIP branch to TodayTaskForm.
		trialVip();
		launch(TodayTaskForm.class);
	}
}
