/*
 * Reads and writes the app's local SQLite tables for level progress, tasks, questionnaires, scene
 * tools and sport heat values, with each method opening its own database through TasksDB and
 * handing it back to AppUtil.closeDB in a finally block. Every method body is synchronized on the
 * shared instance from getinstance, so callers using that instance run one at a time. Read methods
 * build either TaskVo, QuestionVo and Tool objects or maps keyed by column names. Exceptions are
 * printed, not thrown, so callers see an empty list, a null map, an empty string or false instead.
 */
package com.talledex.zjjk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.db.bean.Tool;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.vo.OptionVo;
import com.talledex.zjjk.vo.QuestionVo;
import com.talledex.zjjk.vo.TaskVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TasksDAO {

	/**
	 * Single shared instance, created on the first getinstance call and reused afterwards.
	 */
	private static TasksDAO taskDao = null;

	/**
	 * Callers reach the DAO through this instance, which is also the lock every method
	 * synchronizes on.
	 */
	public static TasksDAO getinstance() {
		if (taskDao == null) {
			taskDao = new TasksDAO();
		}
		return taskDao;
	}

	/**
	 * Returns null when currentLevel has no row or the query throws; otherwise stage, node, days
	 * and time, plus cptype and lasttime when a matching task row exists.
	 */
	public Map<String, Object> getCurrentLevel() {
		synchronized (this) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			Map<String, Object> mp = null;
			try {
				db = TasksDB.openDB(AppUtil.ctx);
				String sql = "select stage,node,days,time from currentLevel";
				cursor = db.rawQuery(sql, null);
				if (cursor.moveToFirst()) {
					mp = new HashMap<String, Object>();
					int stage = cursor.getInt(0);
					int node = cursor.getInt(1);
					mp.put("stage", stage);
					mp.put("node", node);
					mp.put("days", cursor.getInt(2));
					mp.put("time", cursor.getLong(3));
					// The first cursor is closed here because the variable is reassigned just
					// below, and the finally block only closes whatever cursor it holds at the
					// end.
					cursor.close();
					// The clamp only affects the task lookup: with stage 6 and node 2 the map
					// keeps stage 6, but cptype and lasttime come from the task row with stage 4
					// and node 2.
					if (stage > 4) {
						stage = 4;
					}
					cursor = db.rawQuery("select cptype,lasttime from task  where stage = ? and node = ?",
							new String[] { "" + stage, "" + node });
					// If no task matches, the map is returned without the cptype and lasttime
					// keys, so callers must check for them.
					if (cursor.moveToFirst()) {
						mp.put("cptype", cursor.getInt(0));
						mp.put("lasttime", cursor.getInt(1));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return mp;
		}
	}

	/***
	 * 关卡升级
	 */
	public void saveCurrentLevel(int stage, int node) {
		// Only the row with id 1 is updated; if that row does not exist, nothing is inserted and
		// the level is not stored.
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = TasksDB.openDB(AppUtil.ctx);
				ContentValues values = new ContentValues();
				values.put("stage", stage);
				values.put("node", node);
				// A new level restarts the day count at 0 and stamps the change with the current
				// time in milliseconds.
				values.put("days", 0);
				values.put("time", System.currentTimeMillis());
				// Sets the "updateDay" parameter to "0" before the update runs;
				// saveCurrentLevelDays sets it back to "1".
				BaseDAO.saveParam("updateDay","0");
				db.update("currentLevel", values, " id = 1 ", null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(null, db);
			}
		}
	}

	/***
	 * 更新天数
	 */
	public void saveCurrentLevelDays(int daycount) {
		// Changes only the days column of row id 1, leaving stage, node and time as they are.
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = TasksDB.openDB(AppUtil.ctx);
				ContentValues values = new ContentValues();
				values.put("days", daycount);
				db.update("currentLevel", values, " id = 1 ", null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				
				// Placed in finally, so "updateDay" becomes "1" even when opening the database or
				// the update throws.
				BaseDAO.saveParam("updateDay","1");
				AppUtil.closeDB(null, db);
			}
		}
	}

	/***
	 * 查询关卡下面的任务
	 */
	public List<TaskVo> getTaskVo(int stage, int node) {
		// Returns an empty list when no task matches or the query fails; a failure during the loop
		// returns the tasks read so far.
		synchronized (this) {
			List<TaskVo> taskList = new ArrayList<TaskVo>();
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				// Same clamp as getCurrentLevel: any stage above 4 reads the stage 4 tasks, and
				// each returned TaskVo carries the stored stage 4.
				if (stage > 4) {
					stage = 4;
				}
				db = TasksDB.openDB(AppUtil.ctx);
				// The getX calls below read by position, so a column added to or moved in this
				// select list must be matched by shifting their indices; toolName is null when no
				// sceneTools row has the task's tool id.
				String sql = "select id,stage,node,title,coin,(select Title FROM sceneTools where Id = tool) toolName,lasttime,cptype,needsportfeel,lastsportfeel,steps,energy2weight,stars,"
						+ "continuousTime,totalTime,content,days,bmitype,surveyid,tool,updatetime FROM task where stage = ? and node = ?";
				cursor = db.rawQuery(sql, new String[] { stage + "", node + "" });
				while (cursor.moveToNext()) {
					TaskVo vo = new TaskVo();
					vo.id = cursor.getInt(0);
					vo.stage = cursor.getInt(1);
					vo.node = cursor.getInt(2);
					vo.title = cursor.getString(3);
					vo.coin = cursor.getInt(4);
					vo.toolName = cursor.getString(5);
					vo.lasttime = cursor.getInt(6);
					vo.cptype = cursor.getInt(7);
					vo.needsportfeel = cursor.getInt(8);
					vo.lastsportfeel = cursor.getInt(9);
					vo.steps = cursor.getInt(10);
					vo.energy2weight = cursor.getInt(11);
					vo.stars = cursor.getInt(12);
					vo.continuousTime = cursor.getInt(13);
					vo.totalTime = cursor.getInt(14);
					vo.content = cursor.getString(15);
					vo.days = cursor.getInt(16);
					vo.bmiType = cursor.getInt(17);
					vo.surveyid = cursor.getInt(18);
					vo.tool=cursor.getInt(19);
					vo.updatetime=cursor.getString(20);
					taskList.add(vo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return taskList;
		}
	}

	/***
	 * 根据surveyid 查询问卷列表
	 */
	public List<QuestionVo> getWenjuanBySurveyId(int surveyid) {
		// Builds each question with its options: the outer cursor walks the questions of the
		// survey and, for each one, a second query loads the options with the same surveyid and
		// questionid.
		synchronized (this) {
			List<QuestionVo> questionList = new ArrayList<QuestionVo>();
			SQLiteDatabase db = null;
			Cursor cursor = null, cursor2 = null;
			try {
				db = TasksDB.openDB(AppUtil.ctx);
				String sql = "select surveyid,qtitle,choicetype,sex,sValue,questionid from wenjuan_question where surveyid = ?";
				cursor = db.rawQuery(sql, new String[] { surveyid + "" });
				while (cursor.moveToNext()) {
					QuestionVo vo = new QuestionVo();
					vo.surveyid = cursor.getInt(0);
					vo.title = cursor.getString(1);
					vo.choicetype = cursor.getInt(2);
					vo.sex = cursor.getInt(3);
					vo.questionid = cursor.getInt(5);
					String sql2 = "select surveyid,questionid,otitle,ovalue,isCorrect from wenjuan_option where surveyid = ? and questionid = ?";
					cursor2 = db.rawQuery(sql2, new String[] { surveyid + "", vo.questionid + "" });
					while (cursor2.moveToNext()) {
						OptionVo oVo= new OptionVo();
						oVo.surveyid = cursor2.getInt(0);
						oVo.questionid = cursor2.getInt(1);
						oVo.otitle = cursor2.getString(2);
						oVo.ovalue = cursor2.getInt(3);
						oVo.isCorrect = cursor2.getInt(4);
						vo.optionList.add(oVo);
					}
					// Closed after each question because cursor2 is reassigned for the next
					// question.
					cursor2.close();
					questionList.add(vo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return questionList;
		}
	}

	/***
	 * 获得工具名字
	 */
	public String getToolName(int my_sceneToolsId) {
		// Returns an empty string when no sceneTools row has this Id or the query throws.
		synchronized (this) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			String title = "";
			try {
				db = TasksDB.openDB(AppUtil.ctx);
				String sql = "select Title from sceneTools where Id = ?";
				cursor = db.rawQuery(sql, new String[] { my_sceneToolsId + "" });
				if (cursor.moveToFirst()) {
					title = cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return title;
		}
	}

	/***
	 * 删除选项
	 */
	public void deleteHabitById(int surveyid,int questionid,int ovalue) {
		// Removes only the options that match all three values; when none match, the delete
		// changes nothing.
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = TasksDB.openDB(AppUtil.ctx);
				db.delete("wenjuan_option", " surveyid = ? and questionid = ? and ovalue = ? ",
						new String[] {surveyid+"",questionid+"",ovalue+""});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(null, db);
			}
		}
	}
	

	/**
	 * Marks one tool by writing the current date, formatted by AppUtil.formatDate2, as buyTime and
	 * the given type as buyType.
	 */
	public void updateSceneToolsNum(int myid, int type) {
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = TasksDB.openDB(AppUtil.ctx);
				ContentValues values = new ContentValues();
				values.put("buyTime", AppUtil.formatDate2(new Date()));
				values.put("buyType", type);
				db.update("sceneTools", values, " Id = ? ", new String[] { myid + "" });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(null, db);
			}
		}
	}

	/***
	 * 查询 buyType 大于 0 的工具
	 */
	public List<Map<String, Object>> getSceneTools() {
		// Each map uses lowercase "title" for the Title column and also carries the image path.
		synchronized (this) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			try {
				db = TasksDB.openDB(AppUtil.ctx);
				String sql = "select id,Title,type,price,buyTime,buyType,image from sceneTools where buyType > 0";
				cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					Map<String, Object> mp = new HashMap<String, Object>();
					mp.put("id", cursor.getInt(0));
					mp.put("title", cursor.getString(1));
					mp.put("type", cursor.getInt(2));
					mp.put("price", cursor.getInt(3));
					mp.put("buyTime", cursor.getString(4));
					mp.put("buyType", cursor.getInt(5));
					mp.put("image", cursor.getString(6));
					list.add(mp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return list;
		}
	}

	/***
	 * 根据关卡查询天数和更新时间
	 */
	public Map<String, Object> getDayById(int stage, int node) {
		// Only the first row is read even if the DISTINCT query returns several days/updatetime
		// pairs; null when the level has no tasks. Unlike getTaskVo, the stage is not clamped, so
		// stage 5 queries stage 5 rows.
		synchronized (this) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			Map<String, Object> mp = null;
			try {
				db = TasksDB.openDB(AppUtil.ctx);
				String sql = "select DISTINCT days,updatetime from task where stage = ? and node = ?";
				cursor = db.rawQuery(sql, new String[] { stage + "", node + "" });
				if (cursor.moveToFirst()) {
					mp = new HashMap<String, Object>();
					mp.put("days", cursor.getInt(0));
					mp.put("updatetime", cursor.getString(1));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return mp;
		}
	}

	/**
	 * Upserts each task by stage, node and id: a count of 0 inserts a new row and any other count
	 * updates the matching rows. All tasks share one open database, so an exception stops the loop
	 * and the tasks already written stay saved.
	 */
	public void saveTask(List<TaskVo> taskList) {
		synchronized (this) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = TasksDB.openDB(AppUtil.ctx);
				for (int i = 0; i < taskList.size(); i++) {
					TaskVo vo = taskList.get(i);
					String sql = "select count(*) from task where stage = ? and node = ? and id = ? ";
					cursor = db.rawQuery(sql, new String[] { vo.stage + "", vo.node + "", vo.id + "" });
					if (cursor.moveToFirst()) {
						int num = cursor.getInt(0);
						ContentValues values = new ContentValues();
						values.put("id", vo.id);
						values.put("content", vo.content);
						values.put("title", vo.title);
						values.put("tool", vo.tool);
						values.put("bmiType", vo.bmiType);
						values.put("canPass", vo.canPass);
						values.put("coin", vo.coin);
						values.put("continuousTime", vo.continuousTime);
						values.put("cptype", vo.cptype);
						values.put("days", vo.days);
						values.put("energy2weight", vo.energy2weight);
						values.put("lastsportfeel", vo.lastsportfeel);
						values.put("lasttime", vo.lasttime);
						values.put("needsportfeel", vo.needsportfeel);
						values.put("node", vo.node);
						values.put("stage", vo.stage);
						values.put("stars", vo.stars);
						values.put("steps", vo.steps);
						values.put("surveyid", vo.surveyid);
						values.put("totalTime", vo.totalTime);
						// updatetime is always the save time, not the value carried in the TaskVo.
						values.put("updatetime", AppUtil.formatDate2(new Date()));
						if (num == 0) {
							db.insert("task", null, values);
						} else {
							db.update(" task ", values, " stage = ? and node = ? and id = ? ",
									new String[] { vo.stage + "", vo.node + "", vo.id + "" });
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(cursor, db);
			}
		}
	}

	/**
	 * Upserts each question by surveyid and questionid and replaces all of its options. Example: a
	 * question with 3 stored options saved with a list of 2 ends with exactly those 2 options.
	 */
	public void saveWenjuan(List<QuestionVo> questionList) {
		synchronized (this) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = TasksDB.openDB(AppUtil.ctx);
				for (int i = 0; i < questionList.size(); i++) {
					QuestionVo panduVo = questionList.get(i);
					String sql = "select count(*) from wenjuan_question where surveyid = ? and questionid = ?";
					cursor = db.rawQuery(sql, new String[] { panduVo.surveyid + "", panduVo.questionid + "" });
					if (cursor.moveToFirst()) {
						// num is read before the cursor variable is reused for the option count,
						// and decides below whether the question is inserted or updated.
						int num = cursor.getInt(0);
						ContentValues wenjuanValues = new ContentValues();
						wenjuanValues.put("surveyid", panduVo.surveyid);
						wenjuanValues.put("questionid", panduVo.questionid);
						wenjuanValues.put("qtitle", panduVo.title);
						wenjuanValues.put("choicetype", panduVo.choicetype);
						List<OptionVo> oList = panduVo.optionList;
						String sql2 = "select count(*) from wenjuan_option where surveyid = ? and questionid = ?;";
						cursor = db.rawQuery(sql2, new String[] { panduVo.surveyid + "", panduVo.questionid + "" });
						// Existing options are deleted before the new ones are inserted, so saving
						// the same question twice leaves no duplicate options.
						if(cursor.moveToFirst() && cursor.getInt(0)!=0){
							db.delete("wenjuan_option", " surveyid = ? and questionid = ?;", new String[] { panduVo.surveyid + "", panduVo.questionid + "" });
						}
						// One ContentValues is reused for every option: surveyid and questionid
						// stay fixed, while otitle, ovalue and isCorrect are overwritten before
						// each insert.
						ContentValues woptionValues = new ContentValues();
						woptionValues.put("surveyid", panduVo.surveyid);
						woptionValues.put("questionid", panduVo.questionid);
						for (int j = 0; j < oList.size(); j++) {
							OptionVo oVo = oList.get(j);
							woptionValues.put("otitle", oVo.otitle);
							woptionValues.put("ovalue", oVo.ovalue);
							woptionValues.put("isCorrect", oVo.isCorrect);
							db.insert("wenjuan_option", null, woptionValues);
						}
						// The question row is written after its options, using the count taken
						// before the options were replaced.
						if (num == 0) {
							db.insert("wenjuan_question", null, wenjuanValues);
						} else {
							db.update(" wenjuan_question ", wenjuanValues, " surveyid = ? and questionid = ?",
									new String[] { panduVo.surveyid + "", panduVo.questionid + "" });
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(cursor, db);
			}
		}
	}

	/**
	 * The enery column is read as a string, so callers get text rather than a number in each map.
	 */
	public List<Map<String, Object>> getSportHeatList() {
		synchronized (this) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			try {
				db = TasksDB.openDB(AppUtil.ctx);
				String sql = "select id,sportName,enery from SportHeat";
				cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					Map<String, Object> mp = new HashMap<String, Object>();
					mp.put("id", cursor.getInt(0));
					mp.put("sportName", cursor.getString(1));
					mp.put("enery", cursor.getString(2));
					list.add(mp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return list;
		}
	}

	/**
	 * 更新 sceneTools 的 buyTime,清空 buyType
	 */
	public void updateSceneToolsById(String buyTime, String id) {
		// buyType is set to an empty string, and the given buyTime string is stored as given; the
		// id arrives as a string and is bound without conversion.
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = TasksDB.openDB(AppUtil.ctx);
				ContentValues values = new ContentValues();
				values.put("buyType", "");
				values.put("buyTime", buyTime);
				db.update("sceneTools", values, " Id = ? ", new String[] { id });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(null, db);
			}
		}
	}

	public void updateAllTools() {
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = TasksDB.openDB(AppUtil.ctx);
				ContentValues values = new ContentValues();
				values.put("buyType", "3");
				values.put("buyTime", AppUtil.formatDate2(new Date()));
				// With an empty where clause, SQLiteDatabase.update applies to every row, so every
				// tool gets buyType "3" and the current date.
				db.update("sceneTools", values, "", null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(null, db);
			}
		}
	}

	/***
	 * 场景道具 列表get
	 */
	public List<Map<String, Object>> getTools() {
		// Lists tools whose type is greater than 1, using the same map keys as getToolsById but
		// without image.
		synchronized (this) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			try {
				db = TasksDB.openDB(AppUtil.ctx);
				String sql = "select id,Title,type,price,buyTime,buyType from sceneTools where type > 1";
				cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					Map<String, Object> mp = new HashMap<String, Object>();
					mp.put("id", cursor.getInt(0));
					mp.put("title", cursor.getString(1));
					mp.put("type", cursor.getInt(2));
					mp.put("price", cursor.getInt(3));
					mp.put("buyTime", cursor.getString(4));
					mp.put("buyType", cursor.getInt(5));
					list.add(mp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			// Prints the list size to standard output on every call.
			System.out.println(list.size() + "AAAAAAAAAAAAAAAAAAAAAA");
			return list;
		}
	}

	/***
	 * 工具购买 列表get
	 */
	public List<Tool> finfAllTools() {
		// Columns are looked up by name in the select * result, so the table's column order does
		// not matter here, unlike the positional reads elsewhere.
		synchronized (this) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			List<Tool> toolList = new ArrayList<Tool>();
			try {
				db = TasksDB.openDB(AppUtil.ctx);
				String sql = "select * from sceneTools where type > 1";
				cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					Tool tool = new Tool();
					tool.setId(cursor.getInt(cursor.getColumnIndex("Id")));
					tool.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
					tool.setBuyTime(cursor.getLong(cursor.getColumnIndex("buyTime")));
					tool.setBuyType(cursor.getInt(cursor.getColumnIndex("buyType")));
					tool.setPrice(cursor.getInt(cursor.getColumnIndex("price")));
					tool.setProfile(cursor.getString(cursor.getColumnIndex("profile")));
					tool.setType(cursor.getInt(cursor.getColumnIndex("type")));
					tool.setImage(cursor.getString(cursor.getColumnIndex("image")));
					toolList.add(tool);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			System.out.println(toolList.size() + ">>>>>>>>>>>>>>>>>>>>>>>>");
			return toolList;
		}
	}

	/**
	 * Sets buyType 2 and the current date on the tool with this id. Returns true only when at
	 * least one row changed; the finally block still closes the database before that return.
	 * Returns false when no row matches or an exception is thrown.
	 */
	public boolean buyTool(int id) {
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = TasksDB.openDB(AppUtil.ctx);
				ContentValues values = new ContentValues();
				values.put("buyTime", AppUtil.formatDate2(new Date()));
				values.put("buyType", 2);
				int result = db.update("sceneTools", values, " id = ? ", new String[] { id + "" });
				if (result > 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(null, db);
			}
		}
		return false;
	}

	/***
	 * 根据id查询工具
	 */
	public Tool getToolBuy(int toolid) {
		// Returns null when no tool has this id or the query throws.
		synchronized (this) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			Tool tool = null;
			try {
				db = TasksDB.openDB(AppUtil.ctx);
				String sql = "select * from sceneTools where id = ?";
				cursor = db.rawQuery(sql, new String[] { toolid + "" });
				if (cursor.moveToFirst()) {
					tool = new Tool();
					tool.setId(cursor.getInt(cursor.getColumnIndex("id")));
					tool.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					tool.setBuyTime(cursor.getLong(cursor.getColumnIndex("buyTime")));
					tool.setBuyType(cursor.getInt(cursor.getColumnIndex("buyType")));
					tool.setPrice(cursor.getInt(cursor.getColumnIndex("price")));
					tool.setProfile(cursor.getString(cursor.getColumnIndex("profile")));
					tool.setType(cursor.getInt(cursor.getColumnIndex("type")));
					tool.setImage(cursor.getString(cursor.getColumnIndex("image")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return tool;
		}
	}

	/**
	 * Returns a map with the same keys as getTools for one tool id, or null when it is not found
	 * or the query fails.
	 */
	public Map<String, Object> getToolsById(int id) {
		synchronized (this) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			Map<String, Object> mp = null;
			try {
				db = TasksDB.openDB(AppUtil.ctx);
				String sql = "select id,Title,type,price,buyTime,buyType from sceneTools where id = ?";
				cursor = db.rawQuery(sql, new String[] { id + "" });
				if (cursor.moveToFirst()) {
					mp = new HashMap<String, Object>();
					mp.put("id", cursor.getInt(0));
					mp.put("title", cursor.getString(1));
					mp.put("type", cursor.getInt(2));
					mp.put("price", cursor.getInt(3));
					mp.put("buyTime", cursor.getString(4));
					mp.put("buyType", cursor.getInt(5));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return mp;
		}
	}
}
