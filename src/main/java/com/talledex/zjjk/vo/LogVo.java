/*
 * Plain data holder pairing a numeric id with one log text.
 */
package com.talledex.zjjk.vo;

/**
 * 待上传的错误日志
 */
public class LogVo {
	public long id;
	public String log;
}
