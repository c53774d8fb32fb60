package com.talledex.zjjk.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Part of the stand-in for the app's backend server: what the server keeps about one user, keyed
 * by the imei the app sends. A record exists from the first request of an imei; it counts as
 * registered once command 0x01 has stored a profile. Access it only with the server's lock held
 * (handlers run under it). Later commands add their own fields here.
 */
public class User {

	/** One bought service. end is exclusive; Long.MAX_VALUE while an auto-renewing order runs. */
	public static class Subscription {
		public String code;
		public String orderId;
		public String tradeId;
		public boolean autoRenew;
		public long start;
		public long end;
		public boolean unsubscribed;

		public boolean activeAt(long time) {
			return start <= time && time < end;
		}
	}

	public final String imei;
	public boolean registered;
	public String loginPwd;
	public String productId;
	/** 1 male, 2 female, as the app sends them. */
	public int sex;
	public int age;
	/** cm */
	public int height;
	/** kg */
	public double weight;
	/** waist (kb) and hip circumference in cm, 0 while unknown. */
	public int waist;
	public int hipline;
	public String phone = "";
	public String model = "";
	public String nickname = "";
	public String code;
	public String password;
	public final List<Subscription> subscriptions = new ArrayList<Subscription>();

	/** Report texts shown by the HTTP report pages; null until the answers behind them exist. */
	public String tcmReport;
	public String appraiseReport;

	public User(String imei) {
		this.imei = imei;
	}

	/** BMI from height and weight, 0 when either is unknown. */
	public double bmi() {
		if (height <= 0 || weight <= 0) {
			return 0;
		}
		double m = height / 100.0;
		return weight / (m * m);
	}

	/** Pay codes of the subscriptions running at time, each once, in order of purchase. */
	public List<String> activeCodes(long time) {
		Set<String> codes = new LinkedHashSet<String>();
		for (Subscription s : subscriptions) {
			if (s.activeAt(time)) {
				codes.add(s.code);
			}
		}
		return new ArrayList<String>(codes);
	}

	/** 0x05: kcal per two-minute slot, by day (yyyyMMdd) and the second of the day it starts. */
	public final Map<String, TreeMap<Integer, Integer>> sportSlots = new HashMap<String, TreeMap<Integer, Integer>>();
	/** 0x05: the day's step total, by day. */
	public final Map<String, Long> sportSteps = new HashMap<String, Long>();
	/** Surveys waiting for 0x16, oldest first; surveysMade numbers them. */
	public final List<JSONObject> surveyQueue = new ArrayList<JSONObject>();
	public int surveysMade;
}
