package com.talledex.zjjk.vo;

/**
 * One chat line; user tells which side said it, 1 or 0.
 */
public class ChatVo {
	/**谁说的话：1:贝安   0；自己**/
	public int user;
	//贝安说的话
	public String message;
	//说话时间：2008-08-08 20:20
	public String time;
}
