/*
 * Uploads one weight reading with its date as a text command, then reports to an optional Handler:
 * what 1 for success, 0 for failure, and the message in the bundle.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.utils.AppUtil;

import org.json.JSONObject;

/**
 * 上传体重信息
 */
public class Cmd22 extends DefaultCmdImpl {
	private double weight;
	private String cdate;
	private Handler mHandler;

	private Cmd22(double weight, String cdate, Handler mHandler) {
		this.weight = weight;
		this.cdate = cdate;
		this.mHandler = mHandler;
	}

	/**
	 * @param cdate yyyyMMdd
	 */
	public static void execute(double weight, String cdate, Handler mHandler) {
		CmdTemplate.runCmd(CmdConst.CMD_SUBMIT_WEIGHT, CmdConst.CMD_NAME_22, new Cmd22(weight, cdate, mHandler), true);
	}

	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj) throws Exception {
		// weight goes as a JSON number and cdate as passed, so the caller must supply the yyyyMMdd
		// form.
		jsonObj.put("weight", weight);
		jsonObj.put("cdate", cdate);
	}

	@Override
	public void onUIExec(CmdResult result) {
		// Nothing is stored locally, so with a null Handler the outcome is not reported anywhere.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = result.isOk ? 1 : 0;
			msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
			mHandler.sendMessage(msg);
		}
	}
}
