/*
 * Survey question with choice type, target sex, title, checked ID and an initially empty option
 * list.
 */
package com.talledex.zjjk.vo;

import java.util.ArrayList;
import java.util.List;

public class QuestionVo {
	public int surveyid;

	public int questionid;

	/** 2:文本 1:单选 3:多选 */
	public int choicetype;

	/**0:通用 1:男 2:女 */
	public int sex;

	public String title;

	public String checkid = "";

	public List<OptionVo> optionList = new ArrayList<OptionVo>();
}
