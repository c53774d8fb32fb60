/*
 * Open helper for meal.db under AppUtil.ROOT_PATH: the first creation runs the raw meal SQL,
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
 * 食物营养成分库(mealinfo)，首次打开时由随程序发布的 raw/meal.sql 建成
 */
public class MealDB extends SQLiteOpenHelper {
	public static final String tag = "meal.db";
	private Context context;

	public MealDB(Context context) {
		super(context, AppUtil.ROOT_PATH + tag, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		AppUtil.execRawSql(context, db, R.raw.meal);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static SQLiteDatabase openDB() {
		AppUtil.makeDir();
		SQLiteDatabase db = new MealDB(AppUtil.ctx).getWritableDatabase();
		// The caller owns this transaction and must mark it successful and end it, or its writes
		// are rolled back.
		db.beginTransaction();
		return db;
	}
}
