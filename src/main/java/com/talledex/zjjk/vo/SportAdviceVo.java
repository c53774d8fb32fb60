/*
 * Public fields only, no behaviour: advice text, counters and a new-target flag.
 */
package com.talledex.zjjk.vo;

/**
 * 服务器下发的运动建议
 */
public class SportAdviceVo {
	public String begindate;
	public String msg;
	public boolean isHasNewTarget;
	public int energy;
	public int activity;
	public int stars;
	public int sporttime;
	public int times;
	public int excess;
}
