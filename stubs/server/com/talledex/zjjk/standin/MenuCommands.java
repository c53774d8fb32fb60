package com.talledex.zjjk.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * Part of the stand-in for the app's backend server: 0x2A, the recipe (type 1, or 11 breakfast and
 * snack, 12 lunch, 13 dinner), the TCM menu (2) and the tea (3) for the user's stored profile.
 * Meals are built from the small food table below to a daily energy target: BMR (Harris-Benedict,
 * as the app computes it) x 1.3, less 500 kcal at BMI 24+ or 300 at BMI 22+, at least 1200 kcal
 * (1500 for men); breakfast 30%, lunch 35%, dinner 25%, snack 10%. The pick of each meal turns
 * with the day. Food pictures are solid PNGs under /food/N.png on the HTTP side.
 */
public class MenuCommands {

	public static final String FOOD_PREFIX = "/food/";

	/** name, kind, portion g (0: the staple that fills the meal's energy), kcal per 100 g, making, seasoning */
	static final String[][] FOODS = {
			{ "燕麦粥", "breakfast", "0", "68", "燕麦片加水煮5分钟", "燕麦片、清水" },
			{ "全麦面包", "breakfast", "0", "246", "直接食用或稍加烘烤", "全麦面包" },
			{ "杂粮馒头", "breakfast", "0", "223", "蒸热即可", "玉米面、面粉" },
			{ "煮鸡蛋", "egg", "50", "144", "冷水下锅煮8分钟", "鸡蛋" },
			{ "脱脂牛奶", "egg", "250", "33", "温热饮用", "脱脂牛奶" },
			{ "无糖豆浆", "egg", "250", "16", "黄豆浸泡后打浆煮沸", "黄豆、清水" },
			{ "糙米饭", "staple", "0", "111", "糙米与大米按1:2蒸熟", "糙米、大米" },
			{ "荞麦面", "staple", "0", "110", "水开下面煮6分钟", "荞麦面、葱花" },
			{ "蒸红薯", "staple", "0", "102", "洗净上锅蒸20分钟", "红薯" },
			{ "清蒸鱼", "meat", "100", "113", "鱼片铺姜丝，大火蒸8分钟", "草鱼、姜丝、蒸鱼豉油" },
			{ "白灼虾", "meat", "100", "93", "沸水加姜片焯熟", "对虾、姜片" },
			{ "香煎鸡胸肉", "meat", "100", "133", "少油中火两面各煎4分钟", "鸡胸肉、黑胡椒、盐" },
			{ "家常豆腐", "meat", "150", "98", "豆腐切块少油煎黄后焖煮", "北豆腐、青椒、酱油" },
			{ "清炒西兰花", "veg", "200", "36", "焯水后少油快炒", "西兰花、蒜末、盐" },
			{ "凉拌黄瓜", "veg", "200", "16", "拍碎加调料拌匀", "黄瓜、醋、蒜末" },
			{ "番茄炒蛋", "veg", "200", "85", "鸡蛋炒散后加番茄翻炒", "番茄、鸡蛋、少许糖" },
			{ "蒜蓉菠菜", "veg", "200", "28", "焯水后加蒜蓉拌炒", "菠菜、蒜蓉" },
			{ "苹果", "fruit", "0", "54", "洗净直接食用", "苹果" },
			{ "猕猴桃", "fruit", "0", "61", "去皮食用", "猕猴桃" },
			{ "橙子", "fruit", "0", "48", "剥皮食用", "橙子" } };

	/** kinds per meal; the last kind with portion 0 fills the rest of the meal's energy */
	static final String[][] MEALS = { { "egg", "breakfast" }, { "meat", "veg", "staple" },
			{ "meat", "veg", "staple" }, { "fruit" } };
	static final String[] MEAL_KEYS = { "breakfast", "lunch", "dinner", "snack" };
	static final int[] MEAL_SHARE = { 30, 35, 25, 10 };

	/** tea: title, seasoning, making, function; chosen by the first rule of the profile that holds */
	static final String[][] TEAS = {
			{ "荷叶山楂茶", "干荷叶5克、山楂10克", "沸水冲泡，焖10分钟，代茶频饮", "消脂化浊，适合体重明显超标者" },
			{ "决明子茶", "炒决明子10克", "沸水冲泡，焖15分钟，饭后饮用", "润肠通便，帮助控制体重" },
			{ "玫瑰花茶", "玫瑰花5朵、红枣2枚", "沸水冲泡，焖5分钟", "疏肝理气，调和气血" },
			{ "菊花枸杞茶", "菊花5朵、枸杞10粒", "沸水冲泡，焖5分钟", "清肝明目，滋补肝肾" },
			{ "柠檬绿茶", "绿茶3克、柠檬1片", "80度水冲泡，2分钟后饮用", "清新提神，促进代谢" } };

	/** TCM menu: name, seasoning, making, function, principal; chosen as the tea */
	static final String[][] TCM = {
			{ "冬瓜薏米汤", "冬瓜300克、薏米30克、姜2片", "薏米泡2小时，与冬瓜、姜同煮40分钟", "健脾利湿，消肿减脂", "适合痰湿体质、体重明显超标者" },
			{ "山楂荷叶粥", "山楂15克、荷叶10克、大米50克", "荷叶山楂煎水去渣，加大米煮粥", "消食化积，降脂", "适合食积、血脂偏高者" },
			{ "红枣山药粥", "山药100克、红枣5枚、小米50克", "山药切块，与红枣、小米同煮30分钟", "健脾养血", "适合气血不足的女性" },
			{ "枸杞百合粥", "枸杞15克、百合20克、大米50克", "大米煮开后加入百合、枸杞再煮20分钟", "滋阴润肺，养肝明目", "适合中老年、阴虚体质者" },
			{ "茯苓粥", "茯苓15克、大米50克", "茯苓研粉，与大米同煮成粥", "健脾渗湿，宁心安神", "适合脾虚湿盛者" } };

	private final StandInServer server;

	private MenuCommands(StandInServer server) {
		this.server = server;
	}

	public static void addTo(StandInServer server) {
		final MenuCommands c = new MenuCommands(server);
		server.register(0x2A, c::menu);
		server.addHttpRoute(FOOD_PREFIX, c::picture);
	}

	/** 0x2A: one of eatmenu, tcmmenu or tea, by "type". */
	JSONObject menu(User u, JSONObject req) throws Exception {
		int type = req.optInt("type", 0);
		if (u.sex != 1 && u.sex != 2 || u.age <= 0 || u.height <= 0 || u.weight <= 0) {
			return StandInServer.fail("请先完善身高、体重、年龄等基本资料");
		}
		JSONObject r = StandInServer.ok("ok");
		if (type == 1 || type >= 11 && type <= 13) {
			JSONObject eat = new JSONObject();
			int target = energyTarget(u);
			long day = TimeUnit.MILLISECONDS.toDays(server.now());
			for (int m = 0; m < MEAL_KEYS.length; m++) {
				// 11: breakfast and snack, 12: lunch, 13: dinner
				if (type == 1 || type == 11 && (m == 0 || m == 3) || type == 12 && m == 1 || type == 13 && m == 2) {
					eat.put(MEAL_KEYS[m], meal(m, target * MEAL_SHARE[m] / 100, day).toString());
				}
			}
			r.put("eatmenu", eat);
		} else if (type == 2) {
			r.put("tcmmenu", tcmmenu(u));
		} else if (type == 3) {
			r.put("tea", tea(u));
		} else {
			return StandInServer.fail("没有该类型的食谱");
		}
		return r;
	}

	/** Daily energy target in kcal, see the class comment. */
	static int energyTarget(User u) {
		double bmr = u.sex == 1 ? 66 + 13.7 * u.weight + 5 * u.height - 6.8 * u.age
				: 655 + 9.6 * u.weight + 1.7 * u.height - 4.7 * u.age;
		double bmi = u.bmi();
		int deficit = bmi >= 24 ? 500 : bmi >= 22 ? 300 : 0;
		return Math.max(u.sex == 1 ? 1500 : 1200, (int) Math.round(bmr * 1.3) - deficit);
	}

	/** One meal as a JSON array of foods: one per kind, the filling food weighed to the energy. */
	JSONArray meal(int m, int energy, long day) throws Exception {
		JSONArray foods = new JSONArray();
		int rest = energy;
		for (int k = 0; k < MEALS[m].length; k++) {
			List<Integer> of = new ArrayList<Integer>();
			for (int i = 0; i < FOODS.length; i++) {
				if (FOODS[i][1].equals(MEALS[m][k])) {
					of.add(i);
				}
			}
			int i = of.get((int) ((day + m + k) % of.size()));
			int kcal100 = Integer.parseInt(FOODS[i][3]);
			int grams = Integer.parseInt(FOODS[i][2]);
			if (grams == 0) {
				grams = Math.max(25, (int) Math.round(rest * 100.0 / kcal100 / 5) * 5);
			}
			int kcal = grams * kcal100 / 100;
			rest -= kcal;
			foods.put(new JSONObject().put("foodname", FOODS[i][0]).put("foodweight", grams).put("unit", "克")
					.put("imgfile", server.httpBase() + FOOD_PREFIX + i + ".png").put("memo", "约" + kcal + "千卡")
					.put("making", FOODS[i][4]).put("seasoning", FOODS[i][5]));
		}
		return foods;
	}

	/** The TCM menu for the profile (0x2A type 2, VIP task cptype 15). */
	static JSONObject tcmmenu(User u) throws Exception {
		String[] t = TCM[rule(u)];
		return new JSONObject().put("name", t[0]).put("seasoning", t[1]).put("making", t[2])
				.put("function", t[3]).put("principal", t[4]);
	}

	/** The tea for the profile (0x2A type 3, VIP task cptype 10). */
	static JSONObject tea(User u) throws Exception {
		String[] t = TEAS[rule(u)];
		return new JSONObject().put("title", t[0]).put("seasoning", t[1]).put("making", t[2])
				.put("function", t[3]);
	}

	/** Index into TEAS and TCM: BMI 28+, BMI 24+, women, age 45+, else the last. */
	static int rule(User u) {
		double bmi = u.bmi();
		return bmi >= 28 ? 0 : bmi >= 24 ? 1 : u.sex == 2 ? 2 : u.age >= 45 ? 3 : 4;
	}

	/** /food/N.png: a solid picture whose colour tells the food's kind. */
	private void picture(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(FOOD_PREFIX.length());
		int i = name.matches("\\d{1,3}\\.png") ? Integer.parseInt(name.substring(0, name.length() - 4)) : -1;
		if (i < 0 || i >= FOODS.length) {
			StandInHttp.send(ex, 404, "text/plain; charset=utf-8", "no such food".getBytes("UTF-8"));
			return;
		}
		String kind = FOODS[i][1];
		int[] rgb = kind.equals("meat") || kind.equals("egg") ? new int[] { 0xe5, 0x73, 0x73 }
				: kind.equals("veg") ? new int[] { 0x81, 0xc7, 0x84 }
						: kind.equals("fruit") ? new int[] { 0xff, 0xb7, 0x4d } : new int[] { 0xd7, 0xcc, 0xc8 };
		StandInHttp.send(ex, 200, "image/png", StandInHttp.solidPng(96, 96, rgb[0], rgb[1], rgb[2]));
	}
}
