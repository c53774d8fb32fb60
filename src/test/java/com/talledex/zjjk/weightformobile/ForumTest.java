package com.talledex.zjjk.weightformobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talledex.zjjk.RobolectricBase;
import com.talledex.zjjk.cmd.impl.Cmd05;
import com.talledex.zjjk.cmd.impl.Cmd1e;
import com.talledex.zjjk.cmd.impl.Cmd34;
import com.talledex.zjjk.cmd.impl.Cmd35;
import com.talledex.zjjk.cmd.impl.Cmd44;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.db.TellUsDAO;
import com.talledex.zjjk.standin.SportCommands;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.Refresh;
import com.talledex.zjjk.vo.ChatVo;
import com.talledex.zjjk.vo.PostVo;
import com.talledex.zjjk.vo.SensorDataVo;

import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ForumTest extends RobolectricBase {

	/**
	 * Pops the oldest intent the activity started that has not yet been read, so two calls in a
	 * row return two different starts, and null once none are left.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The adapter behind a list, without PullDownView's footer. */
	private static ListAdapter rows(ListView list) {
		// A list with a footer hands out a HeaderViewListAdapter whose count includes the footer,
		// so the wrapped adapter is returned to count and render data rows only; a plain list's
		// adapter is returned as it is.
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Condition for waitFor that is read afresh on every poll, because the screens load their rows
	 * asynchronously; true once exactly n data rows are shown.
	 */
	private static Callable<Boolean> rowCount(ListView list, int n) {
		return () -> rows(list).getCount() == n;
	}

	/** Sends a post from SendPostsForm, started the way PostsForm starts it. */
	private void sendPost(Intent intent, String title, String content) throws Exception {
		// The form is built straight from the caller's intent, so that intent must carry the
		// section extras the post is meant for.
		SendPostsForm send = Robolectric.buildActivity(SendPostsForm.class, intent).setup().get();
		((EditText) send.findViewById(R.id.c_title_edit)).setText(title);
		((EditText) send.findViewById(R.id.c_content_edit)).setText(content);
		send.findViewById(R.id.send_post_btn).performClick();
		// The click shows the RefreshDialog overlay first; the form only finishes after the server
		// answers, and the success toast is checked after that.
		assertEquals(RefreshDialog.class.getName(), next(send).getComponent().getClassName());
		waitFor(() -> send.isFinishing());
		assertEquals("发帖成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postShowsInItsSectionAndItsCount() throws Exception {
		// Gives the test device a nickname on the server so author lines on later screens can show
		// it.
		startServer().user(IMEI).nickname = "小明";
		ActivityController<PostsMain> main = Robolectric.buildActivity(PostsMain.class).setup();
		// This entry of the main forum screen starts the section list; its intent is replayed into
		// a real PostsForm.
		main.get().findViewById(R.id.layout2).performClick();
		ActivityController<PostsForm> posts = Robolectric.buildActivity(PostsForm.class, next(main.get())).setup();
		assertEquals("运动分享", text(posts.get(), R.id.gerenId));
		// The send button passes the section's own intent on to SendPostsForm, so the post lands
		// in this section.
		posts.get().findViewById(R.id.n_send_post).performClick();
		sendPost(next(posts.get()), "早饭吃什么", "一个鸡蛋一杯奶");

		// Pausing and resuming makes the section reload its list; the new post is the only row and
		// has no replies yet.
		posts.pause().resume();
		ListView list = ((com.talledex.zjjk.view.PullDownView) posts.get().findViewById(R.id.pull_down_view)).getListView();
		waitFor(rowCount(list, 1));
		View row = rows(list).getView(0, null, list);
		assertEquals("标题：早饭吃什么", text(row, R.id.post_title));
		assertEquals("0", text(row, R.id.reply_number));

		// Resuming the main screen reloads the per-section counts, which must count the post under
		// sportText only and leave loseWightText at 0.
		main.pause().resume();
		waitFor(() -> text(main.get(), R.id.sportText).equals("1"));
		assertEquals("0", text(main.get(), R.id.loseWightText));
	}

	@Test
	public void replyShowsUnderThePost() throws Exception {
		startServer().user(IMEI).nickname = "小明";
		// Posts straight into section 50 without the main screen; the same postId extra then opens
		// that section's list.
		sendPost(new Intent(app, SendPostsForm.class).putExtra("postId", 50), "第一周", "瘦了两斤");
		Intent section = new Intent(app, PostsForm.class).putExtra("postId", 50);
		PostsForm posts = Robolectric.buildActivity(PostsForm.class, section).setup().get();
		ListView list = ((com.talledex.zjjk.view.PullDownView) posts.findViewById(R.id.pull_down_view)).getListView();
		waitFor(rowCount(list, 1));
		// Tapping the row starts PostsContentForm with the post's extras, which next picks up
		// below.
		list.performItemClick(rows(list).getView(0, null, list), 0, 0);

		ActivityController<PostsContentForm> content = Robolectric.buildActivity(PostsContentForm.class, next(posts)).setup();
		waitFor(() -> text(content.get(), R.id.content).equals("内容：瘦了两斤"));
		assertEquals("来自\t小明", text(content.get(), R.id.c_user));
		content.get().findViewById(R.id.n_send_post).performClick();
		ReplyForm reply = Robolectric.buildActivity(ReplyForm.class, next(content.get())).setup().get();
		EditText edit = (EditText) reply.findViewById(R.id.c_content_edit);
		// The reply box opens already filled with a reply-to prefix.
		assertEquals("回复@楼主：", edit.getText().toString());
		// append rather than setText keeps that prefix in the sent reply, as the final check on
		// the stored reply shows.
		edit.append("坚持就好");
		reply.findViewById(R.id.send_post_btn).performClick();
		waitFor(() -> reply.isFinishing());
		assertEquals("回复成功！", ShadowToast.getTextOfLatestToast());

		// Resuming the post screen reloads its replies from the server; the one reply carries the
		// same author line as the post.
		content.pause().resume();
		ListView replies = (ListView) content.get().findViewById(R.id.myListView);
		waitFor(rowCount(replies, 1));
		View row = rows(replies).getView(0, null, replies);
		assertEquals("回复@楼主：坚持就好", text(row, R.id.c_reply_content));
		assertEquals("来自\t小明", text(row, R.id.c_user));
	}

	@Test
	public void postOnTheSecondPageOpens() throws Exception {
		startServer();
		// 21 posts are one more than the 20 rows of the first page, so the second page holds
		// exactly one.
		for (int i = 1; i <= 21; i++) {
			sendAs(IMEI, vo(0, 52, "第" + i + "帖", "内容" + i));
		}
		PostsForm posts = Robolectric.buildActivity(PostsForm.class,
				new Intent(app, PostsForm.class).putExtra("postId", 52)).setup().get();
		ListView list = ((com.talledex.zjjk.view.PullDownView) posts.findViewById(R.id.pull_down_view)).getListView();
		// The first page must be full at 20 rows before the footer's load-more view is tapped.
		waitFor(rowCount(list, 20));
		// 更多, PullDownView's footer
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		((ViewGroup) all.getView(all.getCount() - 1, null, list)).getChildAt(0).performClick();
		// The second page replaces the first rather than being added to it: the list drops to the
		// single remaining post.
		waitFor(rowCount(list, 1));
		// The row's title is read before the tap so that the opened content can be matched to it.
		String title = text(rows(list).getView(0, null, list), R.id.post_title);
		list.performItemClick(rows(list).getView(0, null, list), 0, 0);

		PostsContentForm content = Robolectric.buildActivity(PostsContentForm.class, next(posts)).setup().get();
		// Stripping non-digits from the title leaves the post's number; a title holding 第21帖 gives
		// 21, whose content was sent as 内容21. This proves that the tap on the second page opened
		// that very post.
		waitFor(() -> text(content, R.id.content).equals("内容：内容" + title.replaceAll("\\D", "")));
	}

	@Test
	public void aNextPageThatFailsToLoadCanBeAskedForAgain() throws Exception {
		startServer();
		// One post in section 51, opened once only to learn the id the list hands on.
		sendAs(IMEI, vo(0, 51, "十条回复", "内容"));
		PostsForm posts = Robolectric.buildActivity(PostsForm.class,
				new Intent(app, PostsForm.class).putExtra("postId", 51)).setup().get();
		ListView list = ((com.talledex.zjjk.view.PullDownView) posts.findViewById(R.id.pull_down_view)).getListView();
		waitFor(rowCount(list, 1));
		list.performItemClick(rows(list).getView(0, null, list), 0, 0);
		// The id extra of the intent the tap started is the post's id, used below as the reply
		// target.
		Intent open = next(posts);
		for (int i = 1; i <= 10; i++) {
			// Ten replies are enough for the content screen to show its bottom load-more bar,
			// which the wait below checks.
			sendAs(IMEI, vo(open.getIntExtra("id", 0), 51, "", "回复" + i));
		}
		PostsContentForm content = Robolectric.buildActivity(PostsContentForm.class, open).setup().get();
		waitFor(() -> content.findViewById(R.id.c_bottom).getVisibility() == View.VISIBLE);
		// With the server stopped the next-page request fails; the bar must fall back to its
		// tap-to-load label and hide its spinner, so the reader can ask again.
		server.stop();
		content.findViewById(R.id.c_text_b).performClick();
		waitFor(() -> text(content, R.id.c_text_b).equals("点击加载下一页"));
		assertEquals(View.GONE, content.findViewById(R.id.c_loading_b).getVisibility());
	}

	@Test
	public void emptyPostOrReplyIsRefused() {
		SendPostsForm send = Robolectric.buildActivity(SendPostsForm.class,
				new Intent(app, SendPostsForm.class).putExtra("postId", 52)).setup().get();
		send.findViewById(R.id.send_post_btn).performClick();
		// Runs the toast the click posted before it is read back.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请您输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.c_title_edit)).setText("午饭");
		send.findViewById(R.id.send_post_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请您输入内容", ShadowToast.getTextOfLatestToast());
		// Neither refusal started the sending overlay or any other screen.
		assertNull(next(send));

		ReplyForm reply = Robolectric.buildActivity(ReplyForm.class, new Intent(app, ReplyForm.class)
				.putExtra("symptom", 52).putExtra("postID", 1)).setup().get();
		((EditText) reply.findViewById(R.id.c_content_edit)).setText("  ");
		// Content of blank spaces counts as none: the reply is refused with the same toast as an
		// empty post.
		reply.findViewById(R.id.send_post_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请您输入内容", ShadowToast.getTextOfLatestToast());
		// The button stays enabled and the form stays open, so the user can correct the text and
		// send again.
		assertTrue(reply.findViewById(R.id.send_post_btn).isEnabled());
		assertNull(next(reply));
		assertFalse(reply.isFinishing());
	}

	private static Callable<Boolean> chatRows(int n) {
		// Counts messages in the local chat store rather than in the list, so it also sees
		// messages saved by commands that run without a screen.
		return () -> TellUsDAO.getInstance().getAllMessage().size() == n;
	}

	/**
	 * Types into the message box and presses send; the list grows at once, before the server
	 * answers, as the count right after the call shows.
	 */
	private static void say(TellUs tell, String message) {
		((EditText) tell.findViewById(R.id.n_msg_edit)).setText(message);
		tell.findViewById(R.id.n_tellme_button).performClick();
	}

	@Test
	public void feedbackFromTellUsGetsTheReplyOnce() throws Exception {
		startServer();
		ActivityController<TellUs> controller = Robolectric.buildActivity(TellUs.class).setup();
		TellUs tell = controller.get();
		ListView list = (ListView) tell.findViewById(R.id.n_msg_listview);
		assertEquals(1, rows(list).getCount()); // the greeting
		// the poll of the screen's start is served first, or it may fetch the reply below
		waitFor(() -> server.findUser(IMEI) != null);
		say(tell, "计步不准");
		assertEquals(2, rows(list).getCount());
		waitFor(chatRows(2));

		// back on the screen the poll runs at once, as it does every 60 s
		controller.pause().resume();
		// The server's reply arrives as the third stored message.
		waitFor(chatRows(3));
		ChatVo answer = TellUsDAO.getInstance().getAllMessage().get(2);
		// The reply is stored with user 0, and its text quotes the feedback it answers.
		assertEquals(0, answer.user);
		assertTrue(answer.message.contains("计步不准"));
		waitFor(rowCount(list, 3));
		View row = rows(list).getView(2, null, list);
		// The row's date must read digits, 月, digits, a space, then a two-digit hour and minute.
		assertTrue(text(row, R.id.n_tellme_date).matches("\\d+月\\d+ \\d\\d:\\d\\d"));

		// A second feedback and a second poll must bring only the new reply; counting copies of
		// the first answer shows the earlier reply was not stored again.
		say(tell, "能加个体重曲线吗");
		waitFor(chatRows(4));
		controller.pause().resume();
		waitFor(chatRows(5));
		int copies = 0;
		for (ChatVo vo : TellUsDAO.getInstance().getAllMessage()) {
			copies += vo.message.equals(answer.message) ? 1 : 0;
		}
		assertEquals(1, copies);
		controller.pause();
	}

	@Test
	public void repliesFetchedWithoutAScreenAreKept() throws Exception {
		// MainForm polls Cmd35 at start with no handler
		startServer();
		// Sends feedback through Cmd34 and waits until the server holds a reply for it before
		// polling.
		Cmd34.execute(new Handler(Looper.getMainLooper()), 2, "字太小");
		waitFor(() -> server.findUser(IMEI) != null && !server.findUser(IMEI).feedbackReplies.isEmpty());
		// With a null handler Cmd35 must still store the fetched reply, which both the store count
		// and the quoted text confirm.
		Cmd35.execute(null);
		waitFor(chatRows(2));
		assertTrue(TellUsDAO.getInstance().getAllMessage().get(1).message.contains("字太小"));
	}

	/**
	 * An id of 0 marks a new post for sendAs; any other id is the post being replied to.
	 */
	private static PostVo vo(long id, int symptom, String title, String content) {
		PostVo vo = new PostVo();
		vo.id = id;
		vo.symptom = symptom;
		vo.title = title;
		vo.content = content;
		return vo;
	}

	private String notice() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears older notifications so that the first one after Cmd44 is the one this call
		// caused.
		nm.cancelAll();
		Cmd44.execute();
		waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		return shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT);
	}

	/** Sends a post (postid 0) or a reply from the device whose imei is given. */
	private void sendAs(String imei, PostVo vo) throws Exception {
		// Sets the device identity globally for every later command, not just this one, so callers
		// must restore IMEI themselves.
		AppUtil.imei = imei;
		// A one-element array lets the anonymous handler set a flag that the lambda below can
		// read.
		boolean[] done = new boolean[1];
		Cmd1e.execute(vo, vo.id == 0, new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				// Only what == 1 counts as done; any other answer leaves waitFor polling.
				done[0] = msg.what == 1;
			}
		});
		waitFor(() -> done[0]);
	}

	@Test
	public void noticesTellOfNewRepliesToMyPostsAndOfFeedbackReplies() throws Exception {
		startServer();
		String other = "860000000000002";
		sendAs(IMEI, vo(0, 51, "跳绳", "每天一千下"));
		// Relies on the fresh server giving the first post id 1. The notice below counts one new
		// reply, so the author's own reply is left out and only the other device's reply counts.
		sendAs(IMEI, vo(1, 51, "", "我自己先顶"));
		sendAs(other, vo(1, 51, "", "厉害"));
		// Restores the test device before its own feedback and notice poll.
		AppUtil.imei = IMEI;
		Cmd34.execute(new Handler(Looper.getMainLooper()), 2, "希望多些食谱");
		waitFor(() -> server.findUser(IMEI) != null && !server.findUser(IMEI).feedbackReplies.isEmpty());
		assertEquals("您的帖子有1条新回复，客服回复了您的反馈", notice());

		// After the first notice only replies made since then count, and the feedback reply that
		// was already reported is left out.
		sendAs(other, vo(1, 51, "", "加油"));
		AppUtil.imei = IMEI;
		assertEquals("您的帖子有1条新回复", notice());
	}

	@Test
	public void announcementFromTheServerShowsOnceFromTheShowButton() throws Exception {
		// the server hands it on with the answer to the day's first sport upload
		startServer();
		// A sport row dated today gives Cmd05 something to upload as the day's first sport data.
		SensorDataVo row = new SensorDataVo();
		row.sTime = 36000;
		// formatDate2 renders today as a digit-only string, which is parsed into the integer that
		// cDate holds.
		row.cDate = Integer.parseInt(AppUtil.formatDate2(new Date()));
		row.energy = 12;
		SensorDAO.getInstance().save(row);
		Cmd05.execute();
		waitFor(() -> server.findUser(IMEI) != null && server.findUser(IMEI).announced == 1);
		// Lets the remaining command work finish so the announcement is stored before the level
		// screen reads it.
		awaitCommands();

		LevelMainForm level = Robolectric.buildActivity(LevelMainForm.class).setup().get();
		level.findViewById(R.id.show).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(SportCommands.ANNOUNCEMENTS[0][0], text(dialog, R.id.text_title));
		assertEquals("公告内容:" + SportCommands.ANNOUNCEMENTS[0][1], text(dialog, R.id.text_content));
		dialog.findViewById(R.id.close).performClick();
		assertFalse(dialog.isShowing());

		// The announcement is shown only once; a second tap finds none and shows a toast instead.
		level.findViewById(R.id.show).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("没有新公告。", ShadowToast.getTextOfLatestToast());

		level.findViewById(R.id.post).performClick();
		assertEquals(PostsMain.class.getName(), next(level).getComponent().getClassName());
	}

	@Test
	public void tipsCloseOnTap() {
		ShowTipsForm tips = Robolectric.buildActivity(ShowTipsForm.class,
				new Intent(app, ShowTipsForm.class).putExtra("tips", "多喝水")).setup().get();
		// The form indents the tip with three tabs.
		assertEquals("\t\t\t多喝水", text(tips, R.id.tips));
		tips.findViewById(R.id.tips).performClick();
		assertTrue(tips.isFinishing());
	}

	@Test
	public void refreshOverlayAnimatesUntilClosed() {
		RefreshDialog dialog = Robolectric.buildActivity(RefreshDialog.class,
				new Intent(app, RefreshDialog.class)).setup().get();
		AnimationDrawable ad = (AnimationDrawable) dialog.findViewById(R.id.refresh_img).getBackground();
		// The overlay's background is a three-frame animation that is already running once the
		// activity is set up.
		assertEquals(3, ad.getNumberOfFrames());
		assertTrue(ad.isRunning());
		assertFalse(dialog.isFinishing());
		// Closing goes through the application context, not through the dialog itself; the looper
		// is idled so that any posted work runs before the check.
		Refresh.close(app);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isFinishing());
	}
}
