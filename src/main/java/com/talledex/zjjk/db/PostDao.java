/*
 * Caches forum posts and their replies in a local SQLite database, keyed by a numeric symptom
 * category, along with a table of post counts per category. Each data method opens a database
 * through PostDB.openDB and does its work. In a finally block it hands the handle, and any cursor,
 * to AppUtil.closeDB. Any exception is printed and swallowed. The data methods all lock on the one
 * static instance, so calls from different threads run one at a time. Saving posts for a category
 * or saving the count table deletes the old rows before inserting the new ones.
 */
package com.talledex.zjjk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.PostSet;
import com.talledex.zjjk.vo.PostVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostDao{
	
    /**
     * The shared instance that every data method synchronizes on, so it has to be set through
     * getInstance before any of them runs.
     */
    private static PostDao postDao = null;
	
	public static PostDao getInstance(){
		if(postDao == null){
			postDao = new PostDao();
		}
		return postDao;
	}
	
	/*
	 * 根据分类保存postvolist
	 */
	public void savePost(PostSet postSet){
		// Existing rows of the category are deleted first, so the saved list fully replaces the
		// old one for that symptom; an empty pList leaves the category with no rows.
		synchronized (postDao) {
			SQLiteDatabase db = null;
			try {
				db = PostDB.openDB();
				//先删除 后插入
				db.delete("post",  
				        "symptom = ?"  
				        ,new String[] { String.valueOf(postSet.symptom) });
				// One ContentValues is reused for every row: symptom is put once and kept, while
				// each loop pass overwrites the other columns before the insert. The content
				// column is not written here; saveReply sets it later by _id.
				ContentValues values = new ContentValues();
				values.put("symptom", postSet.symptom);
				for (PostVo vo : postSet.pList) {
					  values.put("_id", vo.id);
					  values.put("title", vo.title);
					  values.put("time", vo.time);
					  values.put("replyNum", vo.replyNum);
					  values.put("username", vo.username);
					db.insert("post", null, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				AppUtil.closeDB(null, db);
			}
		}
	}
	
	public PostSet getPostSet(int symptom){
		synchronized (postDao) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			// symptom is set before the query, so even an empty or failed read returns a PostSet
			// labelled with the requested category.
			PostSet postSet = new PostSet();
			postSet.symptom = symptom;
			try {
					db = PostDB.openDB();
					StringBuilder bd = new StringBuilder();
					// Reads only id, reply count, time and title, newest first by the time column;
					// username is stored but not read back here. The column order 0 to 3 must
					// match the getters below.
					bd.append("select ").append("_id").append(",").append("replyNum").
					append(",").append("time").append(",").append("title").
					append(" from ").append("post").append(" where ").
					append("symptom").append(" = ? ").append("order by ").append("time").
					append(" desc");
					cursor = db.rawQuery(bd.toString(), new String[]{String.valueOf(symptom)});
					
					// pList is assigned only when at least one row matches; otherwise it keeps
					// whatever value a new PostSet starts with.
					if(cursor.moveToFirst()){
						postSet.pList = new ArrayList<PostVo>();
						do {
							PostVo vo = new PostVo();
							vo.id = cursor.getLong(0);
							vo.replyNum = cursor.getInt(1);
							vo.time = cursor.getString(2);
							vo.title = cursor.getString(3);
							postSet.pList.add(vo);
						} while(cursor.moveToNext());
					}
					
			} catch (Exception e) {
				e.printStackTrace(); 
			}
			finally{
				AppUtil.closeDB(cursor, db);
			}
			return postSet;
		}
    }
	
	/*
	 * 保存帖子内容及其回复
	 */
	public void saveReply(PostVo vo){
		synchronized (postDao) {
			SQLiteDatabase db = null;
			try {
				db = PostDB.openDB();
				// Old replies are deleted only when a non-empty list is given, so saving with a
				// null or empty replyList keeps the replies already stored.
				if (vo.replyList != null && vo.replyList.size() > 0) {
					// 先删除 后插入
					db.delete("reply", "postId"
							+ " = ?", new String[] { String.valueOf(vo.id) });
				}
				//评论存入posttable
				ContentValues values1 = new ContentValues();
				values1.put("content", vo.content);
				// The post body goes into the content column of the existing post row; if no row
				// has that _id, the update changes nothing.
				db.update("post", values1, "_id"+"  = ?", new String[]{String.valueOf(vo.id)});
				
				// postId is put once and stays on every reply row; each reply body is stored in
				// reply_content, separate from the post's own content column.
				ContentValues values = new ContentValues();
				values.put("postId", vo.id);
				if (vo.replyList != null) {
					for (PostVo pVo : vo.replyList) {
						values.put("_id", pVo.id);
						values.put("title", pVo.title);
						values.put("time", pVo.time);
						values.put("username", pVo.username);
						values.put("reply_content", pVo.content);
						db.insert("reply", null, values);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				AppUtil.closeDB(null, db);
			}
		}
	}
	
	public PostVo getReplayVo(long id){
		synchronized (postDao) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			// The result starts with the requested id; the post row fills its other fields and the
			// reply rows fill replyList.
			PostVo vo = new PostVo();
			vo.id = id;
			try {
				db = PostDB.openDB();
				StringBuilder bd =  new StringBuilder();
				bd.append("select ").append("replyNum").append(",").append("time").
				append(",").append("title").append(",").append("username").
				append(",").append("content").append(" from ").append("post").
				append(" where ").append("_id").append(" =  ?");
				
				cursor = db.rawQuery(bd.toString(), new String[]{String.valueOf(id)});
				
				if(cursor.moveToFirst()){
					vo.replyNum = cursor.getInt(0);
					vo.time = cursor.getString(1);
					vo.title = cursor.getString(2);
					vo.username = cursor.getString(3);
					vo.content = cursor.getString(4);
					// A post saved without a body reads back as the empty string rather than null.
					if(vo.content == null)
						vo.content = "";
				}else{
					// No stored post returns null; the finally block still closes the cursor and
					// the database.
					return null;
				}
				
				// The builder is cleared and reused for the reply query, which reads reply_content
				// into each reply's content, newest first.
				bd.delete(0, bd.length());
				bd.append("select ").append("_id").append(",").append("time").
				append(",").append("title").append(",").append("reply_content").
				append(",").append("username").append(" from ").append("reply").
				append(" where ").append("postId").append(" = ?").append(" order by ").append(
						"time").append(" desc");
				// The first cursor is closed before it is replaced, because the finally block only
				// sees the last cursor assigned.
				cursor.close();
				cursor = db.rawQuery(bd.toString(), new String[]{String.valueOf(id)});
				
				if(cursor.moveToFirst()){
					vo.replyList = new ArrayList<PostVo>();
					do {
						PostVo rVo = new PostVo();
						rVo.id = cursor.getLong(0);
						rVo.time = cursor.getString(1);
						rVo.title = cursor.getString(2);
						rVo.content = cursor.getString(3);
						rVo.username = cursor.getString(4);
						vo.replyList.add(rVo);
					} while(cursor.moveToNext());
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				AppUtil.closeDB(cursor, db);
			}
			return vo;
		}
	}
	
	public void savePostNum(List<Map<String, Integer>> list){
		synchronized (postDao) {
		    SQLiteDatabase db = null;
		try {
			db = PostDB.openDB();
			// The whole table is emptied first, so the given list becomes the complete set of
			// counts; a map missing a key stores NULL in that column.
			db.delete("postNum", " 1 = 1", null);
			ContentValues values = new ContentValues();
			for (Map<String, Integer> map : list) {
				values.put("postnum", map.get("postnum"));
				values.put("symptom", map.get("symptom"));
				db.insert("postNum", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			AppUtil.closeDB(null, db);
		}
		}
	}
	
	//已经按分类 排序
	public List<Map<String, Integer>> getPostNum(){
		synchronized (postDao) {
			SQLiteDatabase db = null;
			// The list stays null, not empty, when the table has no rows or the read fails, so
			// callers must check for null; rows come back sorted by symptom in ascending order.
			List<Map<String,Integer>> list = null;
			Cursor cursor = null;
			try {
				db = PostDB.openDB();
				cursor = db.rawQuery("select symptom,postnum from postNum order by symptom", null);
				if(cursor.moveToFirst()){
					list = new ArrayList<Map<String,Integer>>();
					do {
						Map<String, Integer> map = new HashMap<String, Integer>();
						map.put("symptom", cursor.getInt(0));
						map.put("postnum", cursor.getInt(1));
						 list.add(map);
					} while(cursor.moveToNext());
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				AppUtil.closeDB(cursor, db);
			}
			return list;
		}
	}

}
