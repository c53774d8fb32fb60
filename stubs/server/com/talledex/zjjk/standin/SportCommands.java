package com.talledex.zjjk.standin;

import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the app's backend server: the sport data - upload of the day's
 * two-minute energy slots (0x05), yesterday's summary (0x06) and the survey queued for a user
 * (0x16). It also publishes the announcements: each user gets each one once, as the guide of a
 * 0x05 answer.
 */
public class SportCommands {

	/** Guide type the app files the sport guides under (shown in the widget: below 22). */
	static final int GUIDE_TYPE = 1;
	/** Guide type the app shows under the level map's 公告 button. */
	static final int ANNOUNCEMENT_TYPE = 15;
	/** The announcements published, oldest first: title, text. */
	public static final String[][] ANNOUNCEMENTS = {
			{ "论坛开放了", "减重论坛已经开放，欢迎在各个分区分享您的运动和饮食心得。" },
			{ "新版上线", "新版本优化了计步的耗电，请在设置中检查更新。" } };

	private final StandInServer server;

	private SportCommands(StandInServer server) {
		this.server = server;
	}

	public static void addTo(StandInServer server) {
		final SportCommands c = new SportCommands(server);
		server.register(0x05, c::upload);
		server.register(0x06, c::yesterday);
		server.register(0x16, c::survey);
	}

	/**
	 * 0x05: "data" holds kcal per two-minute slot from second "stime" of day "cdate". Each slot is
	 * kept under (cdate, stime + 120·i) with the larger value, so a slot sent again is not counted
	 * twice; "tsteps" is the day's running total. Answers the day's energy, half-stars, the share
	 * of the other users with less energy that day, and for today a guide (the next announcement
	 * the user hasn't had, else the sport guide); the first upload of today queues a survey
	 * (hassurvey).
	 */
	JSONObject upload(User u, JSONObject req) throws Exception {
		String cdate = req.optString("cdate", "");
		int stime = req.optInt("stime", -1);
		if (!cdate.matches("\\d{8}") || stime < 0 || stime >= 24 * 3600) {
			return StandInServer.fail("上传数据不完整");
		}
		String[] data = req.optString("data", "").split(",");
		TreeMap<Integer, Integer> slots = u.sportSlots.get(cdate);
		boolean firstOfDay = slots == null;
		if (slots == null) {
			slots = new TreeMap<Integer, Integer>();
			u.sportSlots.put(cdate, slots);
		}
		for (int i = 0; i < data.length; i++) {
			if (data[i].trim().isEmpty()) {
				continue;
			}
			int kcal = Integer.parseInt(data[i].trim());
			Integer old = slots.get(stime + 120 * i);
			slots.put(stime + 120 * i, old == null ? kcal : Math.max(old, kcal));
		}
		Long steps = u.sportSteps.get(cdate);
		u.sportSteps.put(cdate, Math.max(steps == null ? 0 : steps, req.optLong("tsteps", 0)));

		int energy = energy(u, cdate);
		int lower = 0, others = 0;
		for (User other : server.allUsers()) {
			if (other != u) {
				others++;
				if (energy(other, cdate) < energy) {
					lower++;
				}
			}
		}
		boolean today = cdate.equals(StandInServer.day(server.now()));
		if (today && firstOfDay) {
			u.surveyQueue.add(dailySurvey(u));
		}
		JSONObject r = StandInServer.ok("ok");
		r.put("cdate", cdate);
		r.put("energy", energy);
		r.put("stars", halfStars(u, energy));
		r.put("defeatRatio", others == 0 ? 0 : Math.round(lower * 1000.0 / others) / 10.0);
		if (today && u.announced < ANNOUNCEMENTS.length) {
			String[] announcement = ANNOUNCEMENTS[u.announced++];
			r.put("guide", announcement[1]);
			r.put("type", ANNOUNCEMENT_TYPE);
			r.put("typestr", "公告");
			r.put("title", announcement[0]);
		} else if (today) {
			r.put("guide", guide(u, energy, u.sportSteps.get(cdate)));
			r.put("type", GUIDE_TYPE);
			r.put("typestr", "运动指导");
			r.put("title", "今日运动");
		}
		r.put("hassurvey", u.surveyQueue.isEmpty() ? 0 : 1);
		return r;
	}

	/** 0x06: a summary of yesterday's uploads (cdate is that day). */
	JSONObject yesterday(User u, JSONObject req) throws Exception {
		String cdate = StandInServer.day(server.now() - TimeUnit.DAYS.toMillis(1));
		int energy = energy(u, cdate);
		Long steps = u.sportSteps.get(cdate);
		JSONObject r = StandInServer.ok("ok");
		r.put("cdate", cdate);
		r.put("guide", steps == null ? "昨天没有运动记录，今天出去走走吧。"
				: "昨天您走了" + steps + "步，消耗" + energy + "千卡，获得" + halfStars(u, energy) / 2.0 + "颗星。");
		r.put("type", GUIDE_TYPE);
		r.put("hassurvey", u.surveyQueue.isEmpty() ? 0 : 1);
		return r;
	}

	/** 0x16: the oldest survey queued for the user, taken off the queue. */
	JSONObject survey(User u, JSONObject req) throws Exception {
		if (u.surveyQueue.isEmpty()) {
			return StandInServer.fail("没有新的调查表");
		}
		return u.surveyQueue.remove(0);
	}

	public static int energy(User u, String cdate) {
		int sum = 0;
		TreeMap<Integer, Integer> slots = u.sportSlots.get(cdate);
		if (slots != null) {
			for (int kcal : slots.values()) {
				sum += kcal;
			}
		}
		return sum;
	}

	/** The app's half-star rule: one half-star per weight/2 kcal (60 kg while the weight is unknown). */
	static int halfStars(User u, int energy) {
		return (int) Math.floor(energy * 2 / (u.weight > 0 ? u.weight : 60));
	}

	/** The day's totals against the user's target (UserCommands.targetHalfStars). */
	static String guide(User u, int energy, long steps) {
		int target = UserCommands.targetHalfStars(u);
		int half = halfStars(u, energy);
		String done = "今天已走" + steps + "步，消耗" + energy + "千卡，";
		if (half >= target) {
			return done + "完成了今天的运动目标，真棒！";
		}
		double weight = u.weight > 0 ? u.weight : 60;
		return done + "再消耗约" + (int) Math.ceil((target - half) * weight / 2) + "千卡就能完成今天的目标。";
	}

	/** A survey on how today's exercise felt; codes count per user, question ids follow the code. */
	static JSONObject dailySurvey(User u) throws Exception {
		int code = 1000 + ++u.surveysMade;
		JSONArray questions = new JSONArray();
		questions.put(question(code * 10 + 1, "今天运动后感觉怎么样？", "轻松", "有点累", "很累"));
		questions.put(question(code * 10 + 2, "运动时身体有没有不舒服？", "没有", "有一点", "比较明显"));
		return new JSONObject().put("surveycode", code).put("title", "今日运动感受").put("questions", questions);
	}

	private static JSONObject question(int qid, String title, String... options) throws Exception {
		JSONArray opts = new JSONArray();
		for (int i = 0; i < options.length; i++) {
			opts.put(new JSONObject().put("otitle", options[i]).put("value", String.valueOf(i + 1)));
		}
		return new JSONObject().put("qid", qid).put("qtitle", title).put("choicetype", "1").put("options", opts);
	}
}
