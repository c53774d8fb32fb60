/*
 * Records entries in the log table from LogDB.openDB and removes them by age or by id. Every
 * method runs on the singleton and locks on it, so calls through that instance are serialized.
 * Each call opens its own handle and closes it through AppUtil.closeDB.
 */
package com.talledex.zjjk.db;

import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;

import java.util.Calendar;
import java.util.Date;

public class LogDAO extends BaseDAO {
	private static LogDAO logDao = null;

	public static LogDAO getInstance() {
		if (logDao == null) {
			logDao = new LogDAO();
		}
		return logDao;
	}

	public void save(Throwable ex) {
		synchronized (this) {
			// An exception is stored as its full stack-trace text with LOG_TYPE "1".
			String msg = AppUtil.getExceptionStackTrace(ex);
			SQLiteDatabase db = null;
			try {
				db = LogDB.openDB();
				db.execSQL("insert into log(LOG_TYPE,LOG_TEXT,CREATE_TIME)values(?,?,?)", new Object[] { "1", msg,
						new Date().getTime() });
			} finally {
				AppUtil.closeDB(null, db);
			}
		}
	}

	public void save(String type, String msg) {
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = LogDB.openDB();
				db.execSQL("insert into log(LOG_TYPE,LOG_TEXT,CREATE_TIME)values(?,?,?)", new Object[] { type, msg,
						new Date().getTime() });
			} finally {
				AppUtil.closeDB(null, db);
			}
		}
	}
	
	public void deleteHistory(){
		synchronized (this) {
			// 删除7天之前的数据
			Calendar calendar = Calendar.getInstance();
			// The cutoff is now minus 7 days; rows whose CREATE_TIME in epoch millis falls below
			// it are deleted.
			calendar.add(Calendar.DAY_OF_YEAR, -7);
			SQLiteDatabase db = null;
			try {
				db = LogDB.openDB();
				db.execSQL("delete from log where CREATE_TIME<?", new Object[] { calendar.getTimeInMillis() });
			} finally {
				AppUtil.closeDB(null, db);
			}
		}
	}
	
	public void delErrorLog(long id){
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = LogDB.openDB();
				String[] args = { String.valueOf(id)};
				// Failures here are swallowed, and written out through AppUtil.writeLog only when
				// AppUtil.IS_WRITE_LOG is set; the other methods let exceptions propagate.
				db.delete("log", "id = ?", args);
			} catch (Exception e) {
				if(AppUtil.IS_WRITE_LOG){
					AppUtil.writeLog(e);
				}
			} finally {
				AppUtil.closeDB(null, db);
			}
		}
	}

}
