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
	 * Inserts ten rows with ids 152 to 161 (i + 152); every other field has the same value in each
	 * row.
	 */
	public void insert(){
		VipTaskDaoImpl vtb = new VipTaskDaoImpl(getContext());
		for(int i=0;i<10;i++){
			VipTask vt = new VipTask();
			vt.setId(i+152);
			vt.setDays(15);
			vt.setTitle("sdasdasda");
			vt.setCoin(12);
			vt.setCptype(5);
			vt.setStars(3);
			vt.setTea(">>>>");
			vtb.insert(vt);
		}
	}
	
	public void delete(){
		VipTaskDaoImpl vts = new VipTaskDaoImpl(getContext());
		vts.delete(4);
	}
	
	public void update(){
		VipTaskDaoImpl vt = new VipTaskDaoImpl(getContext());
		VipTask vss = new VipTask();
		vt.update(vss);
	}
	
	public void testcmd(){}
}
