/*
 * Stores a user's profile and chronic-health readings in Android SharedPreferences through
 * AppConfig, and caches the last loaded UserVo in a static field. The loaders build a new UserVo
 * and keep it as the cache. The savers write the fields of that cached object back, so a loader
 * must run first or the savers dereference null. There are two flows. The assessment flow keeps
 * the readings beside the base profile in the setting config, while the health-input flow keeps
 * them in the common-info config. The class also keeps flags for the target, the product id, the
 * service state and registration data.
 */
package com.talledex.zjjk.db;

import android.content.SharedPreferences;

import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.vo.TargetVo;
import com.talledex.zjjk.vo.UserVo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDAO extends BaseDAO {
	/**
	 * Shared by every save method. It stays null until getUserVo, getUserVoForHealthInput or
	 * reload has run.
	 */
	private static UserVo vo;
	
	/**
	 * 得到属性文件里边的用户信息
	 * @return
	 */
	public static UserVo getUserVo(){
		// Each call replaces the cache, so a later save() writes whatever the caller changed on
		// this returned object, as long as no other load happens in between.
		vo=load();
		return vo;
	}
	
	/**
	 * 得到属性文件里边的用户信息
	 * 
	 * @return
	 */
	public static UserVo getUserVoForHealthInput() {
		vo = loadForHealthInput();
		return vo;
	}
	
	/**
	 * 重新加载
	 */
	public static void reload(){
		vo = load();
	}

	/** 保存用户信息到属性文件 **/
	public static void save() {
		// The two steps commit separately, so a failure in the second step still leaves the base
		// info saved.
		saveBaseInfo();
		saveCHInfoForAsses();
	}

	/** 保存用户信息到属性文件 **/
	public static void saveForHealthInput() {
		saveBaseInfo();
		saveCHInfoForHealthInput();
	}

	/** 保存用户基本信息 **/
	public static void saveBaseInfo() {
		SharedPreferences sp = AppConfig.getSettingConfig();
		SharedPreferences.Editor tx = sp.edit();
		// Commit sits in finally, so any puts made before an exception are still persisted, and
		// the exception still propagates to the caller.
		try {
			saveParam(tx, "phone", vo.phone);
			saveParam(tx, "code", vo.code);
			saveParam(tx, "sex", vo.sex);
			saveParam(tx, "age", vo.age);
			saveParam(tx, "height", vo.height);
			saveParam(tx, "weight", vo.weight);
			// stepLen is an int and is stored as text, which is why load() reads it back with
			// Integer.parseInt.
			saveParam(tx, "stepLen", String.valueOf(vo.stepLen));
		} finally {
			tx.commit();
		}
	}

	/** 保存不支持动态更新的慢性病信息 **/
	public static void saveCHInfoForAsses() {
		SharedPreferences sp = AppConfig.getSettingConfig();
		SharedPreferences.Editor tx = sp.edit();
		try {
			// 保存血压、血糖、血脂、血液状况
			saveParam(tx, "hpressure", vo.hpressure);
			saveParam(tx, "lpressure", vo.lpressure);
			saveParam(tx, "asugar", vo.asugar);
			saveParam(tx, "psugar", vo.psugar);
			saveParam(tx, "sugarblood", vo.sugarblood);
			saveParam(tx, "kb", vo.kb);
			saveParam(tx, "tc", vo.tc);
			saveParam(tx, "tg", vo.tg);
			saveParam(tx, "hdl", vo.hdl);
			saveParam(tx, "ldl", vo.ldl);
			saveParam(tx, "fatliver", vo.fatliver);
			saveParam(tx, "rdate", vo.rdate);
		} finally {
			tx.commit();
		}
	}

	/** 保存不支持动态更新的慢性病信息 **/
	public static void saveCHInfoForHealthInput() {
		// This is the same key set as saveCHInfoForAsses, but it goes to the common-info config,
		// which loadForHealthInput reads with getCommonString.
		SharedPreferences sp = AppConfig.getCommonInfoConfig();
		SharedPreferences.Editor tx = sp.edit();
		try {
			// 保存血压、血糖、血脂、血液状况
			saveParam(tx, "hpressure", vo.hpressure);
			saveParam(tx, "lpressure", vo.lpressure);
			saveParam(tx, "asugar", vo.asugar);
			saveParam(tx, "psugar", vo.psugar);
			saveParam(tx, "sugarblood", vo.sugarblood);
			saveParam(tx, "kb", vo.kb);
			saveParam(tx, "tc", vo.tc);
			saveParam(tx, "tg", vo.tg);
			saveParam(tx, "hdl", vo.hdl);
			saveParam(tx, "ldl", vo.ldl);
			saveParam(tx, "fatliver", vo.fatliver);
			saveParam(tx, "rdate", vo.rdate);
		} finally {
			tx.commit();
		}
	}

	/** 加载输入框中的数据 **/
	private static UserVo load() {
		UserVo vo = new UserVo();
		// Any exception is swallowed. If the stored stepLen is not numeric (for example "abc"),
		// parseInt throws, and every field after it keeps what new UserVo() gave it.
		try {
			vo.phone = getSettingString("phone", "");
			vo.code = getSettingString("code", "");
			// These defaults (sex "1", age "20", height "160", weight "60", stepLen 50) fill in a
			// profile that was never saved.
			vo.sex = getSettingString("sex", "1");
			vo.age = getSettingString("age", "20");
			vo.height = getSettingString("height", "160");
			vo.weight = getSettingString("weight", "60");
			vo.stepLen = Integer.parseInt(getSettingString("stepLen", "50"));
			vo.hpressure = getSettingString("hpressure", "");
			vo.lpressure = getSettingString("lpressure", "");
			vo.asugar = getSettingString("asugar", "");
			vo.psugar = getSettingString("psugar", "");
			vo.sugarblood = getSettingString("sugarblood", "");
			vo.kb = getSettingString("kb", "");
			vo.tc = getSettingString("tc", "");
			vo.tg = getSettingString("tg", "");
			vo.hdl = getSettingString("hdl", "");
			vo.ldl = getSettingString("ldl", "");
			vo.fatliver = getSettingString("fatliver", "");
			vo.rdate = getSettingString("rdate", "");
		} catch (Exception e) {

		}
		return vo;
	}

	/** 加载输入框中的数据 **/
	private static UserVo loadForHealthInput() {
		UserVo vo = new UserVo();
		try {
			vo.phone = getSettingString("phone", "");
			vo.code = getSettingString("code", "");
			// Unlike load(), the text defaults here are empty strings.
			vo.age = getSettingString("age", "");
			vo.sex = getSettingString("sex", "");
			vo.height = getSettingString("height", "");
			vo.weight = getSettingString("weight", "");
			// stepLen keeps its default of "50", so an empty profile still parses.
			vo.stepLen = Integer.parseInt(getSettingString("stepLen", "50"));
			vo.hpressure = getCommonString("hpressure", "");
			vo.lpressure = getCommonString("lpressure", "");
			vo.asugar = getCommonString("asugar", "");
			vo.psugar = getCommonString("psugar", "");
			vo.sugarblood = getCommonString("sugarblood", "");
			vo.kb = getCommonString("kb", "");
			vo.tc = getCommonString("tc", "");
			vo.tg = getCommonString("tg", "");
			vo.hdl = getCommonString("hdl", "");
			vo.ldl = getCommonString("ldl", "");
			vo.fatliver = getCommonString("fatliver", "");
			vo.rdate = getCommonString("rdate", "");
		} catch (Exception e) {

		}
		return vo;
	}

	/** 是否已设置过运动目标 **/
	public static boolean isSetTargeted() {
		// Returns false when the key was never written.
		return AppConfig.getSettingConfig().getBoolean("isSetTargeted", false);
	}

	/** 标记运动目标已上传 **/
	public static void uploadTargetOk() {
		SharedPreferences sp = AppConfig.getSettingConfig();
		SharedPreferences.Editor tx = sp.edit();
		try {
			// loadTarget reads this flag back as TargetVo.isUpload.
			tx.putBoolean("isUpload", true);
		} finally {
			tx.commit();
		}
	}

	/** 套餐变更成功 **/
	public static void changeServiceOk(String productId) {
		SharedPreferences sp = AppConfig.getSettingConfig();
		SharedPreferences.Editor tx = sp.edit();
		try {
			// Both values go into one commit. productId shares its key with saveProductId and
			// getProductId.
			tx.putBoolean("isChange", true);
			tx.putString("productId", productId);
		} finally {
			tx.commit();
		}
	}

	/** 保存服务标识 **/
	public static void saveProductId(String productId) {
		SharedPreferences sp = AppConfig.getSettingConfig();
		SharedPreferences.Editor tx = sp.edit();
		try {
			tx.putString("productId", productId);

		} finally {
			tx.commit();
		}
	}

	/** 得到服务标识 **/
	public static String getProductId() {
		return AppConfig.getSettingConfig().getString("productId", "");
	}

	/** 加载运动目标 **/
	public static TargetVo loadTarget() {
		// stars comes from the common-info config, while steps and isUpload come from the setting
		// config. Keys that are missing read as 0 or false.
		TargetVo vo = new TargetVo();
		vo.stars = AppConfig.getCommonInfoConfig().getInt("stars", 0);
		SharedPreferences sp = AppConfig.getSettingConfig();
		vo.steps = sp.getInt("steps", 0);
		vo.isUpload = sp.getBoolean("isUpload", false);
		return vo;
	}

	/**
	 * A missing productid is saved as "". If sportadvice is absent, or reading its stars fails
	 * (the failure is logged), stars stays 0, and 0 is still passed to saveTargetStar.
	 */
	public static void saveForRegistOK(JSONObject jsonObj) {
		String productId = JSONUtil.getString(jsonObj, "productid", "");
		saveProductId(productId);
		int stars = 0;
		if (jsonObj.has("sportadvice")) {
			try {
				stars = JSONUtil
						.getInt(jsonObj.getJSONObject("sportadvice"), "stars",
								0);
			} catch (JSONException e) {
				LogDAO.getInstance().save(e);
			}

		}
		CommonInfoDao.saveTargetStar(stars);
	}
	
	/**
	 * The service state must parse as an int, or parseInt throws. A state of 1 or less allows
	 * running. A state of 4, 3 or 2 shows the paused, unsubscribed or expired toast and returns
	 * false; for example, "3" gives the unsubscribed toast and false. Any other value above 1
	 * returns false with no toast.
	 */
	public static boolean isCanRun(){
		int state = Integer.parseInt(getServiceState());
		boolean flag = true;
		if (state > 1) {
			if (state == 4) {
				AppUtil.toast("对不起，您已暂停服务!");
			} else if (state == 3) {
				AppUtil.toast("对不起，您已退订服务!");
			} else if (state == 2) {
				AppUtil.toast("对不起，服务已过期!");
			}
			flag = false;
		}
		return flag;
	}
}
