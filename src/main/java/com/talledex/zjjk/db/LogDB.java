/*
 * Defines the log table, opens log.db under AppUtil.ROOT_PATH at version 2 with a transaction
 * begun, and migrates files still at version 1.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talledex.zjjk.utils.AppUtil;

public class LogDB extends SQLiteOpenHelper{

	/** 创建表用的sql语句 */
	private final static String SQL_CREATE_TABLE = "CREATE TABLE log(" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"LOG_TYPE CHAR(3),"+//日志类型 1：程序异常，2：网络错误
			"LOG_TEXT TEXT,"+//日志内容
			"create_time BIGINT,"+//创建时间
			"status CHAR(1)DEFAULT '0'"+//0：为上报，1：已上报
			");";

	public LogDB(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Only the step from 1 to 2 is migrated. Any exception during it is swallowed, which
		// leaves whatever tables the finished steps had produced.
		if(oldVersion==1&&newVersion==2){
			// LOG_TYPE 由 CHAR(1) 改为 CHAR(3)，通过临时表迁移数据
			try {
				// log_1 repeats the version 1 layout column for column, so the 'select *' copies
				// in both directions depend on the old and new tables having the same column
				// order.
				db.execSQL("CREATE TABLE log_1("+
						"id INTEGER PRIMARY KEY AUTOINCREMENT,"+
						"LOG_TYPE CHAR(1),"+
						"LOG_TEXT TEXT,"+
						"create_time BIGINT,"+
						"status CHAR(1)DEFAULT '0'"+
						");");
				db.execSQL("insert into log_1 select * from log;");
				db.execSQL("drop table log;");
				db.execSQL(SQL_CREATE_TABLE);
				// Copying back keeps the original id values, so AUTOINCREMENT continues after
				// them.
				db.execSQL("insert into log select * from log_1;");
				db.execSQL("drop table log_1;");
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Synchronized on the class; each call builds a fresh helper, and the version 2 passed here is
	 * what runs onUpgrade on older files.
	 */
	public synchronized static SQLiteDatabase openDB(){
		//make dir
		AppUtil.makeDir();
		//open db
		String name=AppUtil.ROOT_PATH+"log.db";
		LogDB dbHelper=new LogDB(AppUtil.ctx, name, null, 2);
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		//begin a transaction
		db.beginTransaction();
		return db;
	}
}
