/*
 * Serializable survey record whose question list starts empty rather than null, so callers can add
 * to it directly.
 */
package com.talledex.zjjk.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 调查表 (survey)
 */
public class SurveyVo implements Serializable {
	public Long id;
	public String title;
	// "0"未上传 "1"已上传
	public String status;
	public List<SurveyQuestionVo> questions = new ArrayList<SurveyQuestionVo>();
}
