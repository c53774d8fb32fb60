/*
 * Exercises the VipTask database from an Android test: testCreat opens and closes a writable
 * database, and the other methods insert, delete and update rows through VipTaskDaoImpl.
 */
package com.talledex.zjjk.test;

import android.test.AndroidTestCase;

import com.talledex.zjjk.db.VipTaskDB;
import com.talledex.zjjk.db.bean.VipTask;
import com.talledex.zjjk.db.dao.impl.VipTaskDaoImpl;

public class dbTest extends AndroidTestCase{
	
	//测试创建数据库
	public void testCreat(){
		VipTaskDB vt = new VipTaskDB(getContext());
		vt.getWritableDatabase();
		vt.close();
	}
	
	/**
	 * JUnit 3 runs only methods whose names begin with test, so this method and the next two run
	 * only when called directly.
	 */
	public void insert(){
		VipTaskDaoImpl dao = new VipTaskDaoImpl(getContext());
		for(int i=0;i<10;i++){
			VipTask task = new VipTask();
			task.setId(i+152);
			task.setDays(15);
			task.setTitle("sdasdasda");
			task.setCoin(12);
			task.setCptype(5);
			task.setStars(3);
			task.setTea(">>>>");
			dao.insert(task);
		}
	}
	
	public void delete(){
		VipTaskDaoImpl dao = new VipTaskDaoImpl(getContext());
		dao.delete(4);
	}
	
	public void update(){
		VipTaskDaoImpl dao = new VipTaskDaoImpl(getContext());
		VipTask task = new VipTask();
		dao.update(task);
	}
	
	public void testcmd(){}
}
