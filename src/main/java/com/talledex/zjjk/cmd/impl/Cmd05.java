/*
 * Uploads step energy data to the server one day at a time. execute takes the first date SensorDAO
 * reports, loads that date's pending sensor rows and its SportResultVo, and packs the rows into a
 * start time plus a comma-separated series of per-two-minute energy values. On a successful reply,
 * recvTextOnBkExec marks the rows uploaded and calls execute again when more than one date was
 * pending. It then stores the defeat ratio, the guide and the feedback, and for a reply dated
 * today may start Cmd16 or save a link. Every round runs on the pool from getSinglePoolForCmd03.
 */
package com.talledex.zjjk.cmd.impl;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.ICmdCallback;
import com.talledex.zjjk.db.FeedBackDAO;
import com.talledex.zjjk.db.HealthGuideDAO;
import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.utils.ThreadPool;
import com.talledex.zjjk.vo.FeedBackVo;
import com.talledex.zjjk.vo.GuideVo;
import com.talledex.zjjk.vo.SensorDataVo;
import com.talledex.zjjk.vo.SportResultVo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * 定时上传运动数据到云服务
 */
public class Cmd05 extends DefaultCmdImpl {
  boolean isHasMore;
  SportResultVo vo;
  List<SensorDataVo> list;

  private Cmd05(boolean isHasMore, SportResultVo vo, List<SensorDataVo> list) {
    this.isHasMore = isHasMore;
    this.vo = vo;
    this.list = list;
  }
  public static final String DEFEATRATIO="defeatRatio";

  /**
   * 每次读取 一天的运动数据发送，结束后判断如果还有剩余数据，继续发送
   */
  public synchronized static void execute() {
    List<Integer> dateList = SensorDAO.getInstance().getDateList();
    List<SensorDataVo> list = null;
    boolean hasMore = false;
    String cdate = "";
    //用于没有走路数据的情况下起始时间 stime (秒为单位)
    int stime = 0;
    if(dateList!=null){
      // More than one pending date means another round is needed after this upload succeeds.
      if(dateList.size()>1){
        hasMore = true;
      }
      if(dateList.size()>0){
        cdate = String.valueOf(dateList.get(0));
      }
      list = SensorDAO.getInstance().getNotUpSensorDataList(cdate);
    }else{
      //没有走路数据（也就没有日期可取）默认取当前日期
      Date date = new Date();
      cdate = AppUtil.formatDate2( date );
      stime= 2 * 60 * 60; // 从0点开始默认添加 2 小时的00值
    }
    //从表中取出日期相应的运动记录
    SportResultVo vo = SensorDAO.getInstance().getSportResultVo(cdate);
    //空出现
    if(vo == null){
      // A date with no stored record gets a fresh one with zero stars, energy and steps.
      vo = new SportResultVo();
      vo.cdate=cdate;
      vo.stars=0;
      vo.energy=0;
      vo.totalStepCount=0;
    }

    if(list!=null){
      calcuSportData(vo, list);
    }else{
      //没有储存的走步数据计算默认数据
      vo.stime=stime;
      vo.data = "0,";
    }


    ICmdCallback callback = new Cmd05(hasMore, vo, list);
    CmdTemplate.runCmd(CmdConst.CMD_UPLOAD_DATA, "定时上传运动数据", callback, true);
  }

  //计算第一次上传时的运动 起始时间 每两分钟能量数据和
  private static void  calcuSportData(SportResultVo vo, List<SensorDataVo> list){
    // stime is the first row's sTime; every gap over 120 seconds is filled with zero entries, one
    // per extra 120-second step. Example: sTimes 1000, 1100, 1400 with energies 5, 3, 7 give
    // "5,3,0,7,": 1100 is within 120 of 1000, while 1400 - 1100 = 300 adds one zero (oldTime goes
    // to 1220, then 1340, leaving 60). An empty list leaves data empty and stime unchanged.
    StringBuilder data = new StringBuilder();
    int len = list.size();
    int oldTime = 0;
    for(int i=0; i<len; i++){
      SensorDataVo cVo = list.get(i);
      if(i==0){
        vo.stime = cVo.sTime;
        oldTime =  cVo.sTime;
        data.append(cVo.energy);
        data.append(",");
      }else{
        if(cVo.sTime - oldTime > 120){
          while ((cVo.sTime - oldTime) > 120) {
            oldTime = oldTime + 120;
            data.append("0");
            data.append(",");
          }
          oldTime = cVo.sTime;
          data.append(cVo.energy);
          data.append(",");
        }else{
          oldTime = cVo.sTime;
          data.append(cVo.energy);
          data.append(",");
        }
      }
    }
    vo.data = data.toString();
  }

  @Override
  public void  buildDataOnBkExec(CmdParams params, JSONObject jsonObj)
      throws Exception {
    jsonObj.put("cdate", vo.cdate);
    jsonObj.put("stime", vo.stime);
    jsonObj.put("data", vo.data);
    jsonObj.put("tsteps", vo.totalStepCount);

    LogDAO.getInstance().save("3", "send data："+jsonObj.toString());
  }

  @Override
  public void recvTextOnBkExec(CmdResult result) throws Exception {
    if (result.isOk) {
      // Rows are marked uploaded only on success and before execute is re-entered; a failed reply
      // leaves them unmarked.
      if(list!=null)SensorDAO.getInstance().finishUpload(list);

      if(isHasMore){
        execute();
      }
    }
    if(result.isOk && AppUtil.IS_WRITE_LOG){
      LogDAO.getInstance().save("3", "send data ok");
    }
    if(result.isOk) {

        SportResultVo vo = SportResultVo.parseJsonObj(result.jsonObj);
        GuideVo guideVo=GuideVo.parseJsonObj(result.jsonObj);
        UserDAO.saveParam(DEFEATRATIO, String.valueOf(JSONUtil.getDouble(result.jsonObj,DEFEATRATIO,0)));
        Calendar calendar = Calendar.getInstance();
        String date = AppUtil.formatDate2(calendar);
        // cDate is null when the reply lacks cdate, which makes isToday false.
        String cDate = JSONUtil.getString(result.jsonObj, "cdate", null);
        //当前日期匹配
        boolean isToday = date.equals(cDate);

        if (AppUtil.isNotEmpty(vo.guide)) {

            if (isToday) {
                AppUtil.sendStatusBarMsg(0, 0, vo.guide, 4);
            }
            long time = new Date().getTime();
            // guideVo takes the reply's type, text and current time only when type is positive,
            // but the save below runs whenever the guide is non-empty.
            if (vo.type > 0 && vo.guide != null && !vo.guide.equals("")) {
               	guideVo.type=vo.type;
            	guideVo.text=vo.guide;
            	guideVo.cTime=time;
            	guideVo.isRead=0;
            }
            HealthGuideDAO.getInstance().save(guideVo);
            if(vo.feedback!=null){
                FeedBackVo feedBackVo = FeedBackVo.parseJsonObjFeedback(vo.feedback);
                // The feedback is stamped with the current time in milliseconds, as a string.
                feedBackVo.creatTime=time+"";
                FeedBackDAO.save(feedBackVo);
            }
        }
        if (isToday) {
            //服务器有下发问卷 则执行命令下载问卷
            if (vo.hassurvey == 1) {
                Cmd16.execute();
            }
            if (vo.url != null) {
                // The link saved under cmd03_url is the reply's address with "&imei=" and the
                // device IMEI appended. Its title goes under cmd03_title before broadcast 153 is
                // sent.
                String title = JSONUtil.getString(vo.url, "title", "");
                //添加imei 信息
                SettingDAO.saveCommonString(JSONUtil.getString(vo.url, "address", "") + "&imei=" + SettingDAO.getImei(), "cmd03_url");
                SettingDAO.saveCommonString(title, "cmd03_title");
                ActionUtil.sendBroadcast(153);
            }
        }
     }


  }

  @Override
  public ExecutorService getThreadPool() {
    return ThreadPool.getSinglePoolForCmd03();
  }

  @Override
  public void onUIExec(CmdResult result) {
    if (!result.isOk) {
      LogDAO.getInstance().save("3", "upload data fail信息:" + result.msg);
    }
  }

  public static void testUpload(){
    execute();
  }
}
