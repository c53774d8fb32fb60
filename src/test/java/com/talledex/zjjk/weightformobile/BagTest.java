/*
 * Drives BagForm with tools placed in the database by TasksDAO, taps grid cells through their
 * adapters, presses dialog buttons, and checks the screen each use starts. Some tools fetch from
 * the server startServer brings up. One test supplies its own server whose clock can be moved a
 * day ahead so that a trial expires. Screens the bag starts are only recorded by the shadow, so
 * tests build them with Robolectric from the recorded intent.
 */
package com.talledex.zjjk.weightformobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import com.talledex.zjjk.RobolectricBase;
import com.talledex.zjjk.cmd.impl.Cmd09;
import com.talledex.zjjk.db.PayDAO;
import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.db.bean.Food;
import com.talledex.zjjk.standin.StandInServer;
import com.talledex.zjjk.standin.User;
import com.talledex.zjjk.standin.UserCommands;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bag (LevelMainForm "bag"): owned tools and what using each one starts. */
public class BagTest extends RobolectricBase {

	/**
	 * Set by the test and read by the server's now(), so it is volatile and the server sees the
	 * change.
	 */
	private volatile long clockShift;

	private BagForm bag() {
		return Robolectric.buildActivity(BagForm.class, new Intent(app, BagForm.class)).setup().get();
	}

	/** Taps cell i of a grid; returns the screen it starts, or null. */
	private static Intent use(BagForm bag, int grid, int i) {
		GridView g = (GridView) bag.findViewById(grid);
		// getView builds the cell as the grid would; clicking it runs the cell's listener, and
		// idling the looper runs whatever that listener posted.
		g.getAdapter().getView(i, null, g).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(bag).getNextStartedActivity();
	}

	/** Presses the button of the bag's text dialog ("使用"). */
	private static Intent confirm(BagForm bag) {
		ShadowDialog.getLatestDialog().findViewById(R.id.saveBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(bag).getNextStartedActivity();
	}

	private static String name(Intent i) {
		// Keeps only the name after the last dot, so ".weightformobile.Sc_BmiForm" gives
		// "Sc_BmiForm".
		return i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	@Test
	public void eachOwnedToolStartsItsScreen() throws Exception {
		TasksDAO.getinstance().updateAllTools(); // every tool, never expiring
		BagForm bag = bag();
		String tools = "";
		for (int i = 0; i < 8; i++) { // 1, 2, 3, 7, 8, 15, 20, 28
			tools += name(use(bag, R.id.bag_tool_gridview, i)) + " ";
		}
		// Tools 1 and 2 both open Sc_BmiForm.
		assertEquals("Sc_BmiForm Sc_BmiForm Sc_NormalForm Sc_BodyTypeForm RemindForm Sc_MealQueryForm Sc_SportHeat Sc_FoodMeasure ",
				tools);
		// Sport cell 0 is tool 4, a text screen given its id and title.
		Intent text = use(bag, R.id.bag_sport_gridview, 0);
		assertEquals(4, text.getIntExtra("id", 0));
		assertEquals("运动注意事项", text.getStringExtra("title"));
		assertEquals("TCMWenjuanForm", name(use(bag, R.id.bag_other_gridview, 1)));

		// 23 大象腿: a picker of its 3 clips, then the player
		assertNull(use(bag, R.id.bag_sport_gridview, 7));
		Dialog picker = ShadowDialog.getLatestDialog();
		GridView clips = (GridView) picker.findViewById(R.id.sc_voide_grid);
		assertEquals(3, clips.getAdapter().getCount());
		// Clip cell 1 is the second clip, passed on as VOIDEID 2 together with tool id 23.
		clips.getAdapter().getView(1, null, clips).performClick();
		Intent video = shadowOf(bag).getNextStartedActivity();
		assertEquals("Sc_VoideForm", name(video));
		assertEquals(23, video.getIntExtra(Sc_VoideForm.ID, 0));
		assertEquals(2, video.getIntExtra(Sc_VoideForm.VOIDEID, 0));
	}

	@Test
	public void aBoughtToolShowsItsTimeLeftFirst() {
		// The bought tool 9 lands in the sport grid and leaves the tool grid empty.
		TasksDAO.getinstance().buyTool(9);
		BagForm bag = bag();
		assertEquals(1, ((GridView) bag.findViewById(R.id.bag_sport_gridview)).getAdapter().getCount());
		assertEquals(0, ((GridView) bag.findViewById(R.id.bag_tool_gridview)).getAdapter().getCount());
		assertNull(use(bag, R.id.bag_sport_gridview, 0));
		String left = text(ShadowDialog.getLatestDialog(), R.id.showTextDialog);
		// Using it first shows a time left under 30 days; confirming then starts the screen with
		// id 9.
		assertTrue(left, left.matches("此道具将在29天\\d+小时后到期!"));
		assertEquals(9, confirm(bag).getIntExtra("id", 0));
	}

	@Test
	public void theOneDayTrialMakesTheUserVipForThatDayOnly() throws Exception {
		server = new StandInServer() {
			@Override
			public long now() {
				return super.now() + clockShift;
			}
		};
		server.start();
		TasksDAO.getinstance().updateSceneToolsNum(6, 1); // won as a level reward
		BagForm bag = bag();
		use(bag, R.id.bag_other_gridview, 0);
		confirm(bag); // the time-left dialog: use it
		confirm(bag); // the trial's own dialog: use it
		waitFor(() -> PayDAO.getinstance().isVip());
		assertEquals(1, SettingDAO.getCommonInt("VipType", 0));
		// The single trial is used up, so the other grid is now empty.
		assertEquals(0, ((GridView) bag.findViewById(R.id.bag_other_gridview)).getAdapter().getCount());
		// The server's user record is read under the server's lock, since the server side changes
		// it too.
		synchronized (server) {
			assertEquals(UserCommands.TRIAL_CODE, server.findUser(IMEI).subscriptions.get(0).code);
		}

		clockShift = TimeUnit.DAYS.toMillis(1); // the next day the server parameters drop it
		Cmd09.execute();
		// Cmd09 after the shift ends VIP and sets VipType back to 0.
		waitFor(() -> !PayDAO.getinstance().isVip());
		assertEquals(0, SettingDAO.getCommonInt("VipType", 1));
	}

	@Test
	public void recipeTeaAndTcmMenuComeFromTheServerForTheStoredProfile() throws Exception {
		startServer();
		// Buys meal tools 11, 14 and 19, so meal cells 0, 1 and 2 hold tea, recipe and TCM menu.
		for (int id : new int[] { 11, 14, 19 }) {
			TasksDAO.getinstance().buyTool(id);
		}
		BagForm bag = bag();
		use(bag, R.id.bag_meal_gridview, 1);
		// The recipe tool opens RefreshDialog; while the server holds no profile for the user, the
		// fetch ends in the failure toast.
		assertEquals("RefreshDialog", name(confirm(bag)));
		waitFor(() -> "获取信息失败!".equals(ShadowToast.getTextOfLatestToast()));

		synchronized (server) {
			// Giving the server's user a profile lets the next fetches be answered.
			User u = server.user(IMEI);
			u.sex = 2;
			u.age = 30;
			u.height = 165;
			u.weight = 70;
		}
		// MealForm is built from the intent fetched waited for, and it shows the server's menu: 2
		// breakfast, 3 lunch and 1 snack items.
		MealForm meal = Robolectric.buildActivity(MealForm.class, fetched(bag, 1, MealForm.class)).setup().get();
		ListView breakfast = (ListView) meal.findViewById(R.id.breakfast_listview);
		assertEquals(2, breakfast.getAdapter().getCount());
		assertEquals(3, ((ListView) meal.findViewById(R.id.lunch_listview)).getAdapter().getCount());
		assertEquals(1, ((ListView) meal.findViewById(R.id.snack_listview)).getAdapter().getCount());
		// Tapping a breakfast row shows a dialog whose food name begins the row's text, followed
		// by a colon.
		breakfast.performItemClick(breakfast.getAdapter().getView(0, null, breakfast), 0, 0);
		String food = text(ShadowDialog.getLatestDialog(), R.id.food_name);
		assertTrue(text(breakfast.getAdapter().getView(0, null, breakfast), R.id.meal_name).startsWith(food + ":"));
		// a row handed back for reuse shows its new food
		Food second = (Food) breakfast.getAdapter().getItem(1);
		// Passing row 0's view as convertView for position 1 checks that a reused view is rebound
		// to food 1.
		View reused = breakfast.getAdapter().getView(1, breakfast.getAdapter().getView(0, null, breakfast), breakfast);
		assertTrue(text(reused, R.id.meal_name).startsWith(second.getFoodname() + ":"));

		TeaFrom tea = Robolectric.buildActivity(TeaFrom.class, fetched(bag, 0, TeaFrom.class)).setup().get();
		assertEquals("决明子茶", text(tea, R.id.tea_name)); // BMI 25.7
		TcmmenuFrom tcm = Robolectric.buildActivity(TcmmenuFrom.class, fetched(bag, 2, TcmmenuFrom.class)).setup().get();
		assertEquals("中医药膳", text(tcm, R.id.title));
		assertEquals("山楂荷叶粥", text(tcm, R.id.tea_name));
	}

	/** Uses meal tool i (11 tea, 14 recipe, 19 TCM menu); the server's answer starts screen. */
	private Intent fetched(BagForm bag, int i, Class<? extends Activity> screen) throws Exception {
		use(bag, R.id.bag_meal_gridview, i);
		// Unlike confirm, the started screen is not read at once; started waits until the server's
		// answer has started it.
		ShadowDialog.getLatestDialog().findViewById(R.id.saveBtn).performClick();
		return started(screen);
	}

	@Test
	public void anExerciseVideoIsDownloadedThenPlayed() throws Exception {
		Intent intent = new Intent(app, Sc_VoideForm.class).putExtra(Sc_VoideForm.ID, 25)
				.putExtra(Sc_VoideForm.VOIDEID, 2).putExtra(Sc_VoideForm.TITLE, "练出上围曲线");
		Sc_VoideForm form = Robolectric.buildActivity(Sc_VoideForm.class, intent).setup().get();
		// no server: the download fails
		waitFor(() -> form.findViewById(R.id.refreImage).getVisibility() == View.VISIBLE);
		assertEquals("加载失败，请保持网络畅通！", ShadowToast.getTextOfLatestToast());

		startServer();
		form.findViewById(R.id.refreImage).performClick();
		String file = AppUtil.VIDEO_PATH + "v5-2-m.mp4"; // sex 1
		waitFor(() -> file.equals(shadowOf((VideoView) form.findViewById(R.id.video_view)).getVideoURIString()));
		// The downloaded file is the one the VideoView plays, and it is not empty.
		assertTrue(new File(file).length() > 0);
	}

	@Test
	public void aBodyPartVideoPlaysFromTheOtherHost() throws Exception {
		startServer();
		LocalBodyForm areas = Robolectric.buildActivity(LocalBodyForm.class).setup().get();
		// Body area two opens LocalBodyItemForm, which is then built from the recorded intent.
		areas.findViewById(R.id.localBodyTwo).performClick();
		Intent item = shadowOf(areas).getNextStartedActivity();
		LocalBodyItemForm form = Robolectric.buildActivity(LocalBodyItemForm.class, item).setup().get();
		// The area has 4 clips; next moves to the second, v2-2.mp4, and the counter then reads 2.
		assertEquals("4", text(form, R.id.countNumber));
		playing(form, "v2-1.mp4");
		form.findViewById(R.id.nextBtn).performClick();
		playing(form, "v2-2.mp4");
		assertEquals("2", text(form, R.id.currNumber));
	}

	private static void playing(LocalBodyItemForm form, String file) throws Exception {
		// Waits until the VideoView's URI is the given file under VIDEO_PATH.
		waitFor(() -> (AppUtil.VIDEO_PATH + file).equals(
				shadowOf((VideoView) form.findViewById(R.id.video_view)).getVideoURIString()));
	}
}
