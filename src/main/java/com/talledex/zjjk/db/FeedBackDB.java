/*
 * Defines the FEEDBACK table and opens feedback.db under AppUtil.ROOT_PATH at schema version 1;
 * onUpgrade is empty, so no migration runs.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talledex.zjjk.utils.AppUtil;

public class FeedBackDB  extends SQLiteOpenHelper{

	/** 创建表用的sql语句 */
	private final static String SQL_CREATE_TABLE = "CREATE TABLE FEEDBACK(" +
			"ID INTEGER PRIMARY KEY AUTOINCREMENT," +
			"create_time BIGINT,"+//创建时间
			"Q_ID INTEGER,"+//问题ID
			"Q_TYPE CHAR(1) DEFAULT '1',"+//问题分类
			"OPTION TEXT"+//答案组合
			");";

	public FeedBackDB(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Each call makes sure the directory exists, builds a new helper and returns a writable handle
	 * with a transaction already begun. Callers pass that handle to AppUtil.closeDB in a finally
	 * block.
	 */
	public static SQLiteDatabase openDB(){
		//make dir
		AppUtil.makeDir();
		//open db
		String name=AppUtil.ROOT_PATH+"feedback.db";
		FeedBackDB dbHelper=new FeedBackDB(AppUtil.ctx, name, null, 1);
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		//begin a transaction
		db.beginTransaction();
		return db;
	}
}
