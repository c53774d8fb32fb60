/*
 * Uploads the period information as a single days value. The outcome is posted to the Handler
 * directly from recvTextOnBkExec: what 1 on success and 0 otherwise, with no message text
 * attached.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;

import org.json.JSONObject;

/**
 * @Description 上传经期信息
 */
public class Cmd28 extends DefaultCmdImpl {

	private Handler mHandler;
	/**
	 * A long, so it goes into the request as a JSON number without narrowing.
	 */
	private long days;

	public Cmd28(Handler mHandler, long days) {
		this.mHandler = mHandler;
		this.days = days;
	}

	public static void execute(Handler mHandler, long days) {
		ICmdCallback cmd = new Cmd28(mHandler, days);
		CmdTemplate.runCmd(CmdConst.CMD_0x28, "上传经期信息", cmd, true);

	}

	@Override
	public void buildDataOnBkExec(final CmdParams params, final JSONObject jsonObj) throws Exception {
		jsonObj.put("days", days);
	};

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		Message msg = mHandler.obtainMessage();
		if (result.isOk) {
			msg.what = 1;
		} else {
			msg.what = 0;
		}
		mHandler.sendMessage(msg);

	}
}
