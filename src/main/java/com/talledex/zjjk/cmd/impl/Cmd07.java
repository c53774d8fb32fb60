/*
 * Reports a service purchase or cancellation to the server. execute runs command byte 7 with a
 * Cmd07 holding the PayVo and Handler, and buildDataOnBkExec copies the order fields into the
 * request. The reply is passed to the handler as a Message whose what is 1 on success and 0 on
 * failure, with result.msg under "message".
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.PayVo;

import java.util.Date;

import org.json.JSONObject;

public class Cmd07 extends DefaultCmdImpl {
	private PayVo vo;
	private Handler mHandler;

	public Cmd07(PayVo vo, Handler handler) {
		mHandler = handler;
		this.vo = vo;
	}

	public static void execute(PayVo vo, Handler handler) {
		ICmdCallback callback = new Cmd07(vo, handler);
		CmdTemplate.runCmd((byte) 7, "购买服务", callback, true);
	}

	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj) throws Exception {
		jsonObj.put("servicecode", vo.payCode);// 服务代码
		// orderCount is always sent as 1.
		jsonObj.put("orderCount", 1);// 订购次数
		jsonObj.put("tradeid", vo.tradeId);// 订单交易号
		jsonObj.put("unsubscribe", vo.unsubscribe);// 是否取消订购
		jsonObj.put("nextCycle", vo.isZidon);// 是否自动续订
		jsonObj.put("orderid", vo.orderId);// 订单ID
		// A timestamp of 0 means unset and is sent as an empty string; other values are epoch
		// milliseconds formatted by formatYYYYMMDDHHMMSS.
		if (vo.unsubDate == 0) {
			jsonObj.put("unsubDate", "");// 取消订购日期
		} else {
			jsonObj.put("unsubDate", AppUtil.formatYYYYMMDDHHMMSS(new Date(vo.unsubDate)));// 取消订购日期
		}
		if (vo.purchaseDate == 0) {
			jsonObj.put("purchaseDate", "");// 订购生效日期
		} else {
			jsonObj.put("purchaseDate", AppUtil.formatYYYYMMDDHHMMSS(new Date(vo.purchaseDate)));// 订购生效日期
		}
	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			if (result.isOk) {
				if (result.isOk) {
					msg.what = 1;
				} else {
					msg.what = 0;
				}
				msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
			} else {
				msg.what = 0;
				msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
			}
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onUIExec(CmdResult result) {
		// Only failures are posted here, and only when a handler was given.
		if (!result.isOk && mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 0;
			msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
			mHandler.sendMessage(msg);
		}
	}
}
