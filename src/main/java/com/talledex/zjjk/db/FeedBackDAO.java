/*
 * Stores and reads answer sets in the FEEDBACK table of the database opened by FeedBackDB.openDB.
 * Both methods hold one lock string and pass their handle to AppUtil.closeDB when done. Saving is
 * keyed by creation time, so a record whose create_time already exists is skipped.
 */
package com.talledex.zjjk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.vo.FeedBackVo;

import java.util.Calendar;

public class FeedBackDAO extends BaseDAO{
	private static final String DB_LOCK="FEEDBACK_DB_LOCK";
	public static void save(FeedBackVo vo){
		synchronized (DB_LOCK) {
			SQLiteDatabase db=FeedBackDB.openDB();
			try{
				// If a row already has this create_time, the method returns before the insert. If
				// the count query itself throws, the error is swallowed and the insert still runs.
				Cursor cursor=db.rawQuery("select count(1) from FEEDBACK where create_time=?",
						new String[]{""+vo.creatTime});
				try{
					if(cursor.moveToFirst()){
						if(cursor.getInt(0)>0){
							return;
						}
					}
				}catch (Exception e) {
				}finally{
					closeCursor(cursor);
				}
				// Each item's first three strings are joined with '-' and the items with '/', so
				// [[1,2,3],[4,5,6]] becomes "1-2-3/4-5-6"; an empty list gives an empty string.
				StringBuilder op=new StringBuilder();
				for (int i = 0,len=vo.list.size(); i < len; i++) {
					 String item[]=vo.list.get(i);
					 if(i==0){
						 op.append(item[0]+"-"+item[1]+"-"+item[2]);
					 }else{
						 op.append("/"+item[0]+"-"+item[1]+"-"+item[2]);
					 }
				}
				// A non-numeric creatTime or qid throws NumberFormatException here, which the
				// outer catch swallows, so nothing is stored.
				db.execSQL("insert into FEEDBACK(create_time,Q_ID,Q_TYPE,OPTION)values(?,?,?,?)", 
						new Object[]{Long.parseLong(vo.creatTime),
					 				 Integer.parseInt(vo.qid),
							 		 vo.qtype,
					 				 op.toString()
				});
			}catch (Exception e) {
			}finally{
				AppUtil.closeDB(null, db);
			}
		}
	}
	public static FeedBackVo getFeedBackByCreatTime(String creattime){
		synchronized (DB_LOCK) {
			SQLiteDatabase db=FeedBackDB.openDB();
			Cursor cursor=null;
			try {
				Calendar calendar = Calendar.getInstance();
				AppUtil.clearHMS(calendar);
				cursor = db.rawQuery("select create_time,Q_ID,Q_TYPE,OPTION from FEEDBACK where create_time=?",
						new String[] { creattime });
				if (cursor.moveToFirst()) {
					FeedBackVo vo;
					// Every matching row is read, but each one overwrites vo, so the method
					// returns the cursor's last row; no match gives null.
					do {
						vo=new FeedBackVo();
						vo.creatTime=cursor.getLong(0)+"";
						vo.qid=cursor.getInt(1)+"";
						vo.qtype=cursor.getString(2);
						vo.option=cursor.getString(3);
					} while (cursor.moveToNext());
					return vo;
				}
				return null;
			} finally {
				AppUtil.closeDB(cursor, db);
			}
		}
	}
}
