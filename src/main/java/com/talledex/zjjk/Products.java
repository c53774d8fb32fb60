package com.talledex.zjjk;

public enum Products{
	SUBHEALTH,  // 分健康
	WEIGHT,  // 瘦身
	BLOODSUGAR,  // 血糖
	SECRETARY,  // 秘书
	HOUSEKEEPER, // 保姆
	SPORTSTAR, // 运动之星
	/**
	 * ProductInfo.getProduct() always returns this constant.
	 */
	WEIGHTFORMOBILE // 瘦身手机版
}
