/*
 * Opens level nodes through the inherited openNode, whose first argument is the stage, and checks
 * each kind of task form. Body-measurement nodes must send weight or waist and hip to the local
 * server. Quiz and questionnaire nodes check or send answers, and sport nodes check targets
 * against the day's stored figures. A multi-day node is completed later from the level map, and
 * knowledge and recipe nodes go straight to WinLoser. today writes the day's figures through
 * SportResultDAO and SensorDAO so the sport nodes have something to measure.
 */
package com.talledex.zjjk.weightformobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talledex.zjjk.db.PassInfoDAO;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.standin.User;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.SportGraphVo;
import com.talledex.zjjk.vo.SportResultVo;

import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TaskNodesTest extends LevelTestBase {

	/**
	 * Computed once when the class loads; used as the cdate of stored rows and as the key of the
	 * server's weights map.
	 */
	private static final String TODAY = AppUtil.formatDate2(new Date());

	/**
	 * Idles first so a dialog posted to the main looper is showing, then reads the latest dialog's
	 * text; safe to call repeatedly inside waitFor.
	 */
	private static String dialogText() {
		shadowOf(Looper.getMainLooper()).idle();
		return text(ShadowDialog.getLatestDialog(), R.id.showTextDialog);
	}

	/** Today's figures as the sensor service leaves them: steps, and the day's sport result. */
	private static void today(int steps, int minutes, int continuous, int halfStars, int energy) {
		// Sets the live step count as well as saving the day's row, so both sources agree on the
		// steps.
		SportResultDAO.getVo().totalStepCount = steps;
		SportResultVo vo = new SportResultVo();
		vo.cdate = TODAY;
		vo.totalStepCount = steps;
		vo.totalTime = minutes;
		vo.maxContinuous = continuous;
		vo.stars = halfStars;
		vo.energy = energy;
		vo.mil = System.currentTimeMillis();
		SportGraphVo graph = new SportGraphVo();
		// The graph carries only its date; sport nodes read the result, not the curve.
		graph.sdate = Long.parseLong(TODAY);
		SensorDAO.getInstance().saveSportStatistics(vo, graph);
	}

	/** Clicks option i (from 0) of the shown question. */
	private static void choose(TaskWenjuanForm form, int i) {
		// A question's options are the children of the first RadioGroup inside radioCheckLayout,
		// so i counts from its first option.
		RadioGroup group = (RadioGroup) ((LinearLayout) form.findViewById(R.id.radioCheckLayout)).getChildAt(0);
		group.getChildAt(i).performClick();
	}

	@Test
	public void bodyNodesSendWeightOrWaistAndHipToTheServer() throws Exception {
		startServer();
		TaskNormalForm weigh = (TaskNormalForm) openNode(2, 4);
		weigh.findViewById(R.id.x_weight_edit).performClick();
		((TextView) weigh.findViewById(R.id.x_weight_edit)).setText("58");
		weigh.findViewById(R.id.x_points_right_btn).performClick();
		// Waits until the weight is saved locally before the result dialog is read.
		waitFor(() -> "58".equals(UserDAO.getUserVo().weight));
		assertEquals("鼓掌，恭喜您的体重减轻了2公斤，燃脂减重是一个长期任务，不要松懈哦!", dialogText());
		User user = server.findUser(IMEI);
		// The server keeps the weight both under today's date and as the current value.
		assertEquals(58, user.weights.get(TODAY), 0);
		assertEquals(58, user.weight, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.saveBtn).performClick();
		// The weighing node rewards 10 gold.
		assertEquals(10, started(WinLoser.class).getIntExtra("gold", 0));

		UserDAO.saveParam("weight", "70");
		TaskNormalForm shape = (TaskNormalForm) openNode(2, 9);
		((TextView) shape.findViewById(R.id.x_tw_edit)).setText("95");
		shape.findViewById(R.id.x_points_right_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Hip alone is refused until a waist is given.
		assertEquals("请选择你的腰围!", ShadowToast.getTextOfLatestToast());
		((TextView) shape.findViewById(R.id.x_kb_edit)).setText("80");
		shape.findViewById(R.id.x_points_right_btn).performClick();
		waitFor(() -> dialogText().startsWith("你的身体体型:"));
		// Waist over hip is 80 / 95 = 0.842…, shown to two places as 0.84.
		assertEquals("你的身体体型:苹果型身形,腰、臀围比例:0.84,你的身体形态健康风险:低", dialogText());
		// The x_tw_edit value arrives as the hipline and the x_kb_edit value as the waist.
		assertEquals(95, user.hipline);
		assertEquals(80, user.waist);
	}

	@Test
	public void quizMarksAWrongAnswerWrongAndARightOneRight() {
		TaskWenjuanForm quiz = (TaskWenjuanForm) openNode(2, 5);
		// The quiz hides the next button.
		assertEquals(View.INVISIBLE, quiz.findViewById(R.id.x_points_right_btn).getVisibility());
		ImageView mark = (ImageView) quiz.findViewById(R.id.rightOrWrong);
		choose(quiz, 1);
		// getCreatedFromResId tells which drawable the mark was set to.
		assertEquals(R.drawable.x_wenjuan_wrong, shadowOf(mark.getDrawable()).getCreatedFromResId());
		// After a wrong pick saveBtn keeps the same question; only the right pick moves on.
		quiz.findViewById(R.id.saveBtn).performClick();
		assertEquals("下面哪种运动属于有氧运动？", text(quiz, R.id.wenjuan_title));

		choose(quiz, 0);
		assertEquals(R.drawable.x_wenjuan_right, shadowOf(mark.getDrawable()).getCreatedFromResId());
		quiz.findViewById(R.id.saveBtn).performClick();
		assertEquals("有氧运动持续多久以上，脂肪供能的比例才明显增加？", text(quiz, R.id.wenjuan_title));
		// a wrong pick here does not hold back the question answered right before it
		choose(quiz, 0);
		quiz.findViewById(R.id.x_points_left_btn).performClick();
		quiz.findViewById(R.id.saveBtn).performClick();
		assertEquals("有氧运动持续多久以上，脂肪供能的比例才明显增加？", text(quiz, R.id.wenjuan_title));
	}

	@Test
	public void questionnaireRefusesAnUnansweredQuestionThenSendsTheAnswer() throws Exception {
		startServer();
		TaskWenjuanForm survey = (TaskWenjuanForm) openNode(2, 3);
		// Clicked with no option chosen, so only a toast appears and nothing is started.
		survey.findViewById(R.id.x_points_right_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请你选择一项答案!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(survey).getNextStartedActivity());

		// Option index 6 is sent as "7", under survey 24 and question 2401.
		choose(survey, 6);
		survey.findViewById(R.id.x_points_right_btn).performClick();
		waitFor(() -> server.findUser(IMEI) != null && server.findUser(IMEI).surveyAnswers.containsKey(24L));
		assertEquals("7", server.findUser(IMEI).surveyAnswers.get(24L).get(2401L));
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// The result dialog shows the sport_jogging string.
		assertEquals(survey.getString(R.string.sport_jogging), dialogText());
	}

	@Test
	public void answersNodeShowsTheHabitChosenEarlier() throws Exception {
		startServer();
		TaskWenjuanForm habits = (TaskWenjuanForm) openNode(2, 8);
		choose(habits, 1);
		habits.findViewById(R.id.x_points_right_btn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(habits.getString(R.string.habit2), dialogText());
		// a habit once chosen is not offered again
		assertEquals(5, TasksDAO.getinstance().getWenjuanBySurveyId(25).get(0).optionList.size());

		// The answers node has to show the habit picked in node 8.
		TaskNormalForm answers = (TaskNormalForm) openNode(2, 10);
		// The answer text fills in after the form is built, so it is polled.
		waitFor(() -> text(answers, R.id.showText).contains("爱吃零食甜食"));
		assertEquals(View.VISIBLE, answers.findViewById(R.id.normal_layout).getVisibility());
	}

	@Test
	public void sportNodePassesOnlyWhenTodaysFiguresMeetItsTargets() throws Exception {
		startServer();
		TaskSportDay sport = (TaskSportDay) openNode(2, 2);
		// Targets are 3000 steps and 20 minutes; both must be met.
		assertEquals("任务：完成3000步并且累计20分钟运动", text(sport, R.id.points_task));
		// manual monitoring takes 2 to 119 minutes
		sport.findViewById(R.id.heat_start_sport).performClick();
		Dialog manual = ShadowDialog.getLatestDialog();
		((EditText) manual.findViewById(R.id.time)).setText("120");
		manual.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("一次运动时间不应超过2小时", ShadowToast.getTextOfLatestToast());
		// with automatic monitoring on, the session's own 157 (ending the auto run) must not end it
		((EditText) manual.findViewById(R.id.time)).setText("45");
		manual.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sport.going);

		// 25 minutes meets its target but 2500 steps is short of 3000, so the node is refused.
		today(2500, 25, 10, 4, 90);
		sport.findViewById(R.id.x_points_right_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("你的任务还未完成!", ShadowToast.getTextOfLatestToast());

		// 3200 steps and 25 minutes meet both targets, so the feeling dialog appears.
		today(3200, 25, 10, 4, 90);
		sport.findViewById(R.id.x_points_right_btn).performClick();
		Dialog feel = ShadowDialog.getLatestDialog();
		((RadioGroup) feel.findViewById(R.id.radioGroup)).check(R.id.radio_tire);
		feel.findViewById(R.id.saveFellBtn).performClick();
		Intent win = started(WinLoser.class);
		assertEquals(20, win.getIntExtra("gold", 0));
		assertEquals(4, win.getIntExtra("sceneId", 0));
		assertEquals(2, UserDAO.getInt("sportFell", 0));
	}

	@Test
	public void multiDaySportNodeIsPassedFromTheLevelMapAfterItsDays() throws Exception {
		startServer();
		TaskSportDay sport = (TaskSportDay) openNode(2, 6);
		// This node lasts one day beyond its first.
		assertEquals(1, TasksDAO.getinstance().getCurrentLevel().get("days"));
		today(7000, 40, 15, 6, 200);
		sport.findViewById(R.id.x_points_right_btn).performClick();
		// Passing the figures on the same day only shows the wait message; no screen is started.
		assertEquals("关卡完成后,第2天才可进入下一关!", dialogText());
		assertNull(shadowOf(sport).getNextStartedActivity());

		// a day later the level map checks the figures since the stage began
		stageBeganYesterday();
		AppConfig.setCompleteTag("isGetLevelInfo");
		LevelMainForm level = Robolectric.buildActivity(LevelMainForm.class).setup().get();
		// With the stage now begun yesterday, building the level map shows the feeling dialog
		// straight away.
		Dialog feel = ShadowDialog.getLatestDialog();
		((RadioGroup) feel.findViewById(R.id.radioGroup)).check(R.id.radio_general);
		feel.findViewById(R.id.saveFellBtn).performClick();
		Intent win = started(WinLoser.class);
		assertEquals(1, win.getIntExtra("winOrLoser", 0));
		assertEquals(2062, win.getIntExtra("passId", 0));
		WinLoser result = Robolectric.buildActivity(WinLoser.class, win).setup().get();
		result.findViewById(R.id.win_ok_btn).performClick();
		// Confirming on WinLoser saves the pass for stage 2, node 6.
		Map<String, Object> pass = PassInfoDAO.getInstance().getPassInfo().get(0);
		assertEquals(2, pass.get("stage"));
		assertEquals(6, pass.get("node"));
		// Handing WinLoser's result back to the level map moves the current node on to 7.
		shadowOf(level).receiveResult(win, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
		assertEquals(7, TasksDAO.getinstance().getCurrentLevel().get("node"));
	}

	@Test
	public void knowledgeAndRecipeNodesGoStraightToWinLoser() throws Exception {
		// from stage 5 a node takes stage 4's task but has no day record of its own: nothing to wait for
		assertNull(shadowOf(openNode(5, 13)).getNextStartedActivity());

		TaskNormalForm knowledge = (TaskNormalForm) openNode(2, 1);
		assertTrue(text(knowledge, R.id.showText).startsWith("持续20分钟以上"));
		knowledge.findViewById(R.id.x_points_right_btn).performClick();
		Intent win = started(WinLoser.class);
		assertEquals(2010, win.getIntExtra("passId", 0));
		// back on the win screen keeps the pass as its button does
		WinLoser result = Robolectric.buildActivity(WinLoser.class, win).setup().get();
		result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back sets the same result code 10 and saves the same pass as the win button.
		assertEquals(10, shadowOf(result).getResultCode());
		assertEquals(2010, PassInfoDAO.getInstance().getPassInfo().get(0).get("passId"));

		TaskTcmmenuForm recipe = (TaskTcmmenuForm) openNode(3, 10);
		// The recipe node shows its reward label and a non-empty dish name.
		assertEquals("中医药膳", text(recipe, R.id.reward_other_text));
		assertTrue(text(recipe, R.id.tea_name).length() > 0);
		recipe.findViewById(R.id.x_points_right_btn).performClick();
		// Passing the recipe node starts WinLoser with scene 19.
		assertEquals(19, started(WinLoser.class).getIntExtra("sceneId", 0));
	}
}
