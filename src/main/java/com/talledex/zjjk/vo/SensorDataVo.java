/*
 * Collects per-interval step counts for one capture window and derives energy from them. A static
 * initializer loads the native convertCalori library and reads mode s19 from settings. The long
 * constructor records the start step and caches weight and target stars in statics shared by all
 * instances. parseData serialises buffer, and flush empties it while stamping updateTime.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.convertcalori.ConvertCalori;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.ReflectUitls;
import com.talledex.zjjk.utils.SettingDAO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class SensorDataVo implements Serializable {

	//设备码
	public long id = 0;
	//总步数
	public long total = 0;
	//最少步数
	public long min2Step = 0;
	//创建日期
	public Date createTime = new Date();
	//每2秒更新时间
	public Date updateTime = new Date();
	//开始步数
	public long startStep = 0;
	//创建毫秒
	public long createMil = 0;
	//更新毫秒
	public long updateMil = 0;
	//创建日期
	public int cDate;
	//开始时间秒值
	public int sTime;
	//星星数
	public int stars; 
	//卡路里
	public int energy;
	//步数数据
	public ArrayList<Integer> buffer = new ArrayList<Integer>(120);
	//柱状图总和值
	public long tsteps;
	//是分析的数据
	public boolean isSplitData;
	//分析存储数据
	public String data;
	//千卡计算模式
	public static int s19;
	//目标值
	public static int targetStar = 0;
	//体重
	public static double weight = 0;
	
	public SensorDataVo(){
		
	}
	
	public SensorDataVo(long currentStep){
		
		// Zero means weight is not loaded yet, so it is parsed once from the user record and
		// reused by getEnergy. A non-numeric weight makes Double.parseDouble throw
		// NumberFormatException.
		if(weight == 0d){
			UserVo vo = UserDAO.getUserVo();
			weight = Double.parseDouble(vo.weight);
		}
		
		startStep = currentStep;
		
		if(targetStar == 0){
			targetStar = ReflectUitls.getTargetStart();
		}
	}
	
	static {
	        System.loadLibrary("convertCalori");  
	        s19 = Integer.parseInt(SettingDAO.getVo().s19);
	}  
	
	/**
	 * @param secValue 柱状图数据
	 * @return 千卡
	 */
	public synchronized static int getEnergy(byte[] secValue){
		// Weight is truncated to an int before the native call, so 62.8 becomes 62.
		return ConvertCalori.convertsCalori(secValue, (int)weight, s19, 6, 4);
	}
	
	public String parseData(){

		StringBuilder data = new StringBuilder();

		for(int step :buffer){
			if(step>=0)
				data.append(step+",");
		}
		// Joins the non-negative entries with commas, e.g. [3,-1,5] gives "3,5"; none gives "".
		return data.length() == 0 ? "" : data.substring(0, data.length()-1);
	}
	
	public boolean isHasData(){
		for(int step :buffer){
			// Only strictly positive counts count as data, although parseData also keeps zeros.
			if(step>0)
				return true;
		}
		return false;
	}
	
	public void flush(){
		if(buffer.size()>0){
			updateTime = new Date();
			buffer.clear();
		}
	}
	
	public String getDate(){
		return AppUtil.formatDate2(createTime);
	}
	
	public boolean isFullCatchTime(){
		// Exactly 120000 ms still returns false; the gap must exceed two minutes.
		return updateTime.getTime()-createTime.getTime()>2*60000;
	}
	
	public String getData(){
		// Prefixes the stored data with the creation time in seconds and a pipe.
		long secCount = AppUtil.getDateSecond(createTime);
		
		return secCount+"|"+data;
	}
	
}
