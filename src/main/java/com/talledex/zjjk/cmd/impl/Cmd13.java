/*
 * Fetches the user's basic profile from the server, optionally for a given phone number. The
 * reply's height, weight, sex, age and phone overwrite the local UserVo, which is then saved, and
 * the report URLs, login password and registration state are stored as in registration. A failed
 * reply sets registFailure to "1" and posts what=0 to the handler.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.vo.UserVo;

import org.json.JSONObject;

/**
 * 获取用户基本信息
 */
public class Cmd13 extends DefaultCmdImpl {
	private Handler handler;
	private String phone = "";

	public static void execute(Handler handler) {
		Cmd13 cmd = new Cmd13();
		cmd.handler = handler;
		ICmdCallback callback = cmd;
		CmdTemplate.runCmd(CmdConst.CMD_0x13, "获取基本信息", callback, true);
	}

	/**
	 * The one-argument overload sends an empty phone. This overload sets phone on the same command
	 * object before runCmd, so the request carries it.
	 */
	public static void execute(String phone, Handler handler) {
		Cmd13 cmd = new Cmd13();
		cmd.handler = handler;
		ICmdCallback callback = cmd;
		cmd.phone = phone;
		CmdTemplate.runCmd(CmdConst.CMD_0x13, "获取基本信息", callback, true);
	}

	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj) throws Exception {
		jsonObj.put("model", Build.MODEL);
		jsonObj.put("phone", phone);
	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		if (result.isOk) {
			SettingDAO.saveParam("registFailure", "2");
			JSONObject jsonObj = result.jsonObj;
			UserVo vo = UserDAO.getUserVo();
			// getString throws if any of these keys is missing, leaving the method before
			// UserDAO.save() runs or the registration state is written.
			vo.height = jsonObj.getString("height");
			vo.weight = jsonObj.getString("weight");
			vo.sex = jsonObj.getString("sex");
			vo.age = jsonObj.getString("age");
			vo.phone = jsonObj.getString("phone");
			String appraiseurl = JSONUtil.getString(jsonObj, "appraiseurl", "");
			String tcmurl = JSONUtil.getString(jsonObj, "tcmurl", "");
			if (!appraiseurl.equals("")) {
				UserDAO.saveParam("reportComp", "1");
				UserDAO.saveParam("reporturl", appraiseurl);
			}
			if (!tcmurl.equals("")) {
				UserDAO.saveParam("zhongyiComp", "1");
				UserDAO.saveParam("zhongyiurl", tcmurl);
			}
			UserDAO.save();
			SettingDAO.setRegisted(JSONUtil.getString(jsonObj, "loginPwd", null), true);
			UserDAO.saveForRegistOK(result.jsonObj);
			// Broadcast 120 is sent only after every value above has been stored.
			ActionUtil.sendBroadcast(120);
		} else {
			SettingDAO.saveParam("registFailure", "1");
		}
	}

	@Override
	public void onUIExec(CmdResult result) {
		if (!result.isOk) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
			handler.sendMessage(msg);
		}
	}
}
