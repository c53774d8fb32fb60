package com.talledex.zjjk.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the app's backend server: the VIP commands - period (0x28) and the
 * day's VIP tasks (0x29). The tasks follow the VIP day number (days since the user's first
 * service began, day 1 first), the stored profile (run target), period, recent sport
 * ({@link User#sportSlots}) and earlier survey answers (constitution, bad habits).
 */
public class VipCommands {

	static final long DAY = 86400000L;
	/** Days a period is taken to last from its start. */
	static final int PERIOD_DAYS = 5;
	/** Survey code of the VIP habit questionnaire (cptype 3); the quizzes (cptype 4) are 32 and 33. */
	static final long HABIT_SURVEY = 31;

	static final String[] TITLES = { "", "减肥小知识", "今日运动目标", "坏习惯调查", "减肥知识问答", "录入身高体重", "测量腰臀比",
			"写下运动感受", "塑形运动视频", "中医体质辨识", "今日代茶饮", "今日三餐", "运动感觉", "饮食习惯", "运动习惯", "中医药膳" };
	/** Task types after the run task: day 1, then the rotation from day 2 on. */
	static final Integer[] FIRST_DAY = { 5, 6, 9, 1 };
	static final Integer[][] ROTATION = { { 1, 4, 12 }, { 8, 11, 7 }, { 10, 3, 1 }, { 15, 13, 14 }, { 6, 5, 4 } };
	static final String[] KNOWLEDGE = { "<b>喝水</b>：每天喝够1500-1700毫升水，饭前喝一杯水可以减少进食量。",
			"<b>细嚼慢咽</b>：每口嚼20次以上，吃一顿饭用20分钟，大脑才来得及发出吃饱的信号。",
			"<b>睡眠</b>：睡眠不足会让人更想吃高热量食物，每天保证7小时睡眠。",
			"<b>有氧运动</b>：快走、慢跑、游泳持续30分钟以上，燃烧脂肪效果更好。",
			"<b>称体重</b>：每天早上空腹、如厕后称体重，数值最准确。" };
	static final String PERIOD_TIP = "<b>经期</b>：注意保暖，不做剧烈运动和腹部练习，今天的运动目标已减半。";
	static final String PERIOD_SOON_TIP = "<b>经期将至</b>：少吃生冷和过咸的食物，适当散步可以缓解不适。";
	static final String[] HABITS = { "吃夜宵", "爱吃甜食", "常喝含糖饮料", "吃饭太快", "不吃早餐", "久坐不动", "很少运动" };
	static final String[] HABIT_ADVICE = { "晚饭后不再进食，饿了喝杯温牛奶。", "用水果代替甜点，每天甜食不超过一小份。", "用白开水或淡茶代替饮料。",
			"每口多嚼几次，放下筷子再夹下一口。", "早餐吃一个鸡蛋、一杯牛奶和一份主食。", "每坐一小时起来活动5分钟。", "每天快走30分钟，从少到多慢慢增加。" };
	/** Habits 1-5 are eating habits (cptype 13), 6-7 sport habits (cptype 14). */
	static final int FIRST_SPORT_HABIT = 6;
	static final int[] VIDEO_EPISODES = { 3, 4, 3, 2, 3 };

	private final StandInServer server;

	private VipCommands(StandInServer server) {
		this.server = server;
	}

	public static void addTo(StandInServer server) {
		final VipCommands c = new VipCommands(server);
		server.register(0x28, c::period);
		server.register(0x29, c::tasks);
	}

	/** 0x28 {"days":n}: the next period starts n days from today. */
	JSONObject period(User u, JSONObject req) throws Exception {
		long days = req.optLong("days", -1);
		if (days < 0 || days > 90) {
			return StandInServer.fail("经期数据不合理");
		}
		u.nextPeriod = midnight(server.now()) + days * DAY;
		return StandInServer.ok("提交成功");
	}

	/** 0x29: 1-5 tasks for today in "cpList"; only for a user with a running service. */
	JSONObject tasks(User u, JSONObject req) throws Exception {
		long now = server.now();
		if (u.activeCodes(now).isEmpty()) {
			return StandInServer.fail("您还不是VIP会员");
		}
		long today = midnight(now);
		long first = now;
		for (User.Subscription s : u.subscriptions) {
			first = Math.min(first, s.start);
		}
		int day = days(midnight(first), today) + 1;
		int toPeriod = u.nextPeriod == 0 ? Integer.MAX_VALUE : days(today, u.nextPeriod);
		boolean inPeriod = toPeriod <= 0 && toPeriod > -PERIOD_DAYS;
		boolean periodSoon = toPeriod > 0 && toPeriod <= 3;

		List<Integer> types = new ArrayList<Integer>();
		types.add(2);
		if (day == 1) {
			types.addAll(Arrays.asList(FIRST_DAY));
		} else {
			if (SurveyCommands.constitution(u) == null) {
				types.add(9);
			}
			types.addAll(Arrays.asList(ROTATION[(day - 2) % ROTATION.length]));
		}
		if (inPeriod) {
			types.remove(Integer.valueOf(8));
		}
		if (inPeriod || periodSoon) {
			types.add(1, 1);
		}
		JSONArray list = new JSONArray();
		boolean periodTipShown = false;
		for (int i = 0; i < types.size() && i < 5; i++) {
			int cptype = types.get(i);
			JSONObject t = new JSONObject();
			t.put("id", day * 10 + i + 1);
			t.put("days", day);
			t.put("title", TITLES[cptype]);
			t.put("cptype", cptype);
			t.put("coin", cptype == 2 ? 20 : 10);
			t.put("finshStatus", 0);
			t.put("stars", cptype == 2 ? runStars(u, today, inPeriod) : 0);
			String content = "";
			if (cptype == 1 && (inPeriod || periodSoon) && !periodTipShown) {
				content = inPeriod ? PERIOD_TIP : PERIOD_SOON_TIP;
				periodTipShown = true;
			} else if (cptype == 1) {
				content = KNOWLEDGE[day % KNOWLEDGE.length];
			} else if (cptype == 13 || cptype == 14) {
				content = habitAdvice(u, cptype == 14);
			}
			t.put("content", content);
			t.put("survey", cptype == 3 ? habitSurvey() : cptype == 4 ? quiz(day) : "");
			int tool = day % VIDEO_EPISODES.length;
			t.put("video", cptype == 8 ? new JSONObject().put("toolid", 23 + tool)
					.put("episode", 1 + day / VIDEO_EPISODES.length % VIDEO_EPISODES[tool]).toString() : "");
			t.put("tea", cptype == 10 ? MenuCommands.tea(u).toString() : "");
			// empty: the app asks 0x2A for breakfast, lunch and dinner
			t.put("eatmenu", "");
			t.put("tcmmenu", cptype == 15 ? MenuCommands.tcmmenu(u).toString() : "");
			list.put(t);
		}
		JSONObject r = StandInServer.ok("ok");
		r.put("cpList", list);
		return r;
	}

	/**
	 * The run target in whole stars (the app counts it done once earned half-stars / 2 reach it):
	 * half the profile's target half-stars, one more after three recorded days that each reached
	 * it, one less when every recorded day of the last three stayed under half of it, halved in a
	 * period; kept within 1..8.
	 */
	static int runStars(User u, long today, boolean inPeriod) {
		int stars = UserCommands.targetHalfStars(u) / 2;
		int known = 0;
		int reached = 0;
		int low = 0;
		for (int i = 1; i <= 3; i++) {
			String day = StandInServer.day(today - i * DAY);
			if (u.sportSlots.containsKey(day)) {
				int half = SportCommands.halfStars(u, SportCommands.energy(u, day));
				known++;
				if (half / 2 >= stars) {
					reached++;
				} else if (half / 2 < stars / 2) {
					low++;
				}
			}
		}
		if (known == 3 && reached == 3) {
			stars++;
		} else if (known > 0 && low == known) {
			stars--;
		}
		if (inPeriod) {
			stars /= 2;
		}
		return Math.max(1, Math.min(8, stars));
	}

	/** Advice for the eating (or sport) habits ticked in the habit questionnaire, else for all of them. */
	static String habitAdvice(User u, boolean sport) {
		Map<Long, String> answers = u.surveyAnswers.get(HABIT_SURVEY);
		String ticked = answers == null ? "" : "," + answers.get(HABIT_SURVEY * 100 + 1) + ",";
		StringBuilder all = new StringBuilder();
		StringBuilder mine = new StringBuilder();
		for (int i = 0; i < HABITS.length; i++) {
			if (sport != (i + 1 >= FIRST_SPORT_HABIT)) {
				continue;
			}
			String line = HABITS[i] + "：" + HABIT_ADVICE[i] + "<br>";
			all.append(line);
			if (ticked.contains("," + (i + 1) + ",")) {
				mine.append(line);
			}
		}
		return mine.length() > 0 ? mine.toString() : all.toString();
	}

	static String habitSurvey() throws Exception {
		JSONArray options = new JSONArray();
		for (int i = 0; i < HABITS.length; i++) {
			options.put(new JSONObject().put("otitle", HABITS[i]).put("ovalue", String.valueOf(i + 1)).put("iscorrect", 0));
		}
		JSONObject q = new JSONObject().put("qid", HABIT_SURVEY * 100 + 1).put("qtitle", "您有下面哪些习惯？（可多选）")
				.put("choicetype", 2).put("options", options);
		return new JSONObject().put("surveycode", HABIT_SURVEY).put("questions", new JSONArray().put(q)).toString();
	}

	/** One of two quizzes by day; each option is {title, iscorrect}. */
	static String quiz(int day) throws Exception {
		long code = 32 + day % 2;
		Object[][] qs = code == 32
				? new Object[][] { { "每减掉1公斤脂肪大约要消耗多少热量？", 1, "约1000千卡", 0, "约7700千卡", 1, "约20000千卡", 0 },
						{ "下面哪些是有氧运动？（多选）", 3, "快走", 1, "游泳", 1, "举重", 0 } }
				: new Object[][] { { "哪种早餐搭配更合理？", 1, "油条和豆浆", 0, "全麦面包、牛奶和鸡蛋", 1, "只喝咖啡", 0 },
						{ "减肥时每周减多少体重比较安全？", 1, "0.5-1公斤", 1, "3公斤以上", 0, "越多越好", 0 } };
		JSONArray questions = new JSONArray();
		for (int i = 0; i < qs.length; i++) {
			JSONArray options = new JSONArray();
			for (int j = 2; j < qs[i].length; j += 2) {
				options.put(new JSONObject().put("otitle", qs[i][j]).put("ovalue", String.valueOf(j / 2))
						.put("iscorrect", qs[i][j + 1]));
			}
			questions.put(new JSONObject().put("qid", code * 100 + i + 1).put("qtitle", qs[i][0])
					.put("choicetype", qs[i][1]).put("options", options));
		}
		return new JSONObject().put("surveycode", code).put("questions", questions).toString();
	}

	/** Local midnight of the day of time. */
	static long midnight(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Whole days from midnight a to midnight b (negative when b is earlier). */
	static int days(long a, long b) {
		return (int) Math.round((b - a) / (double) DAY);
	}
}
