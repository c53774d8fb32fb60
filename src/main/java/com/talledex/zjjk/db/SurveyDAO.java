/*
 * Reads and writes surveys, their questions and answer options in three SQLite files, and openDB
 * picks the file from the survey id: 10 goes to constitution.db, 15 to evaluate.db, and any other
 * id to survey.db. Loading fills a SurveyVo in steps: the survey row first, then its questions,
 * each with its options. For surveys 10 and 15 it then removes some questions according to the
 * user's sex. save replaces a whole survey from server JSON and records it as the last survey,
 * while the answer methods update single columns. Most public methods hold the shared DB_LOCK
 * while a database is open and close it in a finally block.
 */
package com.talledex.zjjk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.vo.SurveyOptionVo;
import com.talledex.zjjk.vo.SurveyQuestionVo;
import com.talledex.zjjk.vo.SurveyVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyDAO extends BaseDAO{
	/**
	 * A string literal used as the monitor for every synchronized block in this class, so these
	 * database operations run one at a time across threads.
	 */
	private static final String DB_LOCK = "Survey_DB_LOCK";
	/**
	 * openDB and the list methods index these file names: 0 for survey 10, 1 for survey 15, 2 for
	 * every other id.
	 */
	public static final String[] dbs = new String[]{"constitution.db","evaluate.db","survey.db"};
	//加载调查表及其全部问题
	public static SurveyVo loadAllOnce(Long questId){
		synchronized(DB_LOCK){
			//加载问题列表
			SurveyVo questVo = new SurveyVo();
			// openDB picks the file from the id, so questId must not be null; a null throws
			// NullPointerException here.
			SQLiteDatabase db = openDB(questId.intValue());
			try{
			    // Order matters: doLoadSurvey sets questVo.id, and doLoadSurveyQuestions then uses
			    // it as the survey_id filter.
			    doLoadSurvey(questId, questVo, db);
				doLoadSurveyQuestions(questVo, db);
			}finally{
				AppUtil.closeDB(null, db);
			}
			return questVo;
		}
	}
	
	/**
	 * Loads questions lazily and queries only when the list is empty, so a survey with no stored
	 * questions is queried again on every call.
	 */
	public static List<SurveyQuestionVo> getQuestions(SurveyVo surveyVo){
        if(surveyVo.questions.size() == 0)
            loadSurveyQuestions(surveyVo);
		return surveyVo.questions;
	}
	
	/**
	 * Appends one SurveyOptionVo for each question_option row that matches both the question's
	 * surveyId and its id; the cursor is closed in finally even when no row is found.
	 */
	private static void doLoadQuestionOptions(SurveyQuestionVo question,SQLiteDatabase db) {
		Cursor cursor = null;
		try{
			cursor = db.rawQuery("select id,option_title,option_value from question_option"
					+ " where survey_id=? and question_id=?",
					new String[]{question.surveyId + "",question.id + ""});
			if(!cursor.moveToFirst()) return;
			do{
				SurveyOptionVo optionVo = new SurveyOptionVo();
				optionVo.id = cursor.getLong(0);
				optionVo.surveyId = question.surveyId;
				optionVo.questionId = question.id;
				optionVo.optionTitle = cursor.getString(1);
				optionVo.optionValue = cursor.getString(2);
				question.options.add(optionVo);
			}while(cursor.moveToNext());
		}finally{
			if(cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Opens the database chosen by the survey's own id and appends its questions. The list is not
	 * cleared first, so calling this twice on the same SurveyVo appends every question twice.
	 */
	public static void loadSurveyQuestions(SurveyVo questVo) {
		synchronized(DB_LOCK){
			SQLiteDatabase db = openDB(questVo.id.intValue());
			try{
				doLoadSurveyQuestions(questVo, db);
			}finally{
				AppUtil.closeDB(null, db);
			}
		}
	}
	
	/**
	 * Questions come back ordered by id, and each gets its options through the same open database
	 * before it is added. Any exception while reading or filtering goes to LogDAO and is
	 * swallowed, which leaves the questions added so far.
	 */
	private static void doLoadSurveyQuestions(SurveyVo questVo, SQLiteDatabase db) {
		Cursor cursor = null;
		try{
			cursor = db.rawQuery("select id,question_title,choice_type,answer from survey_question " +
					"where survey_id=? order by id", new String[]{questVo.id + ""});
			if(!cursor.moveToFirst()) return;
			do{
				SurveyQuestionVo questionVo = new SurveyQuestionVo();
				questionVo.id = cursor.getLong(0);
				questionVo.surveyId = questVo.id;
				questionVo.questionTitle = cursor.getString(1);
				questionVo.choiceType = cursor.getInt(2);
				questionVo.answer = cursor.getString(3);
				doLoadQuestionOptions(questionVo,db);
				questVo.questions.add(questionVo);
			}while(cursor.moveToNext());
			
			//过滤 第10-5题 -- 男性
			if(questVo.id == 10l){
			  	UserDAO.reload();
			    long questionId;
			    // Sex code "1" removes question 197 and any other code removes 198, so at most one
			    // question is removed in this branch.
			    if(UserDAO.getUserVo().sex.equals("1")){//女性
			    	questionId = 197l;
			    }else{//否则
			    	questionId = 198l;
			    }
			    for(SurveyQuestionVo sq : questVo.questions){
			    	if(sq.id == questionId){
			    		questVo.questions.remove(sq);
			    		// Breaks right after the removal, because continuing a for-each over a
			    		// list it has just changed would make an iterator such as ArrayList's
			    		// throw ConcurrentModificationException.
			    		break;
			    	}
			    }
			}else if(questVo.id == 15L){//过滤 第15-11、12题，糖尿病对应,第-15-7题，老年人--根据性别来判断
			  	UserDAO.reload();
			    String sex;
			    // size is read once before the loop; this holds up because the loop breaks right
			    // after the one removal it makes.
			    int size=questVo.questions.size();
			    boolean flag=false;
			    sex=UserDAO.getUserVo().sex;
			    // Finds the first question with id 264 (sex "1") or 260 (otherwise) and removes it
			    // and the three entries after it by removing index i four times, since each
			    // removal shifts the rest left. For example, ids [260, 261, 262, 263, 270] with
			    // sex "2" leave [270]. If fewer than four entries remain from i, the
			    // IndexOutOfBoundsException reaches the catch below and is logged.
			    for(int i=0;i<size;i++){
			    	if(sex.equals("1")){//女性
			    		if(questVo.questions.get(i).id==264){
			    			for(int j=0;j<4;j++){
			    				questVo.questions.remove(i);
			    			}
			    			 flag=true;
			    		}
			    	}else{//否则
			    		if(questVo.questions.get(i).id==260){
			    			for(int j=0;j<4;j++){
			    				questVo.questions.remove(i);
			    			}
			    			 flag=true;
			    		}
			    	}
			    	if(flag){
			    		break;
			    	}
			    }
		   }
		}catch (Exception ex) {
			LogDAO.getInstance().save(ex);
		}finally{
			if(cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Sets id, title and status only when a survey row with that id exists; otherwise questVo is
	 * left as it was passed in.
	 */
	private static void doLoadSurvey(Long questId, SurveyVo questVo, SQLiteDatabase db) {
		Cursor cursor = null;
		try{
			//加载调查表
			cursor = db.rawQuery("select title,status from survey where id=?", new String[]{"" + questId});
			if(cursor.moveToFirst()){
				questVo.id = questId;
				questVo.title = cursor.getString(0);
				questVo.status = cursor.getString(1);
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Reads the id that save stores under LAST_SURVEY and returns null when none is set; a
	 * non-numeric stored string would throw NumberFormatException.
	 */
	public static Long getLastSurveyId(){
		String _id = getSettingString("LAST_SURVEY",null);
		return _id != null ? new Long(_id): null;
	}
	
	//加载最后显示的调查表
	public static SurveyVo loadLastSurvey(){
		// Always reads from survey.db, because 10000 is neither 10 nor 15 and openDB falls to its
		// default file; returns null when no last survey id is stored.
		synchronized(DB_LOCK){
			SurveyVo surveyVo=null;
			Long surveyId = getLastSurveyId();
			if(surveyId != null){
				surveyVo = new SurveyVo();
				SQLiteDatabase db = openDB(10000);
				try{
					doLoadSurvey(surveyId, surveyVo, db);
				}finally{
					AppUtil.closeDB(null, db);
				}
			}
			return surveyVo;
		}
	}
	
	/**
	 * Replaces a survey from JSON with the keys surveycode, title and questions; each question has
	 * qid, qtitle, choicetype and options made of otitle and value. LAST_SURVEY is saved before
	 * any database write, so it changes even if a later step throws JSONException.
	 */
	public static void save(JSONObject jsSurvey) throws JSONException {
		synchronized(DB_LOCK){
			// 0 falls to openDB's default, so saved surveys always go to survey.db whatever their
			// surveycode.
			SQLiteDatabase db = openDB(0);
            try{
            	int surveyId = jsSurvey.getInt("surveycode");
            	saveParam("LAST_SURVEY",surveyId);
            	String[] _doc_ids = new String[]{surveyId + ""};
            	//如果数据库中存在，先删除
            	int count = countSql(db,"survey","id=?",_doc_ids);
                // The deletes run only when a survey row with this id exists, removing options and
                // questions before the survey row itself.
                if(count > 0){
                	db.execSQL("delete from question_option where survey_id=?",_doc_ids);
                	db.execSQL("delete from survey_question where survey_id=?",_doc_ids);
                	db.execSQL("delete from survey where id=?",_doc_ids);
                }
                //插入问题单
                String surveyTitle = jsSurvey.getString("title");
            	// create_time is in epoch milliseconds; status is not set here, so it takes the
            	// table default '0'.
            	db.execSQL("insert into survey(id,title,create_time)values(?,?,?)", 
            			new Object[]{surveyId,surveyTitle,new Date().getTime()});
            	
            	JSONArray jsQuestions = jsSurvey.getJSONArray("questions");
            	for(int i=0; i< jsQuestions.length(); i++){
            		//插入问题
            		JSONObject jsQuestion = jsQuestions.getJSONObject(i);
            		int questionId = jsQuestion.getInt("qid");
            		String questionTitle = jsQuestion.getString("qtitle");
            		String choiceType = jsQuestion.getString("choicetype");
            		// The server's qid becomes the primary key of survey_question, so a qid that
            		// already exists in the file makes this insert throw.
            		db.execSQL("insert into survey_question(id,survey_id,question_title,choice_type)values(?,?,?,?)", 
                			new Object[]{questionId,surveyId,questionTitle,choiceType});
            		//插入选项
            		JSONArray jsOptions = jsQuestion.getJSONArray("options");
            		for(int j=0; j < jsOptions.length(); j++){
            			JSONObject jsOption = jsOptions.getJSONObject(j);
                		String optionTitle = jsOption.getString("otitle");
                		String optionValue = jsOption.getString("value");                		
                		// No option id is given, so question_option assigns one through
                		// AUTOINCREMENT.
                		db.execSQL("insert into question_option(survey_id,question_id,option_title,option_value)" +
                				"values(?,?,?,?)", 
                    			new Object[]{surveyId,questionId,optionTitle,optionValue});
            		}
            	}
            }finally{
            	AppUtil.closeDB(null, db);
            }
		}
	}
	
	/**
	 * Builds "select count(1) from <table>" plus " where <where>" when where is non-null, inserts
	 * the where text as given and fills its ? from args. For example, ("survey", "id=?", ["7"])
	 * counts surveys with id 7. Returns 0 when no row comes back; the caller keeps ownership of
	 * db.
	 */
	public static int countSql(SQLiteDatabase db,String tableName, String where, String[] args){
		String countSql = "select count(1) from " + tableName;
		if(where != null)
			countSql += " where " + where;		
		Cursor cursor = db.rawQuery(countSql, args);
		try{
			int count = 0;
			if(cursor.moveToFirst())
				count = cursor.getInt(0);		
			return count;
		}finally{
			cursor.close();
		}
	}
	
	/**
	 * Collects the surveys of constitution.db and then of evaluate.db, each group from highest id
	 * to lowest.
	 */
	public static List<SurveyVo> getHealthAssess(){
        synchronized(DB_LOCK){
        	List<SurveyVo> surveyList = new ArrayList<SurveyVo>();
        	addSurvey(surveyList,dbs[0]);
        	addSurvey(surveyList,dbs[1]);
        	return surveyList;
        }
	}
	
	/**
	 * Lists only survey.db, the file that save writes downloaded surveys into.
	 */
	public static List<SurveyVo> getSurveyList(){
        synchronized(DB_LOCK){
        	List<SurveyVo> surveyList = new ArrayList<SurveyVo>();
        	addSurvey(surveyList,dbs[2]);
        	return surveyList;
        }
	}

	/**
	 * Opens dbName directly rather than through openDB and appends its surveys by descending id.
	 * An empty table returns early, and the finally still closes the cursor and database. It takes
	 * no lock itself; getHealthAssess and getSurveyList call it under DB_LOCK.
	 */
	public static void addSurvey(List<SurveyVo> surveyList,String dbName){
        SQLiteDatabase db = SurveyDB.openDB(dbName);
        db.beginTransaction();
        
        Cursor cursor = null;
        try{
        	cursor = db.rawQuery("select id,title,status from survey order by id desc", null);
        	if(!cursor.moveToFirst()) return;
        	do{
        		SurveyVo questVo = new SurveyVo();
        		questVo.id = cursor.getLong(0);
        	    questVo.title = cursor.getString(1);
        	    questVo.status = cursor.getString(2);
        	    surveyList.add(questVo);
        	}while(cursor.moveToNext());
        }finally{
        	AppUtil.closeDB(cursor, db);
        }
	}
	
	/**
	 * Writes one answer into the database picked by the question's surveyId, cast to int for
	 * openDB's switch. The id is concatenated into the where clause, so no argument array is
	 * passed.
	 */
	public static void saveAnswer(SurveyQuestionVo questionVo) {
		synchronized(DB_LOCK){
			ContentValues values = new ContentValues();
			values.put("answer", questionVo.answer);
			SQLiteDatabase db = openDB((int)questionVo.surveyId);
			try{
				db.update("survey_question", values, "id=" + questionVo.id, null);
			}finally{
				AppUtil.closeDB(null,db);
			}
		}
	}
	
	public static void saveAnswer(List<SurveyQuestionVo> questions){
		synchronized(DB_LOCK){
			
			// openDB(10) maps to constitution.db, so every question in the list is updated there
			// by id alone, whatever survey it belongs to.
			SQLiteDatabase db = openDB(10);
			try{
				for(int i=0; i< questions.size(); i++){
					SurveyQuestionVo questionVo = questions.get(i);
					ContentValues values = new ContentValues();
					values.put("answer", questionVo.answer);
					db.update("survey_question", values, "id=" + questionVo.id, null);
				}
			}finally{
				AppUtil.closeDB(null,db);
			}
		}
	}
	
	public static void finallyUploadAnswer(SurveyVo questVo){
		// status is set to "1" on the object before the lock and the write, so the in-memory value
		// changes even if the update fails.
		questVo.status = "1";
		ContentValues values = new ContentValues();
		values.put("status", questVo.status);
		synchronized(DB_LOCK){
			SQLiteDatabase db = openDB(questVo.id.intValue());
			try{
				db.update("survey", values, "id=" + questVo.id, null);
			}finally{
				AppUtil.closeDB(null,db);
			}
		}		
	}
	
	/**
	 * Maps 10 to constitution.db, 15 to evaluate.db and any other value to survey.db, then begins
	 * a transaction before returning the database.
	 */
	private static SQLiteDatabase openDB(int questId){
		SQLiteDatabase db;
		switch(questId){
		case 10: db =SurveyDB.openDB(dbs[0]);break;
		case 15: db =SurveyDB.openDB(dbs[1]);break;
		default: db =SurveyDB.openDB(dbs[2]);break;
		}
		db.beginTransaction();
		return db;
	}
	
	/**
	 * Returns true until some health assessment survey has a question with a non-null, non-empty
	 * answer, and true when there are no surveys at all. getQuestions loads questions lazily, so
	 * each survey may cost one more database open.
	 */
	public static boolean isNotEvaluate(){
		boolean notEvaluated=true;
		List<SurveyVo> sl=SurveyDAO.getHealthAssess();
		Iterator<SurveyVo> it=sl.iterator();
		while(it.hasNext()){
			SurveyVo sv=it.next();
			List<SurveyQuestionVo> qvl=SurveyDAO.getQuestions(sv);
			Iterator<SurveyQuestionVo> itq=qvl.iterator();
			while(itq.hasNext()){
				SurveyQuestionVo qv=itq.next();
				if(qv.answer!=null && !qv.answer.equals("")){
					notEvaluated=false;
					break;
				}
			}
			// Ends the outer loop as well once an answer is found; the inner break only ends the
			// question loop.
			if(notEvaluated==false)
				break;
		}		
		return notEvaluated;
	}
	
	//根据Id 查询答案
	public static String getAnswerById(int survey_id,int id){
		synchronized(DB_LOCK){
			SQLiteDatabase db = null;
			Cursor cursor = null;
			String answer="";
			try{
				db=openDB(survey_id);
				cursor = db.rawQuery("select answer from survey_question where id=?", new String[]{id+""});
				// The loop runs to the end, so the last matching row would win; id is the primary
				// key, so at most one row matches.
				while(cursor.moveToNext()){
					answer=cursor.getString(0);
				}		
				if(answer == null)
					answer = "";
				return answer; 
			}catch(Exception e){
			}finally{
				AppUtil.closeDB(cursor,db);
			}
			return answer;
		}
	}
	
	//把该区间内的答案变成空字符串
	public static void updateAnswerById(String beginAnswerId,String endAnswerId){
		synchronized(DB_LOCK){
			SQLiteDatabase db = null;
			try{
				db=openDB(15);
				ContentValues values=new ContentValues();
				values.put("answer","");
				db.update("survey_question",values,"id>? and id <?",new String[]{beginAnswerId,endAnswerId});
			}catch(Exception e){
			}finally{
				AppUtil.closeDB(null,db);
			}
		}
	}
}
