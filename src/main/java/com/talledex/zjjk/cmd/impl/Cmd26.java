/*
 * Uploads a level-pass record built from a caller-supplied map, choosing between a vipUser object
 * and a freeUser object by the isVip entry. Numeric entries are read through toString and
 * Integer.parseInt, so they may be stored as any type whose text is a decimal integer. The result
 * is posted to the Handler directly from recvTextOnBkExec, with what 1 and the map's id as text on
 * success.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 上传过关信息
 */
public class Cmd26 extends DefaultCmdImpl {

	private Handler mHandler;
	private Map<String, Object> map;

	public Cmd26(Handler mHandler, Map<String, Object> map) {
		this.mHandler = mHandler;
		this.map = map;
	}

	public static void execute(Handler mHandler, Map<String, Object> data) {
		ICmdCallback cmd = new Cmd26(mHandler, data);
		CmdTemplate.runCmd(CmdConst.CMD_0x26, "上传过关信息", cmd, true);

	}

	@Override
	public void buildDataOnBkExec(final CmdParams params, final JSONObject jsonObj) throws Exception {
		JSONObject pass = new JSONObject();
		// Example: isVip "1" sends vipUser {id, updatetime}, while any other value sends freeUser
		// {id, stage, node, updatetime} with id taken from passId.
		if (map.get("isVip").toString().equals("1")) {
			pass.put("id", Integer.parseInt(map.get("vipId").toString()));
			pass.put("updatetime", map.get("updatetime").toString());
			jsonObj.put("vipUser", pass);
		} else {
			pass.put("id", Integer.parseInt(map.get("passId").toString()));
			pass.put("stage", Integer.parseInt(map.get("stage").toString()));
			pass.put("node", Integer.parseInt(map.get("node").toString()));
			pass.put("updatetime", map.get("updatetime").toString());
			jsonObj.put("freeUser", pass);
		}
	};

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		Message msg = mHandler.obtainMessage();
		if (result.isOk) {
			msg.what = 1;
			// msg.obj carries the map's id entry, not the vipId or passId that was sent.
			msg.obj = map.get("id").toString();
		} else {
			msg.what = 0;
		}
		mHandler.sendMessage(msg);

	}
}
