/*
 * Survey id plus its question list; the list is stored and returned as the same reference and is
 * null until setQuestions is called.
 */
package com.talledex.zjjk.db.bean;

import java.util.List;

/**
 * VIP任务中的调查表
 */
public class Survey {
	private long surveycode;
	private List<Question> questions;

	public long getSurveycode() {
		return surveycode;
	}

	public void setSurveycode(long surveycode) {
		this.surveycode = surveycode;
	}

	public List<Question> getQuestions() {
		return questions;
	}

	public void setQuestions(List<Question> questions) {
		this.questions = questions;
	}
}
