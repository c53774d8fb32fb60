/*
 * Builds a feedback record from a JSON question object. It copies the question ID and type, then
 * collects each entry of the "options" array as a three-string row of oid, otitle and ovalue in
 * list.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.utils.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackVo implements Serializable {

	private static final long serialVersionUID = 1L;
	//问题ID
	public String qid;
	//问题类型
	public String qtype;
	//答案ID
	public String oid;
	//答案标题
	public String otitle;
	
	public String ovalue;
	
	public String option;
	
	public String advice;
	
	public List<String[]> list = new ArrayList<String[]>();
			
	public String creatTime;
	
	public static  FeedBackVo parseJsonObjFeedback(JSONObject jsonObj){
		FeedBackVo vo = new FeedBackVo();
		vo.qid = JSONUtil.getString(jsonObj, "qid", "");
		vo.qtype = JSONUtil.getString(jsonObj, "qtype", "");
		JSONArray options = JSONUtil.getJsonArray(jsonObj, "options");
		if(options != null){
			int len = options.length();
			for(int i=0;i<len;i++){
				// A fresh array is made for each option, so the rows in list never share storage.
				String [] optionArr =new String[3];
				try {
					// An option missing any of the three keys throws JSONException, which is
					// swallowed, so that row is skipped. Fields already set before the failure
					// keep that option's value, so oid, otitle and ovalue reflect the last option
					// reached, not the last row added.
					vo.oid = options.getJSONObject(i).getInt("oid")+"";
					vo.otitle = options.getJSONObject(i).getString("otitle");
					vo.ovalue = options.getJSONObject(i).getString("ovalue");
					
					
					optionArr[0] = vo.oid;
					optionArr[1] = vo.otitle;
					optionArr[2] = vo.ovalue;
					
					vo.list.add(optionArr);
				} catch (JSONException e) {
				}
			}
		}
		return vo;
	}

}
