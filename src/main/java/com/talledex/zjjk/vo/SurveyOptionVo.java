/*
 * Serializable holder of one option, linked to its survey and its question by id.
 */
package com.talledex.zjjk.vo;

import java.io.Serializable;

/**
 * 调查表选项 (question_option)
 */
public class SurveyOptionVo implements Serializable {
	public long id;
	public long surveyId;
	public long questionId;
	public String optionTitle;
	public String optionValue;
}
