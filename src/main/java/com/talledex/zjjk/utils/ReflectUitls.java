/*
 * Builds a new VipTaskDaoImpl on AppUtil.ctx for each call and returns its findTodayRunStarts
 * result.
 */
package com.talledex.zjjk.utils;

import com.talledex.zjjk.db.dao.impl.VipTaskDaoImpl;

public class ReflectUitls {
	public static int getTargetStart(){
		VipTaskDaoImpl vipTaskDao = new VipTaskDaoImpl(AppUtil.ctx);
		return vipTaskDao.findTodayRunStarts();		
	}
}
