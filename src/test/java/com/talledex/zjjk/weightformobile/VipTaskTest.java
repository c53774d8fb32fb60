/*
 * Runs the VIP daily-task screen against the test server. vipSince registers a user through Cmd01
 * and records a VIP purchase made a given number of days back, both through Cmd07 and in pay.db;
 * openTasks then starts TodayTaskForm and waits for its rows. The purchase's age picks the day of
 * the VIP month, and with it the five tasks, as the comments in each test list them. Helpers find
 * a row, tap it, pick a quiz option and read the coin balance from BaseDAO. The tests check that
 * tasks are kept in viptask.db, that coins are granted once, that rows launch their tools, and the
 * meal, TCM survey and period flows.
 */
package com.talledex.zjjk.weightformobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talledex.zjjk.RobolectricBase;
import com.talledex.zjjk.cmd.impl.Cmd01;
import com.talledex.zjjk.cmd.impl.Cmd07;
import com.talledex.zjjk.db.PayDAO;
import com.talledex.zjjk.db.SurveyDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.db.bean.VipTask;
import com.talledex.zjjk.db.dao.impl.VipTaskDaoImpl;
import com.talledex.zjjk.standin.User;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.Refresh;
import com.talledex.zjjk.vo.PayVo;
import com.talledex.zjjk.vo.UserVo;

import java.util.Calendar;
import java.util.List;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class VipTaskTest extends RobolectricBase {

	/**
	 * Milliseconds in a day, 24 × 60 × 60 × 1000. It is a long, so daysAgo * DAY and 28 * DAY are
	 * multiplied as longs and cannot overflow an int.
	 */
	private static final long DAY = 86400000L;
	/**
	 * Sum of the what codes of the messages that the two server commands post back; vipSince waits
	 * until it reaches 2. JUnit makes a new instance for each test, so it starts at 0 every time.
	 */
	private int answers;

	/**
	 * A registered man who bought the VIP month daysAgo days ago (the server's and pay.db's
	 * record), with the app's data files in place as MainForm leaves them.
	 */
	private void vipSince(int daysAgo) throws Exception {
		startServer();
		MainForm.init(app);
		AppUtil.syncAppDataFile();
		// The handler runs on the main looper, so answers grows only as that looper's messages are
		// handled.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers += msg.what;
			}
		};
		UserVo vo = UserDAO.getUserVo();
		// These profile values go to the server with the registration, and later tests find the
		// user there by IMEI.
		vo.sex = "1";
		vo.age = "30";
		vo.height = "170";
		vo.weight = "80";
		Cmd01.execute(vo, handler);
		PayVo vip = new PayVo();
		vip.payCode = "30000288518404";
		// daysAgo 2 puts the purchase 172,800,000 ms back, which is the third day of the VIP
		// month.
		vip.purchaseDate = System.currentTimeMillis() - daysAgo * DAY;
		Cmd07.execute(vip, handler);
		// Both answers must be in before the purchase is also stored locally. The assertion then
		// stops the test early if the local record does not make the user VIP.
		waitFor(() -> answers == 2);
		PayDAO.getinstance().insertShop(vip);
		assertTrue(PayDAO.getinstance().isVip());
	}

	/** TodayTaskForm as OpeningForm starts it, once its rows are shown. */
	private ActivityController<TodayTaskForm> openTasks() throws Exception {
		Intent intent = new Intent(app, TodayTaskForm.class).putExtra("isFirst", false);
		ActivityController<TodayTaskForm> c = Robolectric.buildActivity(TodayTaskForm.class, intent).setup();
		// The rows become visible only once the tasks have come in, so the first row turning
		// visible marks the screen as ready.
		waitFor(() -> c.get().findViewById(R.id.question_title1).getVisibility() == View.VISIBLE);
		return c;
	}

	private static View row(TodayTaskForm form, int n) {
		int[] ids = { R.id.question_title1, R.id.question_title2, R.id.question_title3, R.id.question_title4,
				R.id.question_title5 };
		// n counts from 1, so a value outside 1-5 throws ArrayIndexOutOfBoundsException.
		return form.findViewById(ids[n - 1]);
	}

	private static void tap(TodayTaskForm form, int n) {
		row(form, n).findViewById(R.id.vip_task_bg).performClick();
		// Idling runs the work that the click queued on the main looper before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Option i of question q in the row's expanded question panel. */
	private static View option(View row, int q, int i) {
		ListView list = (ListView) row.findViewById(R.id.ask_task_listview);
		// getChildAt counts the list's laid-out child views, so q indexes the questions as shown
		// on screen; i is the option's place in its answer group.
		ViewGroup group = (ViewGroup) list.getChildAt(q).findViewById(R.id.answer_group);
		return group.getChildAt(i);
	}

	private static int coins() {
		// With no coin value stored, the balance reads 0.
		return BaseDAO.getInt("coin", 0);
	}

	@Test
	public void vipStartShowsTheDaysTasksFromTheServerAndKeepsThem() throws Exception {
		vipSince(0);
		TodayTaskForm form = openTasks().get();
		// The five tasks come from the server on the first open and are written to viptask.db, in
		// the order the rows show them.
		List<VipTask> stored = new VipTaskDaoImpl(app).findAll();
		assertEquals(5, stored.size());
		assertEquals("今日任务(5项)", text(form, R.id.task_title_count));
		for (int n = 1; n <= 5; n++) {
			assertEquals(stored.get(n - 1).getTitle(), text(row(form, n), R.id.task_question_title));
		}
	}

	@Test
	public void quizGradedRightGrantsItsCoinsOnce() throws Exception {
		vipSince(1);
		ActivityController<TodayTaskForm> c = openTasks();
		TodayTaskForm form = c.get();
		// day 2: run target, TCM survey (not answered yet), tip, quiz, sport feel
		View quiz = row(form, 4);
		tap(form, 4);
		// Pressing OK before every question is answered shows a toast and grants nothing.
		quiz.findViewById(R.id.ok_imageButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您有未回答的问题", ShadowToast.getTextOfLatestToast());
		assertEquals(0, coins());

		// The first question takes its second option, and the second question takes options 0 and
		// 1 together as a multiple choice.
		option(quiz, 0, 1).performClick();
		option(quiz, 1, 0).performClick();
		option(quiz, 1, 1).performClick();
		quiz.findViewById(R.id.ok_imageButton).performClick();
		// OK is pressed twice but the balance is 10, not 20, because the grant is made once.
		quiz.findViewById(R.id.ok_imageButton).performClick();
		assertEquals(10, coins());
		// Pausing and stopping the first screen before opening another is what leaving it would
		// do.
		c.pause().stop();

		// the same day again: the tasks come from viptask.db, the quiz stays done
		form = openTasks().get();
		tap(form, 4);
		// Pressing OK on the reopened screen leaves the balance at 10, and the done mark stays on
		// the first question.
		row(form, 4).findViewById(R.id.ok_imageButton).performClick();
		assertEquals(10, coins());
		ListView list = (ListView) row(form, 4).findViewById(R.id.ask_task_listview);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_isok).getVisibility());
	}

	@Test
	public void launcherRowsOpenTheirScreenAndPayOnce() throws Exception {
		vipSince(0);
		// the first day: run target, height and weight, waist and hip, TCM survey, a tip
		TodayTaskForm form = openTasks().get();
		// After two taps, row 2 has launched Sc_BmiForm in BMI mode (id 1) and granted 10 coins.
		tap(form, 2);
		tap(form, 2);
		Intent bmi = shadowOf(app).getNextStartedActivity();
		assertEquals(Sc_BmiForm.class.getName(), bmi.getComponent().getClassName());
		assertEquals(1, bmi.getIntExtra("id", 0));
		assertEquals(10, coins());
		// Row 3 launches Sc_BodyTypeForm on one tap and brings the balance to 20.
		tap(form, 3);
		assertEquals(Sc_BodyTypeForm.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(20, coins());
	}

	@Test
	public void mealRowFetchesTheDaysThreeMealsAndShowsThem() throws Exception {
		vipSince(2);
		// the third day: run target, TCM survey, video, meals, weight
		TodayTaskForm form = openTasks().get();
		// with the server gone the waiting view closes, and the next tap fetches the meals again
		IntSupplier closes = () -> (int) shadowOf(app).getBroadcastIntents().stream()
				.filter(sent -> Refresh.REFRESHDIALOG.equals(sent.getAction())).count();
		// The count is taken before the server stops, so only a broadcast sent after the failed
		// tap ends the wait.
		int closed = closes.getAsInt();
		server.stop();
		tap(form, 4);
		waitFor(() -> closes.getAsInt() > closed);
		server.start();
		// With the server back, a second tap on the meal row fetches again and starts MealForm,
		// whose four lists must each be filled.
		tap(form, 4);
		MealForm meal = Robolectric.buildActivity(MealForm.class, started(MealForm.class)).setup().get();
		for (int id : new int[] { R.id.breakfast_listview, R.id.lunch_listview, R.id.dinner_listview,
				R.id.snack_listview }) {
			assertTrue(((ListView) meal.findViewById(id)).getAdapter().getCount() > 0);
		}
	}

	@Test
	public void tcmQuestionnaireSendsItsAnswersAndOpensTheReport() throws Exception {
		vipSince(0);
		TodayTaskForm form = openTasks().get();
		// On the first day row 4 is the TCM survey, and tapping it opens TCMWenjuanForm.
		tap(form, 4);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(TCMWenjuanForm.class.getName(), intent.getComponent().getClassName());

		TCMWenjuanForm survey = Robolectric.buildActivity(TCMWenjuanForm.class, intent).setup().get();
		ListView options = (ListView) survey.findViewById(R.id.n_wenjuan_listview);
		assertEquals("8", text(survey, R.id.n_alltotal_text));
		for (int page = 1; page <= 8; page++) {
			// The main looper is idled on each page before an option is picked, so that page's
			// options are laid out.
			shadowOf(Looper.getMainLooper()).idle();
			// 经常 on the fourth question (腹部肥满), 没有 elsewhere
			options.getChildAt(page == 4 ? 3 : 0).findViewById(R.id.n_answer_check).performClick();
			survey.findViewById(R.id.n_continue_btn).performClick();
		}
		Intent report = started(WebViewForm.class);
		// The last page opens WebViewForm with the URL stored under the zhongyiurl setting.
		assertEquals(UserDAO.getSettingString("zhongyiurl", ""), report.getStringExtra("url"));
		User user = server.findUser(IMEI);
		assertEquals(8, user.surveyAnswers.get(10L).size());
		assertEquals("4", user.surveyAnswers.get(10L).get(193L));
		assertEquals("4", SurveyDAO.getAnswerById(10, 193));
		// the next start leaves the answered constitution.db as it is
		AppUtil.syncAppDataFile();
		assertEquals("4", SurveyDAO.getAnswerById(10, 193));

		WebViewForm web = Robolectric.buildActivity(WebViewForm.class, report).setup().get();
		WebView view = (WebView) web.findViewById(R.id.myWebView);
		// The report screen loads the URL it was given into its WebView.
		assertEquals(report.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void periodFormRefusesAnEmptyFieldThenSendsTheDays() throws Exception {
		vipSince(0);
		Sc_Period form = Robolectric.buildActivity(Sc_Period.class).setup().get();
		// With the timedate field tapped but the cycle length empty, calculating shows a toast and
		// starts nothing.
		form.findViewById(R.id.timedate).performClick();
		form.findViewById(R.id.calc_period).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入你多长时间来一次例假!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());

		// a period that began today: the next begins in 28 days
		Calendar today = Calendar.getInstance();
		((TextView) form.findViewById(R.id.timedate)).setText((today.get(Calendar.MONTH) + 1) + "." + today.get(Calendar.DAY_OF_MONTH));
		((TextView) form.findViewById(R.id.howlong)).setText("28");
		((TextView) form.findViewById(R.id.comtinue_day)).setText("5");
		// With all fields set, calculating starts TodayTaskForm, finishes this form and shows the
		// current phase.
		form.findViewById(R.id.calc_period).performClick();
		started(TodayTaskForm.class);
		assertTrue(form.isFinishing());
		assertTrue(text(form, R.id.text).startsWith("您当前处于："));
		// LevelMainForm no longer asks for the period
		assertFalse(BaseDAO.getBoolean(Sc_Period.ISSETPERIOD, true));
		AppUtil.clearHMS(today);
		// The server stores the next start as today after clearHMS plus 28 days in milliseconds.
		assertEquals(today.getTimeInMillis() + 28 * DAY, server.findUser(IMEI).nextPeriod);
	}
}
