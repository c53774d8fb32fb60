/*
 * Fetches customer-service replies and stores them as chat messages. The request body is empty,
 * and each "feedback" item with non-empty content and time becomes a ChatVo with user 0. The kept
 * batch is saved through TellUsDAO, and the Handler gets what=10 only when at least one item was
 * kept.
 */
package com.talledex.zjjk.cmd.impl;

import android.os.Handler;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.db.TellUsDAO;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.vo.ChatVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客服反馈信息获取
 */
public class Cmd35 extends DefaultCmdImpl {
	private Handler mHandler;

	public Cmd35(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * 客服反馈信息查询
	 * @param handler
	 */
	public static void execute(Handler handler) {
		ICmdCallback callBack = new Cmd35(handler);
		String showMsgOfName = "获取反馈信息";
		CmdTemplate.runCmd(CmdConst.CMD_0x35, showMsgOfName, callBack,true);
	}

	/**
	 * 建立后台链接发送请求
	 * @param params 这个参数暂时不用，请忽略
	 * @param jsonRoot 需要向服务器发送的json数据
	 */
	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonRoot) throws Exception{
	}

	/**
	 * 接收到服务器响应后执行
	 * @param result jsonObj： 服务器响应的json字符串
	 */
	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception{
		if(result.isOk){
			JSONObject jsonObj = result.jsonObj;
			// getJSONArray throws JSONException if the response has no "feedback" array.
			JSONArray jArr = jsonObj.getJSONArray("feedback");
			List<ChatVo> listChat = new ArrayList<ChatVo>();
			String cotent, time;
			JSONObject itemObj;
			for(int i = 0; i < jArr.length(); i++){
				itemObj = jArr.getJSONObject(i);
				cotent = JSONUtil.getString(itemObj, "content", "");
				time = JSONUtil.getString(itemObj, "time", "");
				// An item missing either field is skipped rather than saved with a blank.
				if(!time.equals("") && !cotent.equals("")){
					ChatVo chatVo = new ChatVo();
					chatVo.user = 0;
					chatVo.message = cotent;
					chatVo.time = time;
					listChat.add(chatVo);
				}
			}

			if(listChat.size() > 0){
				// 保存消息到本地。
				TellUsDAO.getInstance().saveMessageList(listChat);
				// mHandler must be non-null here. The message carries no data, only what=10.
				Message msg = mHandler.obtainMessage();
				msg.what = 10;

				mHandler.sendMessage(msg);
			}
		}
	}
}
