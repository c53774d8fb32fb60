/*
 * Serializable sport graph record; getExcess maps the current user's age to a threshold.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.db.UserDAO;

import java.io.Serializable;

public class SportGraphVo implements Serializable{
	public long createTime;
	
	public String time;
	
	public int energy;
	
	public int steps;
	
	public double weight;
	
	public int targetstars;
	
	public String data;
	
	public String phone;
	
	public int excess ;
	
	public float stars;
	
	public String msg;
	
  public long sdate;
	
  public int praises;
  
  public double percentage;
  
  /**
   * Under 35 gives 16, 35 to 49 gives 14, 50 to 64 gives 12, and 65 or over gives 10; for example,
   * age 52 gives 12. A non-numeric age keeps the default of 16.
   */
  public static int getExcess(){
		int excess = 16;
		try {
			UserVo userVo = UserDAO.getUserVo();
			int age = Integer.parseInt(userVo.age);
			if(age < 35){
				excess = 16;
			}else if(age>=35 && age <50){
				excess = 14;
			}else if(age>=50 && age <65){
				excess = 12;
			}else{
				excess = 10;
			}
		} catch (NumberFormatException e) {
		}
		return excess;
	}
  
}
