package com.talledex.zjjk.convertcalori;

/**
 * 千卡换算，由 libconvertCalori.so 实现 (src/main/jni/convertCalori.c)。
 */
public class ConvertCalori {

	/**
	 * @param data   每秒的运动强度值 (0..127)
	 * @param weight 体重 kg
	 * @param s19    千卡计算方式 1:标准模式 2:加强模式
	 * @param numerator   强度系数的分子
	 * @param denominator 强度系数的分母
	 * @return 这一段数据消耗的千卡
	 */
	public static native int convertsCalori(byte[] data, int weight, int s19, int numerator, int denominator);
}
