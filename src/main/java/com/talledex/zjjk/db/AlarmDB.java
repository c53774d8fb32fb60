/*
 * Defines the SQLite schema for an alarm table and a remind table, and opens the database file
 * under AppUtil.ROOT_PATH. Creating the database builds both tables and calls AlarmDao.initRemind
 * for indices 0 to 3 to seed rows. Upgrading to version 10 drops and rebuilds both tables the same
 * way, which discards all existing rows. openDB always opens version 10 and returns the handle
 * with a transaction already begun, so the caller is responsible for ending it.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talledex.zjjk.utils.AppUtil;

/**
 * 数据库创建、升级版本等
 *
 */
public class AlarmDB extends SQLiteOpenHelper {

	// 数据库名称
	public static final String TAG = "alarm.db";

	/**
	 * 定义AlarmDB,必须有该构造方法
	 */
	public AlarmDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	// 创建闹钟表SQL
	final private static String SQL_CREATE_TABLE_ALARM = "CREATE TABLE alarm"
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT"
			+ ",type number(1) "
			+ ",day number(1) "
			+ ",status number(1) "
			+ ",content text "
			+ ",hour number(2) "
			+ ",time text(5) "
			+ ",milTime bigint "
			+ ",minute number(2)  "
			+ ")";
	// 创建提醒时间
	final private static String SQL_CREATE_TABLE_REMIND = "CREATE TABLE remind"
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT"
			+ ",content text "
			+ ",repeat text "
			+ ",ringUri text "
			+ ",status number(1) "
			+ ",time text "
			+ ",title text "
			+ ",type number(1) "
			+ ")";
	private static final String COMMA_SEP = ",";

	/**
	 * 创建数据库
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建闹钟表
		db.execSQL(SQL_CREATE_TABLE_ALARM);
		// 创建提醒表
		db.execSQL(SQL_CREATE_TABLE_REMIND);
		
		// 初始化数据
		for (int i = 0; i < 4; i++) {
			AlarmDao.initRemind(db, i);
		}
	}

	/**
	 * 升级数据库：新版本为10时删除并重建所有表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any other target version leaves the schema unchanged. Because openDB always asks for 10,
		// a file from an older version, such as 9, loses every alarm and remind row the first time
		// it is opened.
		if(newVersion == 10){
			db.execSQL("drop table alarm");
			db.execSQL("drop table remind");
			db.execSQL(SQL_CREATE_TABLE_ALARM);
			db.execSQL(SQL_CREATE_TABLE_REMIND);
			for (int i = 0; i < 4; i++) {
				AlarmDao.initRemind(db , i);
			}
		}else 
			return;
	}
	
	/** 建立数据库连接 */
	public static synchronized SQLiteDatabase openDB() {
		// Builds a new helper on every call. The file path is ROOT_PATH plus "alarm.db", so the
		// TAG constant also serves as the file name.
		final SQLiteDatabase db = new AlarmDB(AppUtil.ctx, // 连接对象
				AppUtil.ROOT_PATH + TAG, null,10).getWritableDatabase();
		// The caller gets a handle that is already inside a transaction. Writes persist only if
		// the caller marks the transaction successful before ending it; otherwise ending it rolls
		// them back.
		db.beginTransaction();
		return db;
	}
}
