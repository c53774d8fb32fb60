/*
 * Stores and reads chat messages in chat.db through a lazily created single instance. Each method
 * opens the database through TellUsDB.openDB, writes to or reads the Chat table, and closes it in
 * a finally block. Exceptions are swallowed and printed only when AppUtil.IS_DEBUG is set. The
 * write methods lock the static instance and getAllMessage locks this, which is the same object
 * when callers go through getInstance.
 */
package com.talledex.zjjk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.vo.ChatVo;

import java.util.ArrayList;
import java.util.List;

public class TellUsDAO extends BaseDAO {
	private static TellUsDAO tellUsDao = null;
	public static TellUsDAO getInstance(){
		if (tellUsDao == null) {
			tellUsDao = new TellUsDAO();
		} 
		return tellUsDao;
	}
	
	public void saveMessage(ChatVo chatVo){
		// Locks the static field, so getInstance must have run first; while the field is still
		// null, this synchronized statement throws NullPointerException.
		synchronized(tellUsDao){
	    	SQLiteDatabase db = null;
	    	try{
	        	db = TellUsDB.openDB();
	        	ContentValues values = new ContentValues();
	        	values.put("user", chatVo.user);
	        	values.put("message", chatVo.message);
	        	values.put("createtime", chatVo.time);
	        	db.insert("Chat", null, values);	
	    	}catch(Exception e){
	    		if(AppUtil.IS_DEBUG)
	    			e.printStackTrace();
	    	}finally{
	        	AppUtil.closeDB(null, db);
	    	}
		}
	}
	
	public void saveMessageList(List<ChatVo> listChat){
		synchronized(tellUsDao){
	    	SQLiteDatabase db = null;
	    	try{
	        	db = TellUsDB.openDB();
	        	// All rows go through one open database; an exception ends the loop, so the
	        	// entries after it are not inserted.
	        	for(int i=0; i< listChat.size(); i++){
	        		ChatVo chatVo = listChat.get(i);
	        		ContentValues values = new ContentValues();
	            	values.put("user", chatVo.user);
	            	values.put("message", chatVo.message);
	            	values.put("createtime", chatVo.time);
	            	db.insert("Chat", null, values);
	        	}
	    	}catch(Exception e){
	    		if(AppUtil.IS_DEBUG)
	    			e.printStackTrace();
	    	}finally{
	        	AppUtil.closeDB(null, db);
	    	}
		}
	}
	
	public List<ChatVo> getAllMessage(){
		synchronized(this){
	    	List<ChatVo> chatList = new ArrayList<ChatVo>();
	    	SQLiteDatabase db = null;
	    	Cursor cursor = null;
	    	try{
	        	db = TellUsDB.openDB();
	        	// Ordering by the autoincrement id returns messages in the order they were
	        	// inserted.
	        	cursor = db.rawQuery("select user,message,createtime from Chat order by id asc",null);
	            while(cursor.moveToNext()){
	            	ChatVo vo = new ChatVo();
	            	vo.user = cursor.getInt(0);
	            	vo.message = cursor.getString(1);
	            	vo.time = cursor.getString(2);
	            	chatList.add(vo);
	            }
	    	}catch(Exception e){
	    		if(AppUtil.IS_DEBUG)
	    			e.printStackTrace();
	    	}finally{
	    		AppUtil.closeDB(cursor, db);
	    	}
	    	return chatList;
		}
	}
}
