/*
 * Walks the level game through its node forms. Stage one's nodes compute BMI and basal metabolism,
 * save the figures, and register or update the user on the server. Winning opens WinLoser, and
 * handing its result back moves the current level on. The level map uploads pass records and
 * fetches levels once a day, and for an unmet multi-day sport stage it starts a losing result
 * whose retry reopens the stage. Nodes are opened through LevelTestBase.openNode, so the stored
 * current level picks which form and which panel appear.
 */
package com.talledex.zjjk.weightformobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talledex.zjjk.db.PassInfoDAO;
import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.standin.User;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.SettingDAO;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LevelMapTest extends LevelTestBase {

	@Test
	public void stageOneNodeOneGivesTheBmiAndWinLoserPaysAndAdvances() {
		PointsOneForm form = (PointsOneForm) openNode();
		((TextView) form.findViewById(R.id.x_weight_edit)).setText("70");
		((TextView) form.findViewById(R.id.x_height_edit)).setText("175");
		// The first tap computes BMI from the entry, 70 / (1.75 × 1.75) = 70 / 3.0625 ≈ 22.857143,
		// and saves the height.
		form.findViewById(R.id.x_points_right_btn).performClick();
		assertEquals("你当前的BMI=22.857143", text(form, R.id.weight_bmi));
		assertEquals("175", UserDAO.getUserVo().height);

		// The second tap on the same button leaves the node through WinLoser.
		form.findViewById(R.id.x_points_right_btn).performClick();
		Intent win = shadowOf(form).getNextStartedActivity();
		WinLoser result = Robolectric.buildActivity(WinLoser.class, win).setup().get();
		// Building WinLoser is enough to pay 5 coins and set buyType for tool 1, before OK is
		// pressed.
		assertEquals(5, BaseDAO.getInt("coin", 0));
		assertEquals(1, TasksDAO.getinstance().getToolsById(1).get("buyType"));
		// Pressing OK records node 1 as passed.
		result.findViewById(R.id.win_ok_btn).performClick();
		assertEquals(1, PassInfoDAO.getInstance().getPassInfo().get(0).get("node"));

		// Handing WinLoser's result back to the form advances the stored level to node 2, returns
		// that node as currentXiaoguan and finishes the form.
		shadowOf(form).receiveResult(win, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
		assertEquals(2, TasksDAO.getinstance().getCurrentLevel().get("node"));
		assertEquals(2, shadowOf(form).getResultIntent().getIntExtra("currentXiaoguan", 0));
		assertTrue(form.isFinishing());
	}

	@Test
	public void stageOneRefusesAnEmptyEntry() {
		PointsOneForm form = (PointsOneForm) openNode();
		// With nothing typed, the form shows a toast, stays on the weight-and-height panel and
		// starts nothing.
		form.findViewById(R.id.x_points_right_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("体重不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(form.findViewById(R.id.task_weight_height).isShown());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void nodeTwoRegistersTheUserWithTheServer() throws Exception {
		startServer();
		UserDAO.saveParam("height", "170");
		UserDAO.saveParam("weight", "65");
		// Stored height, weight and level select node two, which only asks for the age.
		TasksDAO.getinstance().saveCurrentLevel(1, 2);
		PointsOneForm form = (PointsOneForm) openNode();
		((TextView) form.findViewById(R.id.x_age_edit)).setText("30");
		form.findViewById(R.id.x_points_right_btn).performClick();
		// 1602.5 equals 66 + 13.7 × 65 + 5 × 170 − 6.8 × 30 for the stored weight 65, height 170
		// and entered age 30.
		assertEquals("你的基础代谢值为：1602.5千卡", text(form, R.id.weight_bmi));

		// Leaving the node registers the user with the server, which then holds the sex, age and
		// height checked below.
		form.findViewById(R.id.x_points_right_btn).performClick();
		assertEquals(5, started(WinLoser.class).getIntExtra("gold", 0));
		User user = server.findUser(IMEI);
		assertTrue(user.registered);
		assertEquals(1, user.sex);
		assertEquals(30, user.age);
		assertEquals(170, user.height);
		assertEquals("2", SettingDAO.getSettingString("registFailure", ""));
	}

	@Test
	public void nodeThreeSetsAWeightTargetOrSendsTheWaistByBmi() throws Exception {
		UserDAO.saveParam("weight", "70");
		register();
		TasksDAO.getinstance().saveCurrentLevel(1, 3);
		PointsOneForm form = (PointsOneForm) openNode();
		// With the weight-target choice taken, leaving the node stores the min and max weights,
		// shows the plan text and sends a target of 60 to the server.
		form.findViewById(R.id.x_weight_target_edit).performClick();
		form.findViewById(R.id.x_points_right_btn).performClick();
		waitFor(() -> form.findViewById(R.id.task_prospectus_knowsport).isShown());
		assertEquals(47, BaseDAO.getInt("minWeight", 0));
		assertEquals(61, BaseDAO.getInt("maxWeight", 0));
		assertTrue(text(form, R.id.prospe_knowsport).contains("平均每月减重3.3公斤，周减重0.8公斤"));
		assertEquals(60, server.findUser(IMEI).targetWeight, 0);

		// At weight 50 the same node shows the waist panel instead, and the waist entered there is
		// what reaches the server.
		UserDAO.saveParam("weight", "50");
		PointsOneForm slim = (PointsOneForm) openNode();
		assertTrue(slim.findViewById(R.id.task_kb).isShown());
		((TextView) slim.findViewById(R.id.x_kb_edit)).setText("68");
		slim.findViewById(R.id.x_points_right_btn).performClick();
		waitFor(() -> slim.findViewById(R.id.task_prospectus_knowsport).isShown());
		assertEquals(68, server.findUser(IMEI).waist);
	}

	@Test
	public void levelMapUploadsPassRecordsAndFetchesTheLevelsOnceADay() throws Exception {
		startServer();
		TasksDAO.getinstance().saveCurrentLevel(2, 1);
		PassInfoDAO.getInstance().saveFreeInfo(0, 1, 4);
		// Opening the map is all that is needed; the upload and the fetch run from its setup.
		Robolectric.buildActivity(LevelMainForm.class).setup();
		// Cmd25 asks for the levels changed since today's date, the copy having none of its own,
		// and marks the day done
		waitFor(() -> PassInfoDAO.getInstance().getPassInfo().isEmpty() && AppConfig.isDoAtToday("isGetLevelInfo"));
		User user = server.findUser(IMEI);
		// The server received the stored pass record's stage 1 and node 4, and the local record
		// was cleared once it was sent.
		assertEquals(1, user.stage);
		assertEquals(4, user.node);
	}

	@Test
	public void anUnmetMultiDaySportStageLosesAndReferReopensIt() {
		// Stage 2 node 6 with a day count of 1 and a start moved back a day makes the map judge
		// the stage unmet on opening.
		TasksDAO.getinstance().saveCurrentLevel(2, 6);
		TasksDAO.getinstance().saveCurrentLevelDays(1);
		stageBeganYesterday();

		LevelMainForm level = Robolectric.buildActivity(LevelMainForm.class).setup().get();
		Intent lose = shadowOf(level).getNextStartedActivity();
		// winOrLoser 2 opens WinLoser on its losing panel.
		assertEquals(2, lose.getIntExtra("winOrLoser", 0));
		WinLoser result = Robolectric.buildActivity(WinLoser.class, lose).setup().get();
		assertEquals(View.VISIBLE, result.findViewById(R.id.loser_layout).getVisibility());
		result.findViewById(R.id.refer_btn).performClick();
		// The retry result makes the map reopen TaskSportDay at the same node with days reset to
		// 0, while the map itself stays open.
		shadowOf(level).receiveResult(lose, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
		Intent again = shadowOf(level).getNextStartedActivity();
		assertEquals(TaskSportDay.class.getName(), again.getComponent().getClassName());
		assertEquals(6, again.getIntExtra("currentXiaoguan", 0));
		assertEquals(0, TasksDAO.getinstance().getCurrentLevel().get("days"));
		assertFalse(level.isFinishing());
	}
}
