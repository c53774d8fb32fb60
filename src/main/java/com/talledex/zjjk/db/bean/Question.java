/*
 * Mutable holder for one question: its id, title, choice type, options, chosen values and result
 * status. No accessor copies or validates, so a list returned here is the stored instance, and
 * changes made through it show here.
 */
package com.talledex.zjjk.db.bean;

import java.util.List;

/**
 * VIP任务调查表中的一题
 */
public class Question {
	private int qid;
	private String qtitle;
	// 1单选 其他多选
	private int choicetype;
	/**
	 * options also starts null until setOptions is called, so callers must check before iterating.
	 */
	private List<Answer> options;
	// 已选的选项值，未答时为null
	private List<String> answerString;
	// 0未答 1答对 2答错
	private int finisStatus;

	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public String getQtitle() {
		return qtitle;
	}

	public void setQtitle(String qtitle) {
		this.qtitle = qtitle;
	}

	public int getChoicetype() {
		return choicetype;
	}

	public void setChoicetype(int choicetype) {
		this.choicetype = choicetype;
	}

	public List<Answer> getOptions() {
		return options;
	}

	public void setOptions(List<Answer> options) {
		this.options = options;
	}

	public List<String> getAnswerString() {
		return answerString;
	}

	public void setAnswerString(List<String> answerString) {
		this.answerString = answerString;
	}

	public int getFinisStatus() {
		return finisStatus;
	}

	public void setFinisStatus(int finisStatus) {
		this.finisStatus = finisStatus;
	}
}
