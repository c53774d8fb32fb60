/*
 * Fetches one post's content and a page of its replies by post id and page number, writing the
 * results back into the caller's PostVo. The question object overwrites content, id, title,
 * username and time on postVo, and the replylist array becomes a new replyList of PostVo items.
 * Only the first page of replies is passed to PostDao.saveReply; later pages are returned without
 * being stored. onUIExec reports to the Handler with what 1 and the PostVo under postVo on
 * success, or what 0 and the message otherwise.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.db.PostDao;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.vo.PostVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取帖子内容
 * 
 */
public class Cmd1d extends DefaultCmdImpl {
	private PostVo postVo;
	public static final String STRING_POSTVO = "postVo"; 
	// 得到帖子内容
	public static void execute(PostVo postVo, Handler mHandler) {
		ICmdCallback cmd = new Cmd1d(postVo, mHandler);
		CmdTemplate.runCmd(CmdConst.CMD_1D, "获取帖子内容", cmd, true);
	}

	private Handler mHandler;
	private Cmd1d(PostVo postVo, Handler mHandler) {
		this.postVo = postVo;
		this.mHandler = mHandler;
	}

	@Override
	public void buildDataOnBkExec(final CmdParams params, final JSONObject jsonObj) throws Exception {
		jsonObj.put("postid", postVo.id);
		jsonObj.put("pagenum", postVo.pagenum);
		super.buildDataOnBkExec(params, jsonObj);
	};

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		if (result.isOk) {
			JSONObject jsonObj = result.jsonObj;
			JSONObject question = JSONUtil.getJsonObj(jsonObj, "question");
			postVo.content = JSONUtil.getString(question, "content", "");
			// id is overwritten from the response, so a question without an id leaves postVo.id at
			// 0.
			postVo.id = JSONUtil.getLong(question, "id", 0L);
			postVo.title = JSONUtil.getString(question, "title", "");
			postVo.username = JSONUtil.getString(question, "username", "");
			postVo.time = JSONUtil.getString(question, "time", "");

			JSONArray jsonArray = JSONUtil.getJsonArray(jsonObj,"replylist");
			// When the array is null, replyList and the database are both left as they were.
			if(jsonArray!=null){
				int len = jsonArray.length();
				postVo.replyList = new ArrayList<PostVo>();
				for (int i = 0; i < len; i++) {
					JSONObject jso = jsonArray.getJSONObject(i);
					PostVo replyVo = new PostVo();
					replyVo.id = JSONUtil.getLong(jso, "id", 0L);
					replyVo.content = JSONUtil.getString(jso, "content", "");
					replyVo.title = JSONUtil.getString(jso, "title", "");
					replyVo.username = JSONUtil.getString(jso, "username", "");
					replyVo.time = JSONUtil.getString(jso, "time", "");
					postVo.replyList.add(replyVo);
				}
				// Example: pagenum 1 with three replies saves all three, while pagenum 2 only
				// fills replyList.
				if (postVo.pagenum == 1) {
					PostDao.getInstance().saveReply(postVo);
				}

			}
		}
	}

	@Override
	public void onUIExec(CmdResult result) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			if (result.isOk) {
				msg.what = 1;
				Bundle b = msg.getData();
				b.putSerializable(STRING_POSTVO, postVo);
				b.putString("message", result.msg);
				msg.setData(b);
			} else {
				msg.what = 0;
				msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
			}
			mHandler.sendMessage(msg);
		}

	}
}
