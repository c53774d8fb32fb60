/*
 * SQLite helper for chat.db. onCreate builds the Chat table and seeds it with one greeting
 * message, and openDB opens the file under AppUtil.ROOT_PATH at version 1 with a transaction
 * already begun.
 */
package com.talledex.zjjk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.ChatVo;

import java.util.Calendar;

public class TellUsDB extends SQLiteOpenHelper{
	public static final String TAG = "chat.db";
	
	public TellUsDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Chat(id INTEGER PRIMARY KEY AUTOINCREMENT,user number(1),message TEXT,createtime TEXT);");
		
		// The seed row is inserted only when the file is first created, with user 0 and the
		// current epoch milliseconds stored as text in createtime.
		ContentValues values = new ContentValues();
    	ChatVo chatVo = new ChatVo();
    	chatVo.user = 0;
    	chatVo.message = "您好！感谢您使用\"想瘦\"产品，您在使用中有什么想法可以告诉我们哦！我们很期待您的建议！";  	
    	chatVo.time = String.valueOf(Calendar.getInstance().getTimeInMillis());
    	values.put("user", chatVo.user);
    	values.put("message", chatVo.message);
    	values.put("createtime", chatVo.time);
    	db.insert("Chat", null, values);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Static synchronized, so concurrent callers open the file and begin their transactions one at
	 * a time; each call builds a new helper.
	 */
	public static synchronized SQLiteDatabase openDB(){
    	AppUtil.makeDir();
    	SQLiteOpenHelper chatDb = new TellUsDB(AppUtil.ctx, AppUtil.ROOT_PATH+TAG, null, 1);
    	SQLiteDatabase db = chatDb.getWritableDatabase();
    	db.beginTransaction();
    	return db;
    }
}
