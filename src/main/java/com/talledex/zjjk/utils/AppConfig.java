/*
 * Supplies app-wide configuration. Product id, product object and name are read by reflection from
 * static methods of ProductInfo and cached, and the alarm receiver and alarm screen are also
 * reached by class name. It names the preference keys and files, opens private SharedPreferences
 * through AppUtil.ctx, and keeps per-day completion flags by storing today's date under a key and
 * comparing against it.
 */
package com.talledex.zjjk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talledex.zjjk.Products;

import java.lang.reflect.Method;
import java.util.Date;

/**
 * @Description APP配置
 */
public class AppConfig {
	// 产品信息类完整名
	public static final String productInfoClass = "com.talledex.zjjk.ProductInfo";
	private static volatile String productId = "";

	private static volatile Products product = null;

	private static volatile String productName = "";
	
	/**
	 * Package prefix joined with the alarmReceiver subpackage in setNextAlarm.
	 */
	public static final String PREFIX = "com.talledex.zjjk.";
	public static final String SUFFIX = ".MainForm";
	
	/**
	 * 获取产品ID
	 * 
	 * @return
	 */
	public static String getProductId() {
		// An empty string marks the value as not loaded; if reflection fails it stays empty, so
		// every later call retries the lookup.
		if (productId.equals("")) {
			try {
				Class<?> pi = Class.forName(AppConfig.productInfoClass);
				Method met = pi.getMethod("getId");
				// getId is static, so the object passed to invoke is ignored.
				productId = (String) met.invoke(pi);
			} catch (Exception e) {
			}

		}

		return productId;
	}

	/**
	 * 获取产品信息
	 * 
	 */
	public static Products getProduct() {

		// Same lazy scheme as getProductId, with null as the not-loaded marker and a retry after
		// failure.
		if (product == null) {
			try {
				Class<?> pi = Class.forName(AppConfig.productInfoClass);
				Method met = pi.getMethod("getProduct");
				product = (Products) met.invoke(pi);
			} catch (Exception e) {
			}

		}

		return product;

	}
	
	
	
	/**
	 * 获取产品名
	 * 
	 * @return
	 */
	public static String getProductName() {
		// Same lazy scheme; a failed lookup leaves the name empty and is retried next time.
		if (productName.equals("")) {
			try {
				Class<?> pi = Class.forName(AppConfig.productInfoClass);
				Method met = pi.getMethod("getName");
				productName = (String) met.invoke(pi);
			} catch (Exception e) {
			}

		}
		return productName;
	}
	
	/**
	 * 设置下次提提醒
	 */
	public static void setNextAlarm() {
		try {
			// The receiver is looked up in its alarmReceiver package. Any failure is
			// swallowed, and then no next alarm is set.
			String receiverName = PREFIX+"alarmReceiver.ALongRunningReceiverForRemind";
			Class<?> recClass=Class.forName(receiverName);
			Method med = recClass.getMethod("setNextAlarm");
			med.invoke(recClass);
		} catch (Exception e) {
			
		}
	}
	
	
	//获取闹钟响应界面
	public static Class<?> getAlarmShowForm() {
		Class<?> cl= null;
		try {
			// The form class name is the app's package name plus .AlarmShowForm; if ctx is null or
			// the class is absent, the method returns null.
			String productInfoShowAlarmForm=AppUtil.ctx.getPackageName()+".AlarmShowForm";
			cl=    Class.forName(productInfoShowAlarmForm);
		} catch (Exception e) {
		}
		return cl;
	}
	/*================================特色配置====================================*/
	//判断是否进行首次任务检查
	public static final String isGetTask = "isGetTask";
	//是否进行公共信息获取
	public static final String isGetCommonInfo = "isGetCommonInfo";
	//是否进行V系统参数获取
	public static final String isFetchServerParams = "isFetchServerParams";
	// 是否展示过醒目页面
	public static final String isSHowHealthPlan = "isSHowHealthPlan";
	// 是否展示开屏页面
	public static final String isShowOpening = "isShowOpening";
	// 是否清理昨日数据
	public static final String isClearYesterdayData = "isClearYesterdayData";
	// 是否上传过体检信息
	public static final String isUploadCheckBodyInfo = "isUploadCheckBodyInfo";
	// 是否获取等级信息
	public static final String ISGETLEVELINFO = "isGetLevelInfo";
	// VIP是否播放动画
	public static final String ISVIPANIMATION = "isVipAnimation";
	/*================================特色通道====================================*/
	//医之母
	public static final String                  PRODUCT_HOUSEKEEPER                   = "housekeeper";
	//体脂秤
   	public static final String                  PRODUCT_WEIGHT                        = "weight";
   	//简单体脂秤
   	public static final String                  PRODUCT_WEIGHTFORMOBILE               = "weightformobile";
   	//血糖仪
   	public static final String                  PRODUCT_BLOODSUGAR                    = "bloodSugar";
   	//亚健康
   	public static final String                  PRODUCT_SUBHEALTH                     = "subhealth";
   	//秘书通
   	public static final String                  PRODUCT_SECRETARY                     = "secretary";
   	//运动星
   	public static final String                  PRODUCT_SPORTSTAR                     = "sportStar";
   	/*================================特色参数====================================*/
	//缓存公共信息
	public static final String COMMON_INFO = "COMMON_INFO";
	//SP_Traffic
	public static final String SP_TRAFFIC = "SP_Traffic";
	//存放于SP中的配置文件名
	public static final String SYS_PARAMS = "SYS_PARAMS";
	//缓存传感器获取的温度
	public static final String SENSOR_CATCH_TEMP = "SENSOR_CATCH_TEMP";

	
	

	
	
	/**
	 * 取得一个共享数据的配置文件
	 */
	public static SharedPreferences getConfig(String name){
		// MODE_PRIVATE keeps the file readable only by this app; the same name always maps to the
		// same file.
		return AppUtil.ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	/**
	 * 取得SP中设置配置文件
	 * @return
	 */
	public static SharedPreferences getSettingConfig() {
		return getConfig(SYS_PARAMS);
	}
	
	public static SharedPreferences getCommonInfoConfig() {
		return getConfig(COMMON_INFO);
	}
	
	/**
	 * 判断今天是否完成
	 * @param something
	 * @return
	 */
	public static boolean isDoAtToday(String something) {
		SharedPreferences sp=getSettingConfig();
		// True only when the stored string equals today's formatted date, and a missing key reads
		// as an empty string. A flag set yesterday no longer matches, so it lapses when the date
		// changes.
		String date=AppUtil.formatDate2(new Date());
		String date2 = sp.getString(something, "");
		return date.equals(date2);
	}
	
	/**
	 * 设置完成状态
	 */
	public static void setCompleteTag(String something) {
		SharedPreferences sp=getSettingConfig();
		SharedPreferences.Editor editor=sp.edit();
		try {
			String date=AppUtil.formatDate2(new Date());
			editor.putString(something, date);
		} finally {
			// Committing in finally writes the editor even if formatting the date throws; the
			// exception still propagates afterwards.
			editor.commit();
		}
	}
	
	/**
	 * 取消完成状态
	 */
	public static void cleanCompleteTag(String something) {
		SharedPreferences sp=getSettingConfig();
		SharedPreferences.Editor editor=sp.edit();
		try {
			// Clears by storing an empty string rather than removing the key.
			editor.putString(something, "");
		} finally {
			editor.commit();
		}
	}
}
