/*
 * Provides a single shared accessor for common.db. It records which database file was deleted for
 * which app version and reads that record back. It also keeps a single password row in the pass
 * table. Every method locks on the instance, opens CommonDB, and closes through AppUtil.closeDB.
 * Errors are swallowed silently, so callers get false or null.
 */
package com.talledex.zjjk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.AppUtil;

public class CommonDao {

	/**
	 * Created lazily by getInstance; the instance keeps no data and is used mainly as the lock
	 * object.
	 */
	private static CommonDao commonDao = null;
	
	public static CommonDao getInstance() {
		if (commonDao == null) {
			commonDao = new CommonDao();
		}

		return commonDao;
	}
	
	/**
	 * 记录下【删除了哪个版本下的哪个db文件】
	 * */
	public void recordDelDB_file(String appVersion,String dbFileName){
		// Locking on the shared instance lets only one of these methods use the database at a
		// time.
		synchronized (this) {
			
			SQLiteDatabase db = null;
			
			try {
				
				ContentValues cv = new ContentValues();
				cv.put(CommonDB.DB_delete_record.COLUMN_NAME_AppVersion,appVersion);
				cv.put(CommonDB.DB_delete_record.COLUMN_NAME_DB_NAME, dbFileName);
				// Each record is written with isDel set to 1, and every call adds a new row, so
				// duplicates can build up.
				cv.put(CommonDB.DB_delete_record.COLUMN_NAME_isDel, 1);
				
				db = CommonDB.openDB();
				db.insert(CommonDB.DB_delete_record.TABLE_NAME, null, cv);
				
			} catch (Exception e) {
				
			} finally {
				
				AppUtil.closeDB(null, db);
			}
		}
	}
	
	/**
	 * 某数据库文件是否被删除(已经升级完成)
	 * */
	public boolean isDelDBFile(String appVersion,String dbFileName){
		synchronized (this) {
			
			// Counts rows matching both the version and the file name. Any count above zero means
			// the file was deleted, and a failed query gives false.
			String sql =CommonDB.DB_delete_record.SQL_QUERY;
			
			SQLiteDatabase db = null;
			Cursor cur = null;
			
			int result = 0;
			
			try {
				
				db = CommonDB.openDB();
				String[] selectionArgs = {appVersion,dbFileName};
				cur = db.rawQuery(sql,selectionArgs);
				
				if (cur.moveToFirst()) {
					result = cur.getInt(0);
				}
			} catch (Exception e) {
				
			} finally {
				AppUtil.closeDB(cur, db);
			}
			return result > 0?true : false;
		}
	}
	
	/** 
	 * 保存 密码
	 * */
	public void savePassword(String pwd) {
		synchronized (this) {
			
			SQLiteDatabase db = null;
			
			try {
				
				ContentValues values = new ContentValues();
				
				values.put("password", pwd);
				
				db = CommonDB.openDB();
				// The first save inserts into the empty table, and that first row gets id 1. Later
				// saves overwrite the row with id 1.
				if (hasNoPwd(db)) {
					
					db.insert("pass", null, values);
				} else {
					
					db.update("pass", values, " id = 1" , null);
				}
				
			} catch (Exception e) {
				
			} finally {
				
				AppUtil.closeDB(null, db);
			}
		}
	}
	
	// 表中尚无密码记录时返回 true
	private boolean hasNoPwd(SQLiteDatabase db) {
		// This is the same monitor that savePassword already holds, and Java locks are reentrant,
		// so the nested lock does not block.
		synchronized (this) {

			Cursor cur = null;
			int count = 0;
			boolean result = false;

			String sql = "select count(*) from pass";

			try {

				cur = db.rawQuery(sql, null);

				if (cur.moveToFirst()) {

					count = cur.getInt(0);
				}
			} catch (Exception e) {

			} finally {
				AppUtil.closeDB(cur, null);
			}

			if (count == 0) {

				result = true;
			}

			return result;
		}
	}	

	public String getPwd() {
		
		synchronized (this) {
			
			SQLiteDatabase db = null;
			Cursor cur = null;
			
			String result = null;
			
			// Returns null when no password is stored or the read fails.
			String sql = "select password from pass where id = 1";
			
			try {

				db = CommonDB.openDB();
				cur = db.rawQuery(sql, null);

				if (cur.moveToFirst()) {

					result = cur.getString(0);
				}
			} catch (Exception e) {

			} finally {
				AppUtil.closeDB(cur, db);
			}
			
			return result;
		}
	}
}
