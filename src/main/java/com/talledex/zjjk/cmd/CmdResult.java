/*
 * Mutable outcome of one command that CmdTemplate fills and passes to each callback; the defaults
 * mean not yet successful, with an empty message and an empty JSON object.
 */
package com.talledex.zjjk.cmd;

import org.json.JSONObject;

/**
 * 一次命令的执行结果
 */
public class CmdResult {
	public boolean isOk = false;
	// 请求本身失败(网络、数据错误)，不是服务器的否定回答
	public boolean isError = false;
	public boolean netWorkError = false;
	public String msg = "";
	public JSONObject jsonObj = new JSONObject();
	// 回复中附带文件的长度(头信息第20至23字节)
	public long fileLen = 0;
}
