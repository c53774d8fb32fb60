package com.talledex.zjjk.standin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the app's backend server: the user and account commands - register
 * (0x01), buy service (0x07), server parameters (0x09), get and update base info (0x13, 0x14) and
 * the daily information (0x27).
 */
public class UserCommands {

	/** Pay code of the one-day VIP trial. */
	public static final String TRIAL_CODE = "p28onedayvip";
	public static final String DEFAULT_PRODUCT_ID = "28";
	public static final String DOCTOR_TEL = "400-800-0028";

	private final StandInServer server;
	private final SecureRandom random = new SecureRandom();

	private UserCommands(StandInServer server) {
		this.server = server;
	}

	public static void addTo(StandInServer server) {
		final UserCommands c = new UserCommands(server);
		server.register(0x01, c::register);
		server.register(0x07, c::buyService);
		server.register(0x09, c::serverParams);
		server.register(0x13, c::baseInfo);
		server.register(0x14, c::updateBaseInfo);
		server.register(0x27, c::dailyInfo);
	}

	/** 0x01: upsert the profile, keep (or make) the login password, answer the targets and URLs. */
	JSONObject register(User u, JSONObject req) throws Exception {
		int sex = req.optInt("sex", 0);
		int age = req.optInt("age", 0);
		int height = req.optInt("height", 0);
		double weight = req.optDouble("weight", 0);
		if (sex != 1 && sex != 2 || age < 1 || age > 120 || height < 50 || height > 250
				|| !(weight >= 20 && weight <= 300)) {
			return StandInServer.fail("注册资料不完整或不合理");
		}
		u.sex = sex;
		u.age = age;
		u.height = height;
		u.weight = weight;
		u.nickname = req.optString("nickname", u.nickname);
		String pid = req.optString("pid", "");
		u.productId = pid.isEmpty() ? DEFAULT_PRODUCT_ID : pid;
		if (u.loginPwd == null) {
			u.loginPwd = String.format("%08d", random.nextInt(100000000));
		}
		u.registered = true;
		JSONObject r = StandInServer.ok("注册成功");
		putAccount(r, u);
		return r;
	}

	/** loginPwd, productid, report URLs and sportadvice, shared by 0x01 and 0x13. */
	private void putAccount(JSONObject r, User u) throws Exception {
		r.put("loginPwd", u.loginPwd);
		r.put("productid", u.productId);
		r.put("appraiseurl", reportUrl("appraise", u));
		r.put("tcmurl", reportUrl("tcm", u));
		r.put("sportadvice", new JSONObject().put("stars", targetHalfStars(u)));
	}

	private String reportUrl(String kind, User u) throws UnsupportedEncodingException {
		return server.httpBase() + "/report/" + kind + "?imei=" + URLEncoder.encode(u.imei, "UTF-8");
	}

	/**
	 * Daily activity target in half-stars (the app shows at most 16). The app earns one half-star
	 * per weight/2 kcal of activity energy, so a star is about 1 kcal per kg of body weight. Rule:
	 * start at 8 (4 stars); BMI >= 24 adds 2 and BMI >= 28 another 2; BMI < 18.5 takes 2 off; age
	 * 50+ takes 2 off and 65+ another 2; the result is kept within 4..16.
	 */
	static int targetHalfStars(User u) {
		int n = 8;
		double bmi = u.bmi();
		if (bmi >= 24) {
			n += 2;
		}
		if (bmi >= 28) {
			n += 2;
		}
		if (bmi > 0 && bmi < 18.5) {
			n -= 2;
		}
		if (u.age >= 50) {
			n -= 2;
		}
		if (u.age >= 65) {
			n -= 2;
		}
		return Math.max(4, Math.min(16, n));
	}

	/**
	 * 0x07: records an order or ends one. A new order runs from purchaseDate (or now) for
	 * orderCount periods of 1 day (trial) or 30 days (other codes), following on from a running
	 * order of the same code; with nextCycle=1 it renews until unsubscribed. A repeated orderid
	 * is not counted twice. unsubscribe=1 ends the running orders of the code at unsubDate (or now).
	 */
	JSONObject buyService(User u, JSONObject req) throws Exception {
		String code = req.optString("servicecode", "");
		if (code.isEmpty()) {
			return StandInServer.fail("缺少服务代码");
		}
		String orderId = req.optString("orderid", "");
		long now = server.now();
		if (req.optInt("unsubscribe", 0) == 1) {
			long at = parseTime(req.optString("unsubDate", ""), now);
			int ended = 0;
			for (User.Subscription s : u.subscriptions) {
				if (s.code.equals(code) && s.end > at) {
					s.end = Math.max(s.start, at);
					ended++;
				}
			}
			return ended > 0 ? StandInServer.ok("退订成功") : StandInServer.fail("没有可退订的服务");
		}
		if (!orderId.isEmpty()) {
			for (User.Subscription s : u.subscriptions) {
				if (orderId.equals(s.orderId) && s.code.equals(code)) {
					return StandInServer.ok("订购已记录");
				}
			}
		}
		User.Subscription s = new User.Subscription();
		s.code = code;
		s.orderId = orderId;
		s.start = parseTime(req.optString("purchaseDate", ""), now);
		for (User.Subscription old : u.subscriptions) {
			if (old.code.equals(code) && old.activeAt(s.start) && old.end != Long.MAX_VALUE) {
				s.start = Math.max(s.start, old.end);
			}
		}
		long period = TimeUnit.DAYS.toMillis(TRIAL_CODE.equals(code) ? 1 : 30);
		s.end = req.optInt("nextCycle", 0) == 1 ? Long.MAX_VALUE
				: s.start + period * Math.max(1, req.optInt("orderCount", 1));
		u.subscriptions.add(s);
		return StandInServer.ok("订购成功");
	}

	private static long parseTime(String yyyyMMddHHmmss, long fallback) {
		if (yyyyMMddHHmmss.isEmpty()) {
			return fallback;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
			f.setLenient(false);
			return f.parse(yyyyMMddHHmmss).getTime();
		} catch (ParseException e) {
			return fallback;
		}
	}

	/**
	 * 0x09: the sensor and setting constants s1..s20 (all as text, the app stores them as text and
	 * parses s1-s9 and s12 as integers, s7 as a decimal and s19 as digits), the running pay codes
	 * and the doctor's phone.
	 */
	JSONObject serverParams(User u, JSONObject req) throws Exception {
		JSONObject r = StandInServer.ok("ok");
		String[] s = new String[21];
		s[1] = "1"; // mode: 1 sport
		s[2] = "12"; // step detector: lower threshold (0.047 g units)
		s[3] = "30"; // step detector: upper threshold
		s[4] = "1"; // noise floor: deviations of 1 unit or less count as rest
		s[5] = "8"; // snap window start: values 8..8+s12 become 8
		s[6] = "100"; // cap of a sample value (must stay <= 127, one signed byte)
		s[7] = "9.8"; // gravity baseline in m/s^2
		s[8] = "0";
		s[9] = u.registered ? "1" : "0"; // service state
		s[10] = "";
		s[11] = "";
		s[12] = "2"; // snap window width
		s[13] = "";
		s[14] = "";
		s[15] = "";
		s[16] = "";
		s[17] = "";
		s[18] = u.productId == null ? "" : u.productId;
		s[19] = "0"; // calorie correction, percent
		s[20] = "";
		for (int i = 1; i <= 20; i++) {
			r.put("s" + i, s[i]);
		}
		r.put("serviceList", new JSONArray(u.activeCodes(server.now())));
		r.put("doctel", DOCTOR_TEL);
		return r;
	}

	/**
	 * 0x13: the stored profile of the imei. No command gives the server a phone number, so a
	 * request by "phone" finds no one and the profile's phone is "".
	 */
	JSONObject baseInfo(User u, JSONObject req) throws Exception {
		if (!u.registered || !req.optString("phone", "").isEmpty()) {
			return StandInServer.fail("没有找到该用户的资料");
		}
		JSONObject r = StandInServer.ok("ok");
		r.put("height", String.valueOf(u.height));
		r.put("weight", number(u.weight));
		r.put("sex", String.valueOf(u.sex));
		r.put("age", String.valueOf(u.age));
		r.put("phone", "");
		putAccount(r, u);
		return r;
	}

	/** "65" for 65.0, "65.5" for 65.5: the app parses the weight text as an integer in places. */
	static String number(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	/** 0x14: stores waist ("kb") and hip ("hipline") when given; an empty request changes nothing. */
	JSONObject updateBaseInfo(User u, JSONObject req) throws Exception {
		int kb = req.optInt("kb", 0);
		int hip = req.optInt("hipline", 0);
		if (req.has("kb") && (kb < 30 || kb > 250) || req.has("hipline") && (hip < 30 || hip > 250)) {
			return StandInServer.fail("腰围或臀围数值不合理");
		}
		if (req.has("kb")) {
			u.waist = kb;
		}
		if (req.has("hipline")) {
			u.hipline = hip;
		}
		return StandInServer.ok("修改成功");
	}

	/** 0x27: today's picture, served by the HTTP side under /daily/yyyyMMdd.png. */
	JSONObject dailyInfo(User u, JSONObject req) throws Exception {
		String day = StandInServer.day(server.now());
		JSONObject r = StandInServer.ok("ok");
		r.put("adPicture", server.httpBase() + StandInHttp.DAILY_PREFIX + day + ".png");
		return r;
	}
}
