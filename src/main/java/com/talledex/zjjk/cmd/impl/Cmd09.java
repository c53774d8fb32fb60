/*
 * Downloads server parameters. The request adds appid to the fields from the superclass. A
 * successful reply is stored through SettingDAO, with the product id, the service pay codes and
 * VipType kept locally and several broadcasts sent. onAfterBkExec broadcasts 122 and starts the
 * version check whenever a result is present.
 */
package com.talledex.zjjk.cmd.impl;

import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.db.PayDAO;
import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.utils.SettingDAO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取服务器参数
 */
public class Cmd09 extends DefaultCmdImpl {

	public static void execute() {
		ICmdCallback callback = new Cmd09();
		CmdTemplate.runCmd((byte) 9, "下载服务器参数", callback, true);

	}

	@Override
	public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj) throws Exception {
		jsonObj.put("appid", "YOUR_APP_ID");
		super.buildDataOnBkExec(params, jsonObj);
	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		if (result.isOk) {
			SettingDAO.saveCmd09Params(result.jsonObj);
			//判断有无商品 ID 更新本地商品信息
			String productId = JSONUtil.getString(result.jsonObj, "s18", "");
			if (!productId.equals(""))
				UserDAO.saveProductId(productId);
			AppConfig.setCompleteTag("isFetchServerParams");
		if(!UserDAO.isCanRun()){
			ActionUtil.sendBroadcast(101);
		}
		ActionUtil.sendBroadcast(118);
			//下载商品code
			JSONArray jsonArray=JSONUtil.getJsonArray(result.jsonObj, "serviceList");
			// An empty serviceList clears the stored pay codes and sets VipType to 0, returning
			// before VipType 1 is written.
			if(jsonArray.length()==0){
			PayDAO.getinstance().deletePay();
			SettingDAO.saveCommonInt("VipType", 0);  //0 不符合条件
			return;
			}
			//先插入
			for(int i=0;i<jsonArray.length();i++){
				String paycode=jsonArray.getString(i);
				// Each code in the list is saved; a count of 0 from savePayCode triggers
				// updateAllTools.
				int count=PayDAO.getinstance().savePayCode(paycode);
					if(count==0){
						//更新
					 TasksDAO.getinstance().updateAllTools();
				}
			}
			SettingDAO.saveCommonInt("VipType", 1);  //1  符合条件

		}
	}

	@Override
	public void onAfterBkExec(CmdResult result) throws Exception {
		ActionUtil.sendBroadcast(122);
		if(result!=null){
		SoftUpdate.checkVersion(null);
		}
	}




	@Override
	public void onUIExec(CmdResult result) {

	}
}
