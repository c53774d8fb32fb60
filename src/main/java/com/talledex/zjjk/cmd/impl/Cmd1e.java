/*
 * Sends a new post or a reply carrying the post's title, symptom and content, and uses isNew to
 * decide whether postid is included. No response data is parsed here. onUIExec only reports
 * success (what 1) or failure (what 0) to the Handler, with result.msg under message.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.PostVo;

import org.json.JSONObject;

/**
 * 发帖子/回复帖子
 * 
 */

public class Cmd1e extends DefaultCmdImpl {
	private PostVo postVo;
	private Handler mHandler;
	/**
	 * true for a new post, false for a reply to postVo.id.
	 */
	private boolean isNew;

	public static void execute(PostVo postVo, boolean isNew, Handler mHandler) {
		ICmdCallback cmd = new Cmd1e(postVo, isNew, mHandler);
		CmdTemplate.runCmd(CmdConst.CMD_1E, "发帖子/回复帖子", cmd, true);
	}

	private Cmd1e(PostVo postVo,boolean isNew, Handler mHandler) {
		this.postVo = postVo;
		this.isNew = isNew;
		this.mHandler = mHandler;
	}

	@Override
	public void buildDataOnBkExec(final CmdParams params,final JSONObject jsonObj) throws Exception {
		// a reply refers to an existing post
		if(!isNew){
			jsonObj.put("postid",postVo.id);
		}
		jsonObj.put("title",postVo.title);
		jsonObj.put("symptom",postVo.symptom);
		jsonObj.put("content", postVo.content);
		super.buildDataOnBkExec(params, jsonObj);
	};

	@Override
	public void onUIExec(CmdResult result) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			// Both branches send the same bundle, so only what tells the two outcomes apart.
			if (result.isOk) {
				msg.what = 1;
				msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
			} else {
				msg.what = 0;
				msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
			}
			mHandler.sendMessage(msg);
		}
	}
}
