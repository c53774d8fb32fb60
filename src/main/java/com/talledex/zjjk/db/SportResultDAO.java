/*
 * Keeps today's sport result in a static cached SportResultVo backed by a SharedPreferences store,
 * and batches step samples for background saving. getVo loads the cache on first use, or when the
 * stored timestamp differs from the cached one. load resets the store once the saved date is no
 * longer today. Writers commit with a fresh timestamp, so the next getVo keeps the cache.
 * appendData fills a sample buffer and, every 120 entries, hands a copy to
 * RunnableForSaveSensorData.
 */
package com.talledex.zjjk.db;

import android.content.SharedPreferences;

import com.talledex.zjjk.thread.RunnableForSaveSensorData;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.SensorDataVo;
import com.talledex.zjjk.vo.SportResultVo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SportResultDAO {
	private static final String SPORT_RESULT_KEY = "SportResultVo";
	/**
	 * The cached result shared by all static methods; saveSteps reads it directly, so it must
	 * already have been loaded through getVo.
	 */
	private static SportResultVo vo = null;
	
	public static SportResultVo getVo() {
		if(vo==null){
			load();
		}else{
			long timestamp = AppConfig.getConfig(SPORT_RESULT_KEY).getLong("timestamp", 0);
			// A mismatch means the store holds a write this cached object did not make, so the
			// store is read again.
			if(timestamp!=vo.timestamp.getTime()){
				load();
			}
		}
		return vo;
	}

	public static void reload(){
		load();
	}
	
	private static void load(){
		vo = new SportResultVo();
		SharedPreferences sp = AppConfig.getConfig(SPORT_RESULT_KEY);
		vo.cdate = sp.getString("cdate", null);
		Calendar calendar = Calendar.getInstance();
		
		String today = AppUtil.formatDate2(calendar);
		// With no saved date, cdate is null and never equals today, so a first run also resets;
		// totalStepCount is only read back on the same day.
		if(!today.equals(vo.cdate)){
			clearZero();
		}else{
			vo.totalStepCount = sp.getLong("totalStepCount", 0);
			vo.energy = sp.getInt("energy", 0);
			vo.stars  = sp.getInt("stars", 0);
			vo.vfile = sp.getInt("vfile", 0);
			vo.image = sp.getInt("image", 0);
			vo.guide = sp.getString("guide", "");
			vo.guidCount = sp.getInt("guidCount", 0);
			vo.type = sp.getInt("type", 0);
			
			vo.timestamp = new Date(sp.getLong("timestamp", 0));

			// More than 16 stars sends broadcast 123 on every same-day load.
			if(vo.stars>16)
				ActionUtil.sendBroadcast(123);
		}
	}
	
	public synchronized static void saveSportResultVo(SportResultVo sportResultVo) {
		vo = getVo();
		// totalStepCount and guidCount are carried over from the cache rather than taken from the
		// caller; a non-empty guide adds one, so a cached guidCount of 2 becomes 3.
		sportResultVo.totalStepCount = vo.totalStepCount;
		if(AppUtil.isNotEmpty(sportResultVo.guide)){
			vo.guidCount++;
		}
		sportResultVo.guidCount = vo.guidCount;
		
		vo = sportResultVo;
		doSave();
	}
	
	private static void doSave(){
		doSave(false);
	}
	
	/**
	 * With isSaveAll false, as doSave() passes, guide is not written. totalStepCount is left out
	 * here too and only changes through saveSteps and clearZero.
	 */
	private static void doSave(boolean isSaveAll){
		SharedPreferences sp = AppConfig.getConfig(SPORT_RESULT_KEY);
		SharedPreferences.Editor tx = sp.edit();

		tx.putString("cdate", vo.cdate);
		tx.putInt("energy", vo.energy);
		tx.putInt("stars", vo.stars);
		tx.putInt("vfile", vo.vfile);
		tx.putInt("image", vo.image);
		
		if(isSaveAll&&AppUtil.isNotEmpty(vo.guide))
			tx.putString("guide", vo.guide);
		
		tx.putInt("type", vo.type);
		tx.putInt("guidCount", vo.guidCount);
		
		// The new timestamp goes into both the cache and the store, which keeps getVo's check from
		// reloading.
		vo.timestamp = new Date();
		tx.putLong("timestamp", vo.timestamp.getTime());
		
		tx.commit();
	}
	
	public static void resetGuidCount(){
		vo = getVo();
		
		vo.guidCount = 0;
		
		SharedPreferences sp = AppConfig.getConfig(SPORT_RESULT_KEY);
		SharedPreferences.Editor tx = sp.edit();
		// Only guidCount is written and the timestamp is left as it is, so the cache still matches
		// the store afterwards.
		tx.putInt("guidCount", vo.guidCount);
		tx.commit();
	}
	
	public static void clearZero() {
		Calendar calendar = Calendar.getInstance();
		String today = AppUtil.formatDate2(calendar);
		// A fresh object with default values and today's date replaces the cache, and its fields
		// are written back to the store.
		vo = new SportResultVo();
		vo.cdate = today;
		
		SharedPreferences sp = AppConfig.getConfig(SPORT_RESULT_KEY);
		SharedPreferences.Editor tx = sp.edit();
		tx.putString("cdate", vo.cdate);
		tx.putInt("energy", vo.energy);
		tx.putInt("stars", vo.stars);
		tx.putLong("totalStepCount", vo.totalStepCount);
		
		tx.putInt("vfile", vo.vfile);
		tx.putInt("image", vo.image);
		
		if(AppUtil.isNotEmpty(vo.guide))
			tx.putString("guide", vo.guide);
		
		tx.putInt("type", vo.type);
		tx.putInt("guidCount", vo.guidCount);
		
		vo.timestamp = new Date();
		tx.putLong("timestamp", vo.timestamp.getTime());
		
		tx.commit();
	}
	
	public static void saveSteps(){
		SharedPreferences sp = AppConfig.getConfig(SPORT_RESULT_KEY);
		SharedPreferences.Editor tx = sp.edit();
		
		// The stored count only ever grows: a cached value that is not larger than the stored one
		// is not written.
		if(vo.totalStepCount>sp.getLong("totalStepCount", 0)){
			tx.putLong("totalStepCount", vo.totalStepCount);
		}
		
		tx.commit();
	}

	
	/**
	 * The parameter shadows the static cache; saveSteps below still works on the static cache.
	 */
	public static void appendData(SensorDataVo vo, int step) throws CloneNotSupportedException {
		vo.total+=step;
		vo.buffer.add(step);

		// 缓存满120条后交给后台保存
		if (vo.buffer.size() >= 120) {
			vo.updateTime=new Date();
			// A buffer without data is simply dropped. Otherwise the copy gets a cloned buffer, so
			// clearing this buffer after execute does not empty the list handed to the background
			// save.
			if(vo.isHasData()){
				saveSteps();
				
				SensorDataVo svo = new SensorDataVo();
				svo.buffer = (ArrayList<Integer>) vo.buffer.clone();
				svo.createMil = vo.createTime.getTime();
				svo.energy = vo.energy;
				svo.tsteps = vo.tsteps;
				svo.stars = vo.stars;
				svo.updateMil = vo.updateTime.getTime();
				// This is the step gain since startStep; for example, 5200 - 5000 = 200.
				svo.min2Step = vo.tsteps - vo.startStep ;
				RunnableForSaveSensorData.execute(svo);
				vo.buffer.clear();
			}else{
				vo.buffer.clear();
			}
			System.gc();
		}
	}
}
