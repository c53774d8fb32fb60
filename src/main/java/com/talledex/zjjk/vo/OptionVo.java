/*
 * Plain survey answer option with title, value and correctness flag.
 */
package com.talledex.zjjk.vo;

public class OptionVo {
	public int surveyid;

	public int questionid;

	public String otitle;

	public int isCorrect;
	
	public int ovalue;
}
