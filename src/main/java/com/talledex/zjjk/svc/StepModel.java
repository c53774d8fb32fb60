package com.talledex.zjjk.svc;

import java.util.ArrayList;
import java.util.List;

/**
 * 计步：SensorModel每秒放入约6个加速度偏差值(单位0.047g，已去噪)，一秒结束时计算步数。
 * 偏差值从低于阈值升到阈值以上记一步，两步之间至少隔MIN_GAP个值(每秒最多3步)
 */
public class StepModel {

	private static final int MIN_GAP = 2;

	private static List<Integer> samples = new ArrayList<Integer>();
	private static int stepCount = 0;
	// 上一个值低于阈值，可以记下一步
	private static boolean armed = true;
	// 距上一步的值个数
	private static int gap = MIN_GAP;

	public static synchronized void push(int value) {
		samples.add(value);
	}

	/**
	 * @param sensitivity 计步灵敏度0-3，越大阈值越低
	 */
	public static synchronized void CalStepCount(int sensitivity) {
		int threshold = 5 - sensitivity;
		stepCount = 0;
		for (int value : samples) {
			gap++;
			if (value < threshold) {
				armed = true;
			} else if (armed && gap >= MIN_GAP) {
				stepCount++;
				armed = false;
				gap = 0;
			}
		}
	}

	public static synchronized int getStepCount() {
		return stepCount;
	}

	/**
	 * 清空本周期的数据，阈值状态留到下一周期
	 */
	public static synchronized void reset() {
		samples.clear();
		stepCount = 0;
	}
}
