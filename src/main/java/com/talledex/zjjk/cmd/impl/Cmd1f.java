/*
 * Fetches the post count of each sub-forum and stores the counts through PostDao.savePostNum
 * without handing them to the caller. Each postlist entry becomes a map with the keys symptom and
 * postnum, each defaulting to 0 when absent. The Handler receives only what 1 or 0 and result.msg,
 * so the counts reach the caller only through what PostDao stores.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.db.PostDao;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取各分论坛帖子数
 * 
 */
public class Cmd1f extends DefaultCmdImpl {
	private Handler mHandler;
	public static void execute(Handler mHandler) {
		ICmdCallback cmd = new Cmd1f(mHandler);
		CmdTemplate.runCmd(CmdConst.CMD_1F, "获取各分论坛的帖子数", cmd, true);
	}
	private Cmd1f(Handler mHandler){
		this.mHandler = mHandler;
	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		if(result.isOk){
			JSONObject jsonObj = result.jsonObj;
			JSONArray jsonArray = jsonObj.getJSONArray("postlist");
			if(jsonArray!=null){
				int len = jsonArray.length();
				// The list follows the server's array order, and duplicate symptoms are kept as
				// separate entries.
				List<Map<String,Integer>> list = new ArrayList<Map<String,Integer>>();
				for(int i = 0; i < len; i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Map<String,Integer> map = new HashMap<String,Integer>();
					map.put("symptom", JSONUtil.getInt(jsonObject, "symptom", 0));
					map.put("postnum", JSONUtil.getInt(jsonObject, "postnum", 0));
					list.add(map);
				}
				// Called even for an empty array, in which case savePostNum receives an empty
				// list.
				PostDao.getInstance().savePostNum(list);
			}
		}
	}

	@Override
	public void onUIExec(CmdResult result) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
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
