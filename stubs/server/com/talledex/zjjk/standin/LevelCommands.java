package com.talledex.zjjk.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the app's backend server: the free user's levels - the level catalogue
 * (0x25), pass records (0x26), the weight target (0x3E), and what the level tasks send: weight
 * (0x22) and feedback (0x34, its replies handed out by ForumCommands' 0x35); cptype 7 nodes show
 * the answers that SurveyCommands keeps (0x15). The catalogue is the task, wenjuan_question and
 * wenjuan_option rows of the app's own src/main/res/raw/task.sql, read from the working directory
 * (the project root) on first use; its rows count as changed on the day that file was last
 * written.
 */
public class LevelCommands {

	public static final String CATALOGUE = "src/main/res/raw/task.sql";

	private List<Map<String, Object>> tasks;
	private List<Map<String, Object>> questions;
	private List<Map<String, Object>> options;
	/** yyyyMMdd the catalogue was last changed */
	private String published;

	public static void addTo(StandInServer server) {
		final LevelCommands c = new LevelCommands();
		server.register(0x25, c::levels);
		server.register(0x26, c::passRecord);
		server.register(0x3E, c::weightTarget);
		server.register(0x22, c::weight);
		server.register(0x34, c::feedback);
	}

	/**
	 * 0x25: "cpList", the catalogue rows changed on or after "updatetime" (yyyyMMdd, the day the
	 * app stored its copy); any other updatetime ("null", "19930525" ...) gets every row. Survey
	 * levels (cptype 3, 4) carry their questions; a level that shows earlier answers (cptype 7)
	 * puts the user's answers to its survey after its text and counts as changed when they were
	 * given.
	 */
	JSONObject levels(User u, JSONObject req) throws Exception {
		load();
		String since = req.optString("updatetime", "");
		boolean all = !since.matches("\\d{8}");
		JSONArray list = new JSONArray();
		for (Map<String, Object> t : tasks) {
			String changed = published;
			int cptype = num(t, "cptype");
			String content = (String) t.get("content");
			Map<Long, String> answers = u.surveyAnswers.get((long) num(t, "surveyid"));
			if (cptype == 7 && answers != null) {
				content += answersText(num(t, "surveyid"), answers);
				String on = u.answeredOn.get((long) num(t, "surveyid"));
				if (on.compareTo(changed) > 0) {
					changed = on;
				}
			}
			if (!all && changed.compareTo(since) < 0) {
				continue;
			}
			JSONObject o = new JSONObject();
			o.put("id", num(t, "id"));
			o.put("stage", num(t, "stage"));
			o.put("node", num(t, "node"));
			o.put("title", t.get("title"));
			o.put("coin", num(t, "coin"));
			o.put("tool", num(t, "tool"));
			o.put("lasttime", num(t, "lasttime"));
			o.put("days", num(t, "days"));
			o.put("cptype", cptype);
			o.put("needsportfeel", num(t, "needsportfeel"));
			o.put("lastsportfeel", num(t, "lastsportfeel"));
			o.put("steps", num(t, "steps"));
			o.put("energy2weight", num(t, "energy2weight"));
			o.put("stars", num(t, "stars"));
			o.put("continuoustime", num(t, "continuousTime"));
			o.put("totaltime", num(t, "totalTime"));
			o.put("bmitype", num(t, "bmiType"));
			o.put("canpass", num(t, "canPass"));
			o.put("content", content);
			if (cptype == 3 || cptype == 4) {
				o.put("survey", survey(num(t, "surveyid")));
			}
			list.put(o);
		}
		return StandInServer.ok("ok").put("cpList", list);
	}

	/** "<p>您之前的选择：</p><p>question<br>option titles</p>..." */
	private String answersText(int surveyid, Map<Long, String> answers) {
		StringBuilder b = new StringBuilder("<p>您之前的选择：</p>");
		for (Map<String, Object> q : questions) {
			String answer = answers.get((long) num(q, "questionid"));
			if (num(q, "surveyid") != surveyid || answer == null) {
				continue;
			}
			b.append("<p>").append(q.get("qtitle")).append("<br>");
			String sep = "";
			for (String v : answer.split(",")) {
				for (Map<String, Object> o : options) {
					if (num(o, "surveyid") == surveyid && num(o, "questionid") == num(q, "questionid")
							&& String.valueOf(num(o, "ovalue")).equals(v.trim())) {
						b.append(sep).append(o.get("otitle"));
						sep = "、";
					}
				}
			}
			b.append("</p>");
		}
		return b.toString();
	}

	/** {surveycode, questions[{qid, choicetype, qtitle, options[{otitle, ovalue, isCorrect}]}]} */
	private JSONObject survey(int surveyid) throws Exception {
		JSONArray qs = new JSONArray();
		for (Map<String, Object> q : questions) {
			if (num(q, "surveyid") != surveyid) {
				continue;
			}
			JSONArray os = new JSONArray();
			for (Map<String, Object> o : options) {
				if (num(o, "surveyid") == surveyid && num(o, "questionid") == num(q, "questionid")) {
					os.put(new JSONObject().put("otitle", o.get("otitle")).put("ovalue", num(o, "ovalue"))
							.put("isCorrect", num(o, "isCorrect")));
				}
			}
			qs.put(new JSONObject().put("qid", num(q, "questionid")).put("choicetype", num(q, "choicetype"))
					.put("qtitle", q.get("qtitle")).put("options", os));
		}
		return new JSONObject().put("surveycode", surveyid).put("questions", qs);
	}

	/**
	 * 0x26: a pass record, {"freeUser":{id,stage,node,updatetime}} or {"vipUser":{id,updatetime}}.
	 * A record sent again is kept once; a free record moves the user's progress to its node when
	 * that lies further on.
	 */
	JSONObject passRecord(User u, JSONObject req) throws Exception {
		JSONObject free = req.optJSONObject("freeUser");
		JSONObject p = free != null ? free : req.optJSONObject("vipUser");
		if (p == null || !p.has("id")) {
			return StandInServer.fail("缺少过关信息");
		}
		int stage = p.optInt("stage", 0);
		int node = p.optInt("node", 0);
		String key = (free != null ? "free:" + p.optInt("id") + ":" + stage + ":" + node : "vip:" + p.optInt("id"))
				+ "@" + p.optString("updatetime", "");
		if (u.passRecords.add(key) && free != null
				&& (stage > u.stage || stage == u.stage && node > u.node)) {
			u.stage = stage;
			u.node = node;
		}
		return StandInServer.ok("过关信息已记录");
	}

	/**
	 * 0x3E: "weight" is the target. The healthy range is BMI 18.5-23.9 at the stored height; the
	 * pace spreads (stored weight - target) over "weeks", or when weeks is 0 over as many weeks as
	 * it takes at 0.8 kg a week, at least 4.
	 */
	JSONObject weightTarget(User u, JSONObject req) throws Exception {
		double target = req.optDouble("weight", 0);
		if (u.height <= 0 || u.weight <= 0) {
			return StandInServer.fail("请先提交身高和体重");
		}
		if (!(target >= 30 && target <= 150)) {
			return StandInServer.fail("期望体重不合理");
		}
		double m = u.height / 100.0;
		double loss = Math.max(0, u.weight - target);
		int weeks = req.optInt("weeks", 0);
		if (weeks <= 0) {
			weeks = Math.max(4, (int) Math.ceil(loss / 0.8));
		}
		double week = loss / weeks;
		u.targetWeight = target;
		JSONObject r = StandInServer.ok("ok");
		r.put("minWeight", (int) Math.round(18.5 * m * m));
		r.put("maxWeight", (int) Math.round(23.9 * m * m));
		r.put("weekloss", String.format("%.1f公斤", week));
		r.put("monthloss", String.format("%.1f公斤", week * 30 / 7));
		return r;
	}

	/** 0x22: the weight ("weight", kg) of a day ("cdate", yyyyMMdd); the latest day's is the current one. */
	JSONObject weight(User u, JSONObject req) throws Exception {
		double w = req.optDouble("weight", 0);
		String day = req.optString("cdate", "");
		if (!(w >= 20 && w <= 300)) {
			return StandInServer.fail("体重数值不合理");
		}
		if (!day.matches("\\d{8}")) {
			return StandInServer.fail("日期不正确");
		}
		u.weights.put(day, w);
		if (day.equals(u.weights.lastKey())) {
			u.weight = w;
		}
		return StandInServer.ok("体重已记录");
	}

	/**
	 * 0x34: feedback. A reply quoting "userAdvice"."advice" is queued for 0x35; an error log
	 * ("error") and the sport-feel question (it sends no advice) are only acknowledged.
	 */
	JSONObject feedback(User u, JSONObject req) throws Exception {
		JSONObject a = req.optJSONObject("userAdvice");
		String advice = a == null ? "" : a.optString("advice", "").trim();
		if (!advice.isEmpty()) {
			String quote = advice.length() > 20 ? advice.substring(0, 20) + "…" : advice;
			u.feedbackReplies.add("您好，您说的“" + quote + "”我们已经收到，会尽快处理，感谢您的建议！");
		}
		return StandInServer.ok("感谢您的反馈");
	}

	private synchronized void load() throws IOException {
		if (tasks != null) {
			return;
		}
		File f = new File(CATALOGUE);
		String sql = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		published = StandInServer.day(f.lastModified());
		questions = rows(sql, "wenjuan_question");
		options = rows(sql, "wenjuan_option");
		tasks = rows(sql, "task");
	}

	private static int num(Map<String, Object> row, String col) {
		Object v = row.get(col);
		return v == null ? 0 : ((Number) v).intValue();
	}

	/**
	 * The rows of every "INSERT INTO table(col, ...) VALUES (...), (...)" statement of table, each
	 * a map from column to Long, String or null. Statements end with ";" and a line break, as the
	 * app reads them.
	 */
	static List<Map<String, Object>> rows(String sql, String table) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		String head = "INSERT INTO " + table + "(";
		for (String stmt : sql.split(";\\s*\n")) {
			stmt = stmt.trim();
			if (!stmt.startsWith(head)) {
				continue;
			}
			int close = stmt.indexOf(')');
			String[] cols = stmt.substring(head.length(), close).split(",\\s*");
			List<Object> values = new ArrayList<Object>();
			int i = stmt.indexOf("VALUES", close) + 6;
			while (i < stmt.length()) {
				char c = stmt.charAt(i);
				if (c == '\'') {
					StringBuilder s = new StringBuilder();
					for (i++; stmt.charAt(i) != '\'' || stmt.startsWith("''", i); i++) {
						if (stmt.charAt(i) == '\'') {
							i++;
						}
						s.append(stmt.charAt(i));
					}
					values.add(s.toString());
					i++;
				} else if (c == '-' || Character.isDigit(c)) {
					int end = i + 1;
					while (end < stmt.length() && Character.isDigit(stmt.charAt(end))) {
						end++;
					}
					values.add(Long.valueOf(stmt.substring(i, end)));
					i = end;
				} else if (stmt.startsWith("NULL", i)) {
					values.add(null);
					i += 4;
				} else {
					if (c == ')') {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						for (int k = 0; k < cols.length; k++) {
							row.put(cols[k], values.get(k));
						}
						out.add(row);
						values.clear();
					}
					i++;
				}
			}
		}
		return out;
	}
}
