/*
 * Survey question whose selected option IDs live in answer as a comma-separated string.
 * isOptionSelected, addOption and removeOption read and rewrite that string.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.utils.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//点评问题实体类
public class SurveyQuestionVo implements Serializable {

	/** 1：单选 2：文本 3：多选 */
	public int choiceType;

	public long id;

	public long surveyId;

	public String questionTitle;

	public List<SurveyOptionVo> options = new ArrayList<SurveyOptionVo>();

	public String answer = "";// "1,2,3,4,5,6"

	public boolean isOptionSelected(String optionId) {
		if (answer != null) {
			String[] ids = answer.split(",");
			for (String id : ids) {
				// Whole IDs are compared, so "12" is not selected when answer is "1,2".
				if (id.equals(optionId)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	public void addOption(String optionId) {
		if (answer == null) {
			answer = "";
		}
		if (AppUtil.isNotEmpty(answer)) {
			// No duplicate check is made, so adding an ID twice stores it twice.
			answer += ",";
		}
		answer += optionId;
	}

	public void removeOption(String optionId) {
		String[] ids = answer.split("\\,");
		answer = "";
		for (String id : ids) {
			// Empty pieces and every copy of the removed ID are dropped; removing "2" from "1,2,3"
			// gives "1,3".
			if(AppUtil.isNotEmpty(id) && !id.equals(optionId)){
				answer += ","+id;
			}
		}
		if(answer.length()>0){
			answer = answer.substring(1);
		}
	}
}
