/*
 * Groups alarm entries into four category lists, with a four-slot int status array.
 */
package com.talledex.zjjk.vo;

import java.util.List;

public class AlarmSet {

	//1服药，2运动，3饮食，4水,5自定义
	public List<AlarmVo> mealList ;
	
	public List<AlarmVo> sportList ;
	
	public List<AlarmVo> drinkList ;
	
	public List<AlarmVo> customList ;
	
	public int[] status= new int[4];
}
