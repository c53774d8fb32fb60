/*
 * Serializable guide item. parseJsonObj fills only title, typeString and image, from the keys
 * "title", "typestr" and "imageurl", each defaulting to an empty string, and leaves every other
 * field at its initial value.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.utils.JSONUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class GuideVo implements Serializable{

	private static final long serialVersionUID = 1L;
	public long id;

	public String title = "";

	public String time;
	public Date createTime;

	public String image;

	public String text;

	public String typeString = "";

	public int type;
	
	public String isFeedBack;
	

	public int isRead; // 0:未读 1;已读

	public long cTime;
	public long topTime;

	public static GuideVo parseJsonObj(JSONObject jsonObj) {
		GuideVo vo=new GuideVo();
		vo.title = JSONUtil.getString(jsonObj, "title", "");
		vo.typeString =JSONUtil.getString(jsonObj, "typestr", "");
		vo.image =JSONUtil.getString(jsonObj, "imageurl", "");
		
		return vo;
	}
}
