package com.talledex.zjjk.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the app's backend server: the forum and the feedback chat. The forum is
 * shared by all users, in sections 50 (减肥心得), 51 (运动分享) and 52 (饮食分享): post counts per
 * section (0x1F), a section's posts newest first, 20 a page (0x1C), a post with a page of its
 * replies, 10 a page, newest first (0x1D), a new post or a reply (0x1E). Feedback: each queued
 * reply once (0x35) and the user's pending notices (0x44). Authors are the nicknames stored by
 * 0x01; times are "yyyyMMdd HH:mm". Post and reply ids come from one counter, so every id is unique.
 * The replies are queued by the feedback command (0x34) of LevelCommands.
 */
public class ForumCommands {

	public static final int[] SECTIONS = { 50, 51, 52 };
	public static final int POSTS_PER_PAGE = 20;
	public static final int REPLIES_PER_PAGE = 10;

	/** A post, or a reply (no section, no replies of its own). */
	static class Entry {
		long id;
		int symptom;
		String title;
		String content;
		String username;
		String authorImei;
		long time;
		final List<Entry> replies = new ArrayList<Entry>();
	}

	private final StandInServer server;
	/** oldest first */
	private final List<Entry> posts = new ArrayList<Entry>();
	private long lastId;

	private ForumCommands(StandInServer server) {
		this.server = server;
	}

	public static void addTo(StandInServer server) {
		final ForumCommands c = new ForumCommands(server);
		server.register(0x1F, c::counts);
		server.register(0x1C, c::postPage);
		server.register(0x1D, c::postContent);
		server.register(0x1E, c::send);
		server.register(0x35, c::feedbackReplies);
		server.register(0x44, c::notices);
	}

	/** 0x1F: {"postlist":[{symptom, postnum}]} for every section. */
	JSONObject counts(User u, JSONObject req) throws Exception {
		JSONArray list = new JSONArray();
		for (int symptom : SECTIONS) {
			list.put(new JSONObject().put("symptom", symptom).put("postnum", section(symptom).size()));
		}
		return StandInServer.ok("ok").put("postlist", list);
	}

	/** 0x1C: page "pagenum" (from 1) of section "symptom", newest first; past the end an empty list. */
	JSONObject postPage(User u, JSONObject req) throws Exception {
		int symptom = req.optInt("symptom", 0);
		int page = req.optInt("pagenum", 1);
		if (!isSection(symptom)) {
			return StandInServer.fail("没有这个分论坛");
		}
		if (page < 1) {
			return StandInServer.fail("页码有误");
		}
		List<Entry> list = newestFirst(section(symptom));
		JSONArray arr = new JSONArray();
		for (int i = (page - 1) * POSTS_PER_PAGE; i < Math.min(list.size(), page * POSTS_PER_PAGE); i++) {
			Entry p = list.get(i);
			arr.put(new JSONObject().put("postid", p.id).put("replynum", p.replies.size()).put("title", p.title)
					.put("username", p.username).put("time", time(p.time)));
		}
		return StandInServer.ok("ok").put("postlist", arr);
	}

	/** 0x1D: "question" = post "postid", "replylist" = page "pagenum" of its replies, newest first. */
	JSONObject postContent(User u, JSONObject req) throws Exception {
		Entry p = find(req.optLong("postid", 0));
		int page = req.optInt("pagenum", 1);
		if (p == null) {
			return StandInServer.fail("帖子不存在");
		}
		if (page < 1) {
			return StandInServer.fail("页码有误");
		}
		JSONObject question = new JSONObject().put("id", p.id).put("title", p.title).put("content", p.content)
				.put("username", p.username).put("time", time(p.time));
		List<Entry> list = newestFirst(p.replies);
		JSONArray arr = new JSONArray();
		for (int i = (page - 1) * REPLIES_PER_PAGE; i < Math.min(list.size(), page * REPLIES_PER_PAGE); i++) {
			Entry r = list.get(i);
			arr.put(new JSONObject().put("id", r.id).put("content", r.content).put("title", r.title)
					.put("username", r.username).put("time", time(r.time)));
		}
		return StandInServer.ok("ok").put("question", question).put("replylist", arr);
	}

	/**
	 * 0x1E: with "postid" a reply to that post (its reply count rises), else a new post in section
	 * "symptom" with "title". Empty content, or an empty title for a post, is refused.
	 */
	JSONObject send(User u, JSONObject req) throws Exception {
		String content = req.optString("content", "").trim();
		if (content.isEmpty()) {
			return StandInServer.fail("内容不能为空");
		}
		Entry e = new Entry();
		e.content = content;
		e.title = req.optString("title", "").trim();
		e.username = u.nickname;
		e.authorImei = u.imei;
		e.time = server.now();
		if (req.has("postid")) {
			Entry p = find(req.optLong("postid", 0));
			if (p == null) {
				return StandInServer.fail("帖子不存在");
			}
			e.id = ++lastId;
			p.replies.add(e);
			return StandInServer.ok("回复成功");
		}
		e.symptom = req.optInt("symptom", 0);
		if (!isSection(e.symptom)) {
			return StandInServer.fail("没有这个分论坛");
		}
		if (e.title.isEmpty()) {
			return StandInServer.fail("标题不能为空");
		}
		e.id = ++lastId;
		posts.add(e);
		return StandInServer.ok("发帖成功");
	}

	/** 0x35: {"feedback":[{content, time}]}, each queued reply once. */
	JSONObject feedbackReplies(User u, JSONObject req) throws Exception {
		JSONArray arr = new JSONArray();
		for (String reply : u.feedbackReplies) {
			arr.put(new JSONObject().put("content", reply).put("time", time(server.now())));
		}
		u.feedbackReplies.clear();
		u.feedbackNoticed = 0;
		return StandInServer.ok("ok").put("feedback", arr);
	}

	/**
	 * 0x44: msg tells what is new since the last call: other users' replies to the user's posts and
	 * queued feedback replies. msg is "" when there is nothing.
	 */
	JSONObject notices(User u, JSONObject req) throws Exception {
		int replies = 0;
		long last = u.replyNoticed;
		for (Entry p : posts) {
			if (!u.imei.equals(p.authorImei)) {
				continue;
			}
			for (Entry r : p.replies) {
				if (r.id > u.replyNoticed && !u.imei.equals(r.authorImei)) {
					replies++;
					last = Math.max(last, r.id);
				}
			}
		}
		u.replyNoticed = last;
		boolean feedback = u.feedbackReplies.size() > u.feedbackNoticed;
		u.feedbackNoticed = u.feedbackReplies.size();
		String msg = replies > 0 ? "您的帖子有" + replies + "条新回复" : "";
		if (feedback) {
			msg += (msg.isEmpty() ? "" : "，") + "客服回复了您的反馈";
		}
		return StandInServer.ok(msg);
	}

	private static boolean isSection(int symptom) {
		for (int s : SECTIONS) {
			if (s == symptom) {
				return true;
			}
		}
		return false;
	}

	private List<Entry> section(int symptom) {
		List<Entry> list = new ArrayList<Entry>();
		for (Entry p : posts) {
			if (p.symptom == symptom) {
				list.add(p);
			}
		}
		return list;
	}

	private Entry find(long id) {
		for (Entry p : posts) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	private static List<Entry> newestFirst(List<Entry> oldestFirst) {
		List<Entry> list = new ArrayList<Entry>();
		for (int i = oldestFirst.size() - 1; i >= 0; i--) {
			list.add(oldestFirst.get(i));
		}
		return list;
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyyMMdd HH:mm").format(new Date(millis));
	}
}
