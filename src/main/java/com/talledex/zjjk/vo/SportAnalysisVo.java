/*
 * Plain holder of a day's totals, an excess flag and five SportSectionVo slots, one for each kind
 * of section.
 */
package com.talledex.zjjk.vo;

/**
 * 一天的运动分析结果
 */
public class SportAnalysisVo {
	public int effectCount;
	public int effectTimeTotal;
	public boolean isExcess;
	public SportSectionVo earlySportVo;
	public SportSectionVo bigIntensityVo;
	public SportSectionVo tooLongVo;
	public SportSectionVo effectVo;
	public SportSectionVo notEffectVo;
}
