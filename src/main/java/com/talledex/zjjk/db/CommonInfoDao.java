/*
 * Keeps the latest sport advice and the target star count in the common-info SharedPreferences.
 */
package com.talledex.zjjk.db;

import android.content.SharedPreferences;

import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.vo.SportAdviceVo;

public class CommonInfoDao {

	public static void saveSportAcvice(SportAdviceVo advice) {
		SharedPreferences sharePreferences = AppConfig.getCommonInfoConfig();
		SharedPreferences.Editor editor = sharePreferences.edit();
		String preBeginDate = sharePreferences.getString("begindate", "");
		// The targets are stored only when begindate differs from the saved one. For example, two
		// saves with the same begindate write the targets once, and the second call changes only
		// msg and leaves isHasNewTarget as it was.
		if (!advice.begindate.equals(preBeginDate)) {

			advice.isHasNewTarget = true;

			editor.putString("begindate", advice.begindate);
			editor.putInt("energy", advice.energy);
			editor.putInt("activity", advice.activity);
			editor.putInt("stars", advice.stars);
			editor.putInt("sporttime", advice.sporttime);
			editor.putInt("times", advice.times);
			// excess is kept as a string rather than a number.
			editor.putString("excess", String.valueOf(advice.excess));

		}
		// The message is written on every call, whether or not the date changed.
		editor.putString("msg", advice.msg);
		// commit writes synchronously before the method returns.
		editor.commit();
	}
	
	//更新目标星级
	public static void saveTargetStar(int stars) {
		
		SharedPreferences sharePreferences = AppConfig.getCommonInfoConfig();
		SharedPreferences.Editor editor = sharePreferences.edit();
		// Overwrites the same "stars" key that saveSportAcvice sets.
		editor.putInt("stars", stars);
		editor.commit();
	}

}
