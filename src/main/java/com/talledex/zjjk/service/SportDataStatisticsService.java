/*
 * Derives display statistics for a span of sport data from a list of sensor samples and a step
 * total. The code treats each sample as two minutes: durations multiply the sample count by 2, and
 * hourly rates multiply per-sample values by 30. Steps become kilometres through the user's stride
 * in centimetres divided by 100000. Decimal results are rounded half-up to one place.
 */
package com.talledex.zjjk.service;

import com.talledex.zjjk.R;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.SensorDataVo;

import java.math.BigDecimal;
import java.util.List;

public class SportDataStatisticsService {
    // 步长
    int stepLen = 50;
    long currentSteps = 0;
    List<SensorDataVo> list;
    /*
     * 传入需要进行计算的数据时间段
     */
    public SportDataStatisticsService(List<SensorDataVo> list, long steps) {
        this.list = list;
        this.currentSteps = steps;
        // Replaces the default of 50 with the user's stride; the conversions below treat it as
        // centimetres.
        stepLen = UserDAO.getUserVo().stepLen;
    }
    /*
     * 计算每小时平均步数
     */
    public long getStepsPerHour(){
        long step = 0;
        // An empty list returns 0 instead of dividing by zero.
        if(list.size()>0){
            // Integer division runs first: 100 steps over 3 samples gives 33*30 = 990, not 1000.
            step = (currentSteps / list.size()) * 30;
        }
        return step;
    }
    /*
     * 平均速度
     */
    public double getAverageSpeed(){
        long cm = getStepsPerHour()*stepLen;
        // Dividing by 100000 turns centimetres into kilometres and always terminates, for example
        // 3000 steps/h at 60 cm gives 180000 cm, which is 1.8.
        Double d = new BigDecimal(cm).divide(new BigDecimal(100000)).doubleValue();
        return getDoubleFromDouble(d, 1);
    }
    /*
     * 里程
     */
    public double getDistance(){
        long cm = currentSteps*stepLen;
        return getDoubleFromDouble(new BigDecimal(cm).divide(new BigDecimal(100000)).doubleValue(), 1);
    }
    /*
     * 活动/运动时间
     */
    public int getTotalTime(){
        // Minutes, counted as two per sample.
        return list.size() * 2;
    }
    /*
    * double by scale 
    */
   public static double getDoubleFromDouble(double d,int scale){
       // new BigDecimal(double) takes the exact binary value, so 0.15, which is stored slightly
       // below that, rounds to 0.1.
       return new BigDecimal(d).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
   }
   /*
    * double from BigDecimal
    */
   public static double getDoubleFromBigDecimal(BigDecimal bd){
       return bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
   }
   /*
    * 最大速度
    */
   public double getMaxSpeed(long maxStep){
       // maxStep is a per-sample step count; multiplying by 30 scales it to an hour, as in
       // getStepsPerHour.
       long cm = maxStep*30;
       cm = cm*stepLen;
       Double d = new BigDecimal(cm).divide(new BigDecimal(100000)).doubleValue();
       return getDoubleFromDouble(d, 1);
   }

   /*
    * 每小时平均消耗
    */
   public int getEnergyPerHour(double effectEnergy,double effectTimeToatle){
       double aveEnergy = 0;
	   // Zero or negative time gives 0; otherwise energy per time unit times 30, rounded to a
	   // whole number.
	   if(effectTimeToatle > 0)
       aveEnergy = getDoubleFromDouble(effectEnergy/effectTimeToatle*30, 0);
       return (int)aveEnergy;
   }
   /*
    * 把分钟数转换为"1小时20分钟"的形式
    */
   public String getStringFromTotalTime(){
       long totalTime = getTotalTime();
       // For example, 80 minutes gives 1 hour and 20 minutes, 60 gives the hour part only, and 0
       // gives "0" with the minute text.
       int hour = (int)totalTime / 60;
       int minute = (int)totalTime % 60;
       StringBuilder sd = new StringBuilder();
       if(hour == 0){
           sd.append(minute);
           sd.append(AppUtil.ctx.getString(R.string.minute));
       }else if(minute == 0){
           sd.append(hour);
           sd.append(AppUtil.ctx.getString(R.string.hour));
       }else{
           sd.append(hour);
           sd.append(AppUtil.ctx.getString(R.string.hour));
           sd.append(minute);
           sd.append(AppUtil.ctx.getString(R.string.minute));
       }
       return sd.toString();
   }

   // 每小时的起始秒数
   int[] times ={0, 3600, 7200, 10800, 14400, 18000, 21600, 25200, 
	   				28800, 32400, 36000, 39600, 43200, 46800, 50400,
	   				54000, 57600, 61200, 64800, 68400, 72000, 75600,
	   				79200, 82800, 86399};
   /*
    * 按小时统计步数，以逗号分隔
    */
   public String getStepForHour(){
	   int[] stepForHour = new int[24];
	   if (!(list.size() == 0)) {
		   for(SensorDataVo vo:list){
			   for(int i = 0;i<24;i++){
				   // times[i+1] stays in range because i stops at 23 and the array has 25 entries.
				   if(vo.sTime>=times[i] && vo.sTime<times[i+1]){
					   stepForHour[i] = (int) (stepForHour[i] + vo.min2Step);
					   break;
				   }
			   }
		   }
		   StringBuilder sd = new StringBuilder();
		   for(int i = 0;i<24;i++){
			   sd.append(stepForHour[i]);
			   sd.append(",");
		   }
		   // Drops the trailing comma, leaving exactly 24 comma-separated values.
		   return sd.toString().substring(0, sd.length() - 1);
	   }
	   // An empty list yields null, not 24 zeros.
	   return null;
   }
}
