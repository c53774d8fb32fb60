/*
 * Fetches yesterday's sport summary. On success it stores the returned guide as a GuideVo in
 * HealthGuideDAO, shows it in the status bar when the reply's cdate is today, and sets the
 * "getOnlyData" completion tag.
 */
package com.talledex.zjjk.cmd.impl;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.db.HealthGuideDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.vo.GuideVo;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 获取昨日运动总结
 */
public class Cmd06 extends DefaultCmdImpl {

  public synchronized static void execute() {

    ICmdCallback callback = new Cmd06();
    CmdTemplate.runCmd(CmdConst.CMD_SPORT_DATA, "获取昨日运动总结", callback, true);
  }

  @Override
  public void recvTextOnBkExec(CmdResult result) throws Exception {
    if (result.isOk) {
      JSONObject jsonObejct = result.jsonObj;

      // getString and getInt throw when guide, type or hassurvey is missing, so such a reply ends
      // the method before anything is saved.
      String guide = jsonObejct.getString("guide");
      int type = jsonObejct.getInt("type");
      jsonObejct.getInt("hassurvey");
      JSONUtil.getJsonObj(jsonObejct, "feedback");
      JSONUtil.getJsonObj(jsonObejct, "url");
     //添加预控指导
      GuideVo guideVo=GuideVo.parseJsonObj(result.jsonObj);

      Calendar calendar = Calendar.getInstance();
      String date = AppUtil.formatDate2(calendar);
      String cDate = JSONUtil.getString(result.jsonObj, "cdate", null);
      //当前日期匹配
      boolean isToday = date.equals(cDate);

      if (isToday) {
        AppUtil.sendStatusBarMsg(0, 0, guide, 0);

      }

      long time=new Date().getTime();
      // An empty guide saves nothing, but a type of 21 or above still triggers broadcast 155.
      if(guide!=null && !guide.equals("")){
    	  guideVo.type=type;
    	  guideVo.text=guide;
    	  guideVo.cTime=time;
    	  HealthGuideDAO.getInstance().save(guideVo);
      }
      if(type>=21){
    	  ActionUtil.sendBroadcast(155);
      }
      // Tab switching, like the status bar message, happens only for a reply dated today.
      if (isToday) {
        AppUtil.sendMsgSwitchTab(0);
      }
      AppConfig.setCompleteTag("getOnlyData");

    }
  }
}
