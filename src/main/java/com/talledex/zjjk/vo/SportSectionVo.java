/*
 * Mutable record of one sport section. Every construction stamps mDate with today's date through
 * AppUtil.formatDate2. reset clears only the running counts and leaves type, mDate and
 * sportIntensity as they were.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.utils.AppUtil;

import java.util.Date;

/**
 * 一段运动 (sportAnalysis)：duration以2分钟为单位，startTime为当天的秒数，0表示没有进行中的片段
 */
public class SportSectionVo {
	public String mDate;
	public int duration;
	public int sportEnergy;
	public int sportIntensity;
	public int startTime;
	// 1:低于3MET 2:高于6MET 4:有效运动
	public int type;

	public SportSectionVo() {
		setDate();
	}

	public SportSectionVo(int type) {
		this();
		this.type = type;
	}

	public void setDate() {
		mDate = AppUtil.formatDate2(new Date());
	}

	public void reset() {
		startTime = 0;
		duration = 0;
		sportEnergy = 0;
	}
}
