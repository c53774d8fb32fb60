/*
 * Open helper for task.db under AppUtil.ROOT_PATH: the first creation runs the raw task SQL,
 * version 1 has no upgrade steps, and openDB returns a writable database already inside a
 * transaction.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.weightformobile.R;

/**
 * 关卡、道具、问卷和运动热量的数据库，首次打开时由随程序发布的 raw/task.sql 建成
 */
public class TasksDB extends SQLiteOpenHelper {
	public static final String tag = "task.db";
	private Context context;

	public TasksDB(Context context) {
		super(context, AppUtil.ROOT_PATH + tag, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		AppUtil.execRawSql(context, db, R.raw.task);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static SQLiteDatabase openDB(Context context) {
		AppUtil.makeDir();
		SQLiteDatabase db = new TasksDB(context).getWritableDatabase();
		// The caller must mark this transaction successful and end it, or its writes are rolled
		// back.
		db.beginTransaction();
		return db;
	}
}
