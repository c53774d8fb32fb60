/*
 * Serializable result of one sport session. parseJsonObj builds it from a JSON object, reading ten
 * scalar keys with 0 or empty-string defaults, and keeps the nested feedback and url objects whole
 * as JSONObject values.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.utils.JSONUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class SportResultVo implements Serializable {
	public int totalTime = 0;
	/** 大卡 */
	public int energy = 0;
	/** 星星数 */
	public int stars = 0;
	/** 总步数 */
	public long totalStepCount = 0;
	/** 超标时间 */
	public int effectSport_10min;

	public int effectSport_20min;

	public String stepForHour = "";

	public int maxContinuous = 0;

	public float distance = 0;
	/** 视频文件 */
	public int vfile = 0;
	/** 类型 */
	public int type = 0;
	/**图片*/
	public int image = 0;
	/**新手引导*/
	public String guide;
	
	public int flag;
	/** 说明 */
	public JSONObject url ;
	/** 运动历史 */
	public String cdate;
	/** 运动数据 */
	public int sportdata ;
	
	public long mil;
	
	public JSONObject feedback ;
	/** 进入运动时间 */
	public int stime;
	public int effectNumberTimes;

	public int guidCount;

	/** 标记有问卷调查 0:无，1:有*/
	public int hassurvey;
	
	public int energyForHour;
	
	public int effectTimesSum;
	
	public String data;

	/**
	 * Set when the object is constructed, so a parsed result records the moment it was parsed.
	 */
	public Date timestamp = new Date();

	/**
	 * Fields not read here, such as totalTime, distance, stepForHour, mil and stime, keep their
	 * initial values. The throws clause lets callers handle parsing failures.
	 */
	public static SportResultVo parseJsonObj(JSONObject jsonObj)
			throws Exception {
		SportResultVo vo = new SportResultVo();
		vo.flag = JSONUtil.getInt(jsonObj, "flag", 0);
		vo.energy = JSONUtil.getInt(jsonObj, "energy", 0);
		vo.stars = JSONUtil.getInt(jsonObj, "stars", 0);
		vo.vfile = JSONUtil.getInt(jsonObj, "vfile", 0);
		vo.guide = JSONUtil.getString(jsonObj, "guide", "");
		vo.type = JSONUtil.getInt(jsonObj, "type", 0);
		vo.image = JSONUtil.getInt(jsonObj, "image", 0);
		vo.cdate = JSONUtil.getString(jsonObj, "cdate", "");
		vo.sportdata = JSONUtil.getInt(jsonObj, "sportdata", 0);
		vo.hassurvey = JSONUtil.getInt(jsonObj, "hassurvey", 0);
		vo.feedback = JSONUtil.getJsonObj(jsonObj, "feedback");
		vo.url = JSONUtil.getJsonObj(jsonObj, "url");
		return vo;
	}
}
