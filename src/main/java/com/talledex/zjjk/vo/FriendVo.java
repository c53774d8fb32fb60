/*
 * Parses friend-request replies from JSON and turns them into a one-line notice. praseAgrees reads
 * the agrees array under data and has prase build one FriendVo per entry. It then splits the phone
 * numbers into an agreeing group and a refusing group, comma-joins each, and appends that group's
 * fixed message.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.utils.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendVo implements Serializable {

	//朋友电话号码
	public String  friendPhone;
	//朋友名字
	public String friendName;
	//本人电话号码
	public String myPhone;
	//本人名字
	public String myName;
	
	public String image;
	//分组ID 1:默认，-1：家人
	public int groupid = 1;
	//主题
	public int subject = 1;
	//回复：1同意
	public int reply;

	public long hits;
	//评论
	public long cid = 0;
	
	public String comment ;
	//1:审核，2:通过，3:拒绝
	public int yesno;
	
	
	public String action;
	
	public String sdate;
	
	public String cdate;
	
	public long createTime;
	
	/**
	 * Example: replies 1, 0 and 1 from phones A, B and C give "A,C" plus the agree message,
	 * followed by "B" plus the refuse message. An empty agrees array gives an empty string.
	 */
	public static String praseAgrees(JSONObject jsonObj){
		List<FriendVo> listAgrees = new ArrayList<FriendVo>();
		JSONObject data = JSONUtil.getJsonObj(jsonObj, "data");
		JSONArray agrees = JSONUtil.getJsonArray(data, "agrees");
		prase(agrees, listAgrees);
		StringBuilder agree = new StringBuilder();
		StringBuilder disagree = new StringBuilder();
		for(FriendVo vo : listAgrees){
			// Any reply other than 1, including the default 0, counts as a refusal.
			if(vo.reply == 1){
				agree.append(vo.friendPhone);
				agree.append(",");
			}else{
				disagree.append(vo.friendPhone);
				disagree.append(",");
			}
		}
		if(agree.length()>0){
			// Drops the trailing comma that the loop leaves before the message is appended.
			String s = agree.substring(0,agree.length()-1);
			agree.delete(0, agree.length());
			agree.append(s);
			agree.append("同意成为您好友！");
		}
		if(disagree.length()>0){
			String s = disagree.substring(0,disagree.length()-1);
			disagree.delete(0, disagree.length());
			disagree.append(s);
			disagree.append("拒绝成为您好友！");
		}
		agree.append(disagree);
		return agree.toString();
	}
	
	/**
	 * Appends to the caller's list; a null array adds nothing. An element that throws while being
	 * read is skipped. Missing keys take the defaults passed to JSONUtil, such as groupid 1, reply
	 * 0 and cid 0.
	 */
	public static void prase(JSONArray jsonArray,List<FriendVo> list){
		if(jsonArray == null){
			return;
		}
		int len = jsonArray.length();
		for(int i=0;i<len;i++){
			FriendVo vo = new FriendVo();
			try {
				vo.friendPhone = JSONUtil.getString(jsonArray.getJSONObject(i),"phone","");
				vo.friendName  = JSONUtil.getString(jsonArray.getJSONObject(i),"name","");
				vo.groupid  = JSONUtil.getInt(jsonArray.getJSONObject(i),"groupid",1);
				vo.reply = JSONUtil.getInt(jsonArray.getJSONObject(i),"reply",0);
				vo.comment = JSONUtil.getString(jsonArray.getJSONObject(i),"comment","");
				vo.cid = JSONUtil.getLong(jsonArray.getJSONObject(i),"cid",0);
				list.add(vo);
			} catch (Exception e) {
			}
		}
	}
	
}
