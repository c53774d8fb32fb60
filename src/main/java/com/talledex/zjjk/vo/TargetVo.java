/*
 * Plain holder of a target's stars, steps and upload flag.
 */
package com.talledex.zjjk.vo;

/**
 * 运动目标
 */
public class TargetVo {
	public int stars;
	public int steps;
	public boolean isUpload;
}
