/*
 * User profile whose measurements are kept as strings. Each range array holds two bounds with the
 * larger first; for example, weight spans 30 to 200 and systolic pressure spans 60 to 300.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.utils.AppUtil;

public class UserVo {
	public String phone;
	public String password = "";
	public String code;
	public String tw ="";
	//自定义步长
	public int stepLen = 50;
	public String age;
	public String sex;
	public String productid;
	public String height;
	public String rdate;
	public String kb = "";
	public String weight;
	public String pid;
	public String bindphone = "";

	public String asugar;
	public String psugar;
	public String sugarblood;
	
	public String hpressure;
	public String lpressure;
	

	public String tc;
	public String tg;
	public String hdl;
	public String ldl;
	public String fatliver;

	public int[] ageRange = { 99, 14 };
	
	public int[] heightRange = { 200, 100 };
	
	public int[] weightRange = { 200, 30 };
	
	public int[] kbRange = { 200, 30 };
	
	public int[] hpressureRange = { 300, 60 };
	
	public int[] lpressureRange = { 200, 40 };
	//0-40
	public double[] asugarRange = { 40.0, 3.0 };
	//0-30
	public double[] psugarRange = { 30.0, 2.0 };
	//0-20
	public double[] sugarbloodRang = { 20, 3 };
	//0-30
	public double[] tcRange = { 30, 0.1 };
	
	public double[] tgRange = { 30, 0.1 };
	
	public double[] hdlRange = { 30, 0.1 };
	
	public double[] ldlRange = { 30, 0.1 };
	
	
	public int getHeight(){
		// An empty height returns 0; a non-numeric one throws NumberFormatException from
		// Integer.parseInt.
		return AppUtil.isEmpty(height)? 0 : Integer.parseInt(height);
	}
	
	public int getAge(){
		// An empty age falls back to 9, unlike height, which falls back to 0.
		return AppUtil.isEmpty(age)? 9 : Integer.parseInt(age);
	}
}
