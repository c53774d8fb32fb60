/*
 * SQLite helper for the survey files. It creates the survey, survey_question and question_option
 * tables in each new file, and openDB opens a writable database by file name under
 * AppUtil.ROOT_PATH at schema version 2.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talledex.zjjk.utils.AppUtil;

public class SurveyDB extends SQLiteOpenHelper {

	public SurveyDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * The caller supplies survey and survey_question ids, while question_option ids autoincrement;
	 * a survey's status starts as '0'.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//Survey：
		db.execSQL("CREATE TABLE survey(id INTEGER PRIMARY KEY,title varchar(200),create_time " +
				"BIGINT,status CHAR(1)DEFAULT '0');");
		//Question：
		db.execSQL("CREATE TABLE survey_question(ID INTEGER PRIMARY KEY,survey_id INTEGER,question_title varchar(200)," +
				"choice_type char(1),answer varchar(100),create_time BIGINT,upload_time BIGINT);");
		//Option:
		db.execSQL("CREATE TABLE question_option(ID INTEGER PRIMARY KEY AUTOINCREMENT,survey_id INTEGER,question_id INTEGER,option_title VARCHAR(100),option_value VARCHAR(20));");
	}

	/**
	 * Version changes are not handled, so an existing file keeps the schema it was created with.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	public static SQLiteDatabase openDB(String survey){
    	AppUtil.makeDir();
    	SurveyDB surveyDb = new SurveyDB(AppUtil.ctx, AppUtil.ROOT_PATH + survey, null, 2);
    	SQLiteDatabase db = surveyDb.getWritableDatabase();
    	return db;
    }
}
