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
		public long start;
		public long end;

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
	public String nickname = "";
	public final List<Subscription> subscriptions = new ArrayList<Subscription>();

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

	/** Replies to the user's feedback (queued by 0x34), waiting for 0x35 to hand each out once. */
	public final List<String> feedbackReplies = new ArrayList<String>();
	/** How many of feedbackReplies 0x44 has already told of. */
	public int feedbackNoticed;
	/** Highest reply id on the user's posts that 0x44 has already told of. */
	public long replyNoticed;
	/** Answers sent with 0x15: survey code -> question id -> answer (option values, "1,3"). */
	public final Map<Long, Map<Long, String>> surveyAnswers = new HashMap<Long, Map<Long, String>>();
	/** Local midnight (ms) of the next period start sent with 0x28; 0 while unknown. */
	public long nextPeriod;
	/** Level progress from 0x26: the furthest free stage and node passed, each pass record once. */
	public int stage;
	public int node;
	public final Set<String> passRecords = new LinkedHashSet<String>();
	/** Target weight in kg from 0x3E, 0 while unknown. */
	public double targetWeight;
	/** Weight history from 0x22: kg by day (yyyyMMdd). */
	public final TreeMap<String, Double> weights = new TreeMap<String, Double>();
	/** The day (yyyyMMdd) each survey of surveyAnswers was last answered. */
	public final Map<Long, String> answeredOn = new HashMap<Long, String>();
	/** 0x05: kcal per two-minute slot, by day (yyyyMMdd) and the second of the day it starts. */
	public final Map<String, TreeMap<Integer, Integer>> sportSlots = new HashMap<String, TreeMap<Integer, Integer>>();
	/** 0x05: the day's step total, by day. */
	public final Map<String, Long> sportSteps = new HashMap<String, Long>();
	/** Surveys waiting for 0x16, oldest first; surveysMade numbers them. */
	public final List<JSONObject> surveyQueue = new ArrayList<JSONObject>();
	public int surveysMade;
	/** How many of SportCommands.ANNOUNCEMENTS 0x05 has handed the user. */
	public int announced;
}
