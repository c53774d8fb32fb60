/*
 * Requests one page of the post list for a symptom category and turns the reply into PostVo items
 * held on the caller's PostSet. execute builds the command and hands it to CmdTemplate.runCmd. The
 * request carries postSet.symptom and postSet.pagenum, and the response's postlist array replaces
 * postSet.pList. A non-empty page is passed to PostDao.savePost, and onUIExec then reports the
 * outcome to the caller's Handler, putting the same PostSet in the Bundle on success.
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
import com.talledex.zjjk.vo.PostSet;
import com.talledex.zjjk.vo.PostVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取帖子列表
 * 
 */
public class Cmd1C extends DefaultCmdImpl {
	/**
	 * Filled in place by recvTextOnBkExec, and the same object is put in the success Bundle.
	 */
	private PostSet postSet;
	private Handler mHandler;
	public static final String STRING_POSTSET = "postSet"; 
	// 得到帖子集合
	public static void execute(PostSet postSet, Handler mHandler) {
		ICmdCallback cmd = new Cmd1C(postSet, mHandler);
		CmdTemplate.runCmd(CmdConst.CMD_1C, "获取帖子列表", cmd, true);
	}

	private Cmd1C(PostSet postSet, Handler mHandler) {
		this.postSet = postSet;
		this.mHandler = mHandler;
	}

	@Override
	public void buildDataOnBkExec(final CmdParams params, final JSONObject jsonObj) throws Exception {
		jsonObj.put("symptom", postSet.symptom);
		jsonObj.put("pagenum", postSet.pagenum);
		super.buildDataOnBkExec(params, jsonObj);
	};

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		if (result.isOk) {
			JSONObject jsonObj = result.jsonObj;
			JSONArray jsonArray = jsonObj.getJSONArray("postlist");
			if(jsonArray!=null){
				int len = jsonArray.length();
				// A fresh list replaces any earlier page, so pList holds only the page just
				// fetched; missing fields fall back to 0 or empty strings.
				postSet.pList = new ArrayList<PostVo>();
				for(int i = 0; i < len; i++){
					JSONObject jso = jsonArray.getJSONObject(i);
					PostVo vo = new PostVo();
					vo.id = JSONUtil.getLong(jso, "postid", 0L);
					vo.replyNum = JSONUtil.getInt(jso, "replynum", 0);
					vo.title = JSONUtil.getString(jso, "title", "");
					vo.username = JSONUtil.getString(jso, "username", "");
					vo.time = JSONUtil.getString(jso, "time", "");
					postSet.pList.add(vo);
				}
				// The page shown is cached, so each of its posts opens from post.db; an empty
				// result leaves the stored copy untouched.
				if (len != 0) {
					PostDao.getInstance().savePost(postSet);
				}
			}
		}
	}
	@Override
	public void onUIExec(CmdResult result) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			if (result.isOk) {
				// what is 1 on success and 0 on failure, and both cases carry result.msg under the
				// key message.
				msg.what = 1;
				Bundle b = msg.getData();
				b.putSerializable(STRING_POSTSET, postSet);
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
