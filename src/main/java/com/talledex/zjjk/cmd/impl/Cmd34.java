/*
 * Uploads user feedback and queued error logs under CMD_0x34. The execute overloads pick one of
 * four payloads: a question answer or free-text suggestion from a FeedBackVo, a suggestion string
 * alone when type is 2, or a chunk of a stored error log. uploadErrorLog reads the oldest type-1
 * log row and sends it. When that upload succeeds, recvTextOnBkExec deletes the row and, if more
 * rows existed, calls uploadErrorLog again, so logs drain one row per round trip. Failures are
 * saved to LogDAO and reported to the Handler as what=0; successes are reported as what=1.
 */
package com.talledex.zjjk.cmd.impl;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.db.LogDB;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.FeedBackVo;
import com.talledex.zjjk.vo.LogVo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户反馈
 */
public class Cmd34 extends DefaultCmdImpl {
	/**
	 * A static monitor shared by every uploadErrorLog call, so reading the log table and queuing
	 * its upload happen one caller at a time.
	 */
	private static String DB_LOCK = "cmd34_db_lock";


	private LogVo logVo;
	private FeedBackVo vo;
	private boolean hasMore = false;
	private Handler mHandler = null;
	/**
	 * Defaults to 1, so only the (Handler, int, String) constructor can select the suggestion-only
	 * payload by passing 2.
	 */
	private int type = 1;
	private String advice = "";
	public Cmd34(Handler handler, int type, String advice) {
		this.mHandler = handler;
		this.type = type;
		this.advice = advice;
	}
	public Cmd34(FeedBackVo vo) {
		this.vo = vo;
	}
	public Cmd34(FeedBackVo vo, Handler handler) {
		this.mHandler = handler;
		this.vo = vo;
	}
	private Cmd34(LogVo logVo, boolean hasMore) {
		this.logVo = logVo;
		this.hasMore = hasMore;
	}

	/**
	 * 建立后台链接发送请求
	 */
	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonRoot) throws Exception{
		// With any type other than 2 the body always carries "error". A Cmd34 built from a Handler
		// with type 1 therefore sends only an empty error string.
		if (type != 2){
			if(vo != null){
				// A non-empty qid means an answer to a question; otherwise vo.advice is sent as a
				// suggestion.
				if(vo.qid != null && !vo.qid.equals("")){
					// 问答问题的答案反馈
					JSONObject feedBackObj = new JSONObject();
					feedBackObj.put("qid", vo.qid);
					List<String[]> selectedOptions = vo.list;
					JSONArray arr = new JSONArray();
					if(selectedOptions != null && selectedOptions.size() > 0){

						int len = selectedOptions.size();
						for(int i = 0; i < len; i++){
							JSONObject optionObj = new JSONObject();
							// Each selected option is a String pair {oid, value}, and both must be
							// numeric or parseInt throws NumberFormatException out of this method.
							optionObj.put("oid", Integer.parseInt(selectedOptions.get(i)[0]));
							optionObj.put("ovalue", Integer.parseInt(selectedOptions.get(i)[1]));
							arr.put(optionObj);
						}
					}
					feedBackObj.put("options", arr);
					jsonRoot.put("feedback", feedBackObj);
				}else{
					// 用户建议
					JSONObject suggestionObj = new JSONObject();
					suggestionObj.put("advice", vo.advice);
					jsonRoot.put("userAdvice", suggestionObj);
				}
			}

			if(logVo != null){
				jsonRoot.put("error", logVo.log);
			}else{
				jsonRoot.put("error", "");
			}
		}else{
			JSONObject suggestionObj = new JSONObject();
			suggestionObj.put("advice", advice);
			jsonRoot.put("userAdvice", suggestionObj);
		}




	}

	/**
	 * 接收到服务器响应后执行
	 * @param result jsonObj： 服务器响应的json字符串
	 */
	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception{
		if(!result.isOk){
			return;
		}
		if(vo != null){
			// Feedback sent from a FeedBackVo is announced app-wide by broadcasting action 128
			// with the server's message as "feedBackMessage".
			Intent intent = ActionUtil.getActionIntent(128);
			intent.putExtra("feedBackMessage", result.msg);
			AppUtil.ctx.sendBroadcast(intent);
		}else if(logVo != null){
			// The row is deleted only after the server accepts the upload, so a failed upload
			// leaves it in place for the next uploadErrorLog.
			LogDAO.getInstance().delErrorLog(logVo.id);

			// hasMore came from the cursor count when the row was read, so the chain stops once
			// the last remaining row has been sent.
			if(hasMore){
				uploadErrorLog();
			}
		}
	}

	/**
	 * 销毁后台链接 进行UI操作
	 * 若请求失败则传递错误信息数据
	 * @param result isOK: true 调用正确，false失败
	 */
	@Override
	public void onUIExec(CmdResult result) {
		if(!result.isOk){
			// The failure itself is also recorded in LogDAO under "34".
			LogDAO.getInstance().save("34", result.msg);
			if(mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = 0;
				msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
				mHandler.sendMessage(msg);
			}
		}else{
			if(mHandler != null){
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 上传日志到后台
	 */
	public static void uploadErrorLog() {
		synchronized (DB_LOCK) {
			// In debug builds nothing is uploaded and the rows stay in the table.
			if(AppUtil.IS_DEBUG){
				return;
			}

			SQLiteDatabase db = null;
			Cursor c = null;
			try{
				db = LogDB.openDB();
				String sql = "select id,LOG_TEXT from log where LOG_TYPE = ? order by id";
				String [] params = new String[] {"1"};
				c = db.rawQuery(sql, params);
				// Only the first row by id is sent per call; the next one waits for the recursive
				// call after this upload succeeds.
				if(c.moveToFirst()){
					LogVo vo = new LogVo();
					vo.id = c.getLong(0);
					vo.log = c.getString(1);

					// 把英文引号替换为中文引号
					vo.log = vo.log.replace("\"", "“");
					vo.log = vo.log.replace("'", "‘");

					// 判断日志是否超出长度
					if(vo.log.length() > 1500){
						String log = vo.log.substring(0, 1500);
						LogVo logVo = new LogVo();
						logVo.id = vo.id;
						logVo.log = log;
						Cmd34.execute(logVo, false);
						vo.log = vo.log.substring(1500, vo.log.length());
						// 继续判断
						if(vo.log.length() > 1500){
							vo.log = vo.log.substring(0, 1500);
						}
						Cmd34.execute(vo, c.getCount() > 1);
					}else{
						Cmd34.execute(vo, c.getCount() > 1);
					}
				}


			}catch(Exception e){
				if(AppUtil.IS_WRITE_LOG){
					AppUtil.writeLog(e);
				}
			}finally{
				// The cursor and database are closed whether or not the query threw.
				AppUtil.closeDB(c, db);
			}
		}
	}

	/**
	 * 发送用户反馈，提供问答question和答案option的json数据以及用户的建议
	 * @param vo 用户反馈的数据包 FeedBackVo
	 * @return 总是 true
	 */
	public static boolean execute(FeedBackVo vo) {
		ICmdCallback callBack = new Cmd34(vo);
		String showMsgOfName = "用户反馈";
		CmdTemplate.runCmd(CmdConst.CMD_0x34, showMsgOfName, callBack, true);
		return true;
	}
	/**
	 * 发送用户反馈，有信息提醒
	 * @param vo
	 * @param handler
	 * @return 总是 true
	 */
	public static boolean execute(FeedBackVo vo, Handler handler) {
		ICmdCallback callBack = new Cmd34(vo, handler);
		String showMsgOfName = "用户反馈";
		CmdTemplate.runCmd(CmdConst.CMD_0x34, showMsgOfName, callBack, true);
		return true;
	}

	/**
	 * 发送用户反馈，上传的数据为错误日志
	 * @param logVo
	 * @param hasMore
	 * @return 总是 true
	 */
	public static boolean execute(LogVo logVo, boolean hasMore) {
		ICmdCallback callBack = new Cmd34(logVo,hasMore);
		String showMsgOfName = "用户反馈";
		CmdTemplate.runCmd(CmdConst.CMD_0x34, showMsgOfName, callBack, true);
		return true;
	}

	/**
	 * 发送用户反馈，上传的数据为用户输入用户建议
	 * @param handler
	 * @param type 为2时只发送用户建议
	 * @param advice 信息实体
	 */
	public static void execute(Handler handler,int type,String advice) {
		ICmdCallback callBack = new Cmd34(handler,type, advice);
		String showMsgOfName = "用户反馈";
		CmdTemplate.runCmd(CmdConst.CMD_0x34, showMsgOfName, callBack, true);
	}


}
