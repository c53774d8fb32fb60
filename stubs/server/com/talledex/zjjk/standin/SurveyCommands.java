package com.talledex.zjjk.standin;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the app's backend server: survey answers (0x15). Answers are kept per
 * survey code in {@link User#surveyAnswers}; the answers to the TCM constitution survey (10) and
 * the health evaluation (15) make the texts of the HTTP report pages.
 */
public class SurveyCommands {

	public static final long TCM_SURVEY = 10;
	public static final long EVALUATE_SURVEY = 15;

	/** Questions of survey 10 (the app's constitution.db) and the constitution each one points to. */
	static final long[] TCM_QIDS = { 190, 191, 192, 193, 194, 195, 196, 197, 198 };
	static final String[] TCM_TYPES = { "气虚质", "阳虚质", "阴虚质", "痰湿质", "湿热质", "血瘀质", "气郁质", "湿热质", "湿热质" };
	static final Map<String, String> TCM_ADVICE = new HashMap<String, String>();
	/** What answer 1 (the risky one) of each survey 15 question (the app's evaluate.db) tells. */
	static final Map<Long, String> EVALUATE_RISKS = new HashMap<Long, String>();

	static {
		TCM_ADVICE.put("平和质", "体质平和，保持规律作息和均衡饮食即可。");
		TCM_ADVICE.put("气虚质", "容易疲乏，宜吃山药、红枣等补气食物，运动以散步、太极为主，不宜大汗。");
		TCM_ADVICE.put("阳虚质", "怕冷，少吃生冷，多晒太阳，可选快走、慢跑等温和运动。");
		TCM_ADVICE.put("阴虚质", "易口干，多吃百合、银耳等滋阴食物，少熬夜，少吃辛辣。");
		TCM_ADVICE.put("痰湿质", "腹部肥满，饮食清淡，少甜少油，多做有氧运动，坚持最见效。");
		TCM_ADVICE.put("湿热质", "面部油腻，少吃油炸辛辣和酒，多吃冬瓜、薏米，运动后及时擦干。");
		TCM_ADVICE.put("血瘀质", "血行不畅，多做舒展运动，可吃山楂、黑木耳。");
		TCM_ADVICE.put("气郁质", "情绪低沉，多参加集体运动，多和朋友交流，保持心情舒畅。");
		EVALUATE_RISKS.put(256L, "运动太少");
		EVALUATE_RISKS.put(257L, "不吃早餐");
		EVALUATE_RISKS.put(258L, "睡眠不足");
		EVALUATE_RISKS.put(259L, "常吃油炸食品或甜食");
		EVALUATE_RISKS.put(260L, "饮酒过多");
		EVALUATE_RISKS.put(261L, "吸烟");
		EVALUATE_RISKS.put(262L, "经常打鼾");
		EVALUATE_RISKS.put(263L, "腰围超标");
		EVALUATE_RISKS.put(264L, "月经不规律");
		EVALUATE_RISKS.put(265L, "节食减肥");
		EVALUATE_RISKS.put(266L, "手脚冰凉");
		EVALUATE_RISKS.put(267L, "腰围超标");
	}

	private final StandInServer server;

	private SurveyCommands(StandInServer server) {
		this.server = server;
	}

	public static void addTo(StandInServer server) {
		server.register(0x15, new SurveyCommands(server)::answers);
	}

	/**
	 * 0x15 {"surveycode":n,"answers":[{"qid":q,"answer":"1,3"}]}: stores each answer (a question
	 * sent without one is stored as ""), later answers to a question replacing earlier ones.
	 */
	JSONObject answers(User u, JSONObject req) throws Exception {
		JSONArray list = req.optJSONArray("answers");
		if (!req.has("surveycode") || list == null) {
			return StandInServer.fail("调查表数据不完整");
		}
		long code = req.getLong("surveycode");
		Map<Long, String> answers = u.surveyAnswers.get(code);
		if (answers == null) {
			answers = new TreeMap<Long, String>();
			u.surveyAnswers.put(code, answers);
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject a = list.getJSONObject(i);
			answers.put(a.getLong("qid"), a.optString("answer", ""));
		}
		u.answeredOn.put(code, StandInServer.day(server.now()));
		return StandInServer.ok("提交成功");
	}

	/** A report page's text: tcm from survey 10, else appraise from 15; null while unanswered. */
	static String report(User u, boolean tcm) {
		if (tcm) {
			String type = constitution(u);
			return type == null ? null : "体质辨识结果：" + type + "。" + TCM_ADVICE.get(type);
		}
		Map<Long, String> answers = u.surveyAnswers.get(EVALUATE_SURVEY);
		return answers == null ? null : evaluation(answers);
	}

	/**
	 * The constitution from the stored survey 10 answers (1 没有 .. 5 总是): the type of the highest
	 * answer of 3 (有时) or more, the earlier question winning a tie; "平和质" when none reaches 3;
	 * null while survey 10 has not been answered.
	 */
	static String constitution(User u) {
		Map<Long, String> answers = u.surveyAnswers.get(TCM_SURVEY);
		if (answers == null) {
			return null;
		}
		String type = "平和质";
		int best = 2;
		for (int i = 0; i < TCM_QIDS.length; i++) {
			int v = value(answers.get(TCM_QIDS[i]));
			if (v > best) {
				best = v;
				type = TCM_TYPES[i];
			}
		}
		return type;
	}

	/**
	 * Survey 15 answers are 1 (risky), 2 or 3 (healthy): the score is their sum against 3 per
	 * answered question, in percent, followed by the risks answered 1.
	 */
	static String evaluation(Map<Long, String> answers) {
		int sum = 0;
		int n = 0;
		StringBuilder risks = new StringBuilder();
		for (Map.Entry<Long, String> e : answers.entrySet()) {
			int v = value(e.getValue());
			if (v < 1) {
				continue;
			}
			n++;
			sum += v;
			if (v == 1 && EVALUATE_RISKS.containsKey(e.getKey())) {
				risks.append("、").append(EVALUATE_RISKS.get(e.getKey()));
			}
		}
		if (n == 0) {
			return null;
		}
		return "健康评分：" + Math.round(sum * 100f / (3 * n)) + "分（" + n + "题）。"
				+ (risks.length() > 0 ? "需要改善：" + risks.substring(1) + "。" : "生活习惯良好，请继续保持。");
	}

	/** The first option value of an answer ("3" or "3,4"), 0 when there is none. */
	static int value(String answer) {
		if (answer == null) {
			return 0;
		}
		try {
			return Integer.parseInt(answer.split(",")[0].trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
