package com.talledex.zjjk.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.talledex.zjjk.db.CommonDao;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.vo.UserVo;
import com.talledex.zjjk.weightformobile.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;

/**
 * 全局上下文、存储路径、日期格式、日志及界面相关的公共方法
 */
public class AppUtil {

	public static Context ctx;
	public static String imei;
	public static String version;

	public static boolean IS_DEBUG = false;
	public static boolean IS_WRITE_LOG = false;

	public static boolean isHasTodaySG = false;
	public static boolean isScreenOn = true;
	public static boolean isUpdateStep = false;

	// SD卡上的数据目录，各路径均以"/"结尾
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/zjjk/"
			+ AppConfig.getProductName();
	public static final String IMAGE_PATH = ROOT_PATH + "image/";
	public static final String VIDEO_PATH = ROOT_PATH + "video/";
	public static final String MP3_PATH = ROOT_PATH + "mp3/";
	public static final String RECORDING_PATH = ROOT_PATH + "recording/";
	public static final String DOWNLOAD_APK_PATH = ROOT_PATH + "download/";

	// 随程序发布的数据文件：raw资源 -> ROOT_PATH下的文件
	// 以".db"结尾的文件由raw中的sql建成
	private static final int[] APP_DATA_RAW = { R.raw.constitution, R.raw.evaluate, R.raw.header, R.raw.ring,
			R.raw.a1, R.raw.a2, R.raw.a3, R.raw.a4, R.raw.a5, R.raw.a6, R.raw.a7, R.raw.a8, R.raw.a9, R.raw.a21,
			R.raw.a22, R.raw.a23, R.raw.a24, R.raw.a25, R.raw.a26, R.raw.a27, R.raw.a28, R.raw.a29, R.raw.a30,
			R.raw.a31, R.raw.a32 };
	private static final String[] APP_DATA_FILE = { "constitution.db", "evaluate.db", "mp3/header.yhky_mp3",
			"mp3/ring.yhky_mp3", "mp3/1.yhky_mp3", "mp3/2.yhky_mp3", "mp3/3.yhky_mp3", "mp3/4.yhky_mp3",
			"mp3/5.yhky_mp3", "mp3/6.yhky_mp3", "mp3/7.yhky_mp3", "mp3/8.yhky_mp3", "mp3/9.yhky_mp3",
			"mp3/21.yhky_mp3", "mp3/22.yhky_mp3", "mp3/23.yhky_mp3", "mp3/24.yhky_mp3", "mp3/25.yhky_mp3",
			"mp3/26.yhky_mp3", "mp3/27.yhky_mp3", "mp3/28.yhky_mp3", "mp3/29.yhky_mp3", "mp3/30.yhky_mp3",
			"mp3/31.yhky_mp3", "mp3/32.yhky_mp3" };

	private static final int STATUS_BAR_ID = 100;

	/*================================日期====================================*/

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String formatDate2(Date date) {
		return format("yyyyMMdd", date);
	}

	public static String formatDate2(Calendar cal) {
		return formatDate2(cal.getTime());
	}

	public static String formatDate3(Date date) {
		return format("M月d日", date);
	}

	public static String formatHHmm(Date date) {
		return format("HH:mm", date);
	}

	public static String formatYYYYMMDDHHMM(Date date) {
		return format("yyyyMMddHHmm", date);
	}

	public static String formatYYYYMMDDHHMMSS(Date date) {
		return format("yyyyMMddHHmmss", date);
	}

	public static String formatYearMonth(Calendar cal) {
		return format("yyyyMM", cal.getTime());
	}

	public static Date parseDateYYYYMMDD(String date) {
		try {
			return new SimpleDateFormat("yyyyMMdd").parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * "HH:mm" -> {时, 分}
	 */
	public static int[] parseTime(String time) {
		String[] hm = time.split(":");
		return new int[] { Integer.parseInt(hm[0].trim()), Integer.parseInt(hm[1].trim()) };
	}

	/**
	 * 当天零点起的秒数
	 */
	public static long getDateSecond(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
	}

	public static void clearHMS(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/*================================字符串====================================*/

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * 公告文字：去掉html标签和多余的空白
	 */
	public static String stringFilter(String s) {
		if (s == null)
			return "";
		return s.replaceAll("<[^>]*>", "").replaceAll("[\\t ]+", " ").trim();
	}

	public static Bundle getStringAsABundle(String value, String key) {
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		return bundle;
	}

	public static String getStringFromBundle(Bundle bundle, String key) {
		return bundle == null ? null : bundle.getString(key);
	}

	public static String getExceptionStackTrace(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/*================================文件与数据库====================================*/

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void makeDir() {
		File dir = new File(ROOT_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 打开数据库时已开启事务，这里提交事务后关闭
	 */
	public static void closeDB(Cursor cursor, SQLiteDatabase db) {
		BaseDAO.closeCursor(cursor);
		if (db != null) {
			try {
				if (db.inTransaction()) {
					db.setTransactionSuccessful();
					db.endTransaction();
				}
			} catch (Exception e) {
			}
			try {
				db.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 把随程序发布的数据文件复制到SD卡，每个版本只复制一次
	 */
	public static void syncAppDataFile() {
		makeDir();
		for (int i = 0; i < APP_DATA_RAW.length; i++) {
			String name = APP_DATA_FILE[i];
			File file = new File(ROOT_PATH + name);
			if (file.exists() && CommonDao.getInstance().isDelDBFile(version, name)) {
				continue;
			}
			try {
				file.getParentFile().mkdirs();
				if (name.endsWith(".db")) {
					file.delete();
					SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
					try {
						execRawSql(ctx, db, APP_DATA_RAW[i]);
					} finally {
						db.close();
					}
				} else {
					InputStream in = ctx.getResources().openRawResource(APP_DATA_RAW[i]);
					try {
						new FileUtil().write2SDFromInput(file.getParent() + "/", file.getName(), in);
					} finally {
						in.close();
					}
				}
				CommonDao.getInstance().recordDelDB_file(version, name);
			} catch (Exception e) {
				writeLog(e);
			}
		}
		SettingDAO.setSyncAppDataFile(true);
	}

	/**
	 * 执行raw资源中的sql语句，语句以";"加换行结束
	 */
	public static void execRawSql(Context context, SQLiteDatabase db, int rawId) {
		try {
			InputStream in = context.getResources().openRawResource(rawId);
			try {
				Scanner scanner = new Scanner(in, "UTF-8").useDelimiter(";\\s*\n");
				while (scanner.hasNext()) {
					String sql = scanner.next().trim();
					if (sql.length() > 0) {
						db.execSQL(sql);
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static Bitmap getImageFromAssetsFile(String name) {
		try {
			InputStream in = ctx.getAssets().open(name + ".png");
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/*================================日志====================================*/

	public static synchronized void writeLog(String text) {
		try {
			makeDir();
			FileWriter writer = new FileWriter(ROOT_PATH + "debug_log.txt", true);
			try {
				writer.write(format("yyyy-MM-dd HH:mm:ss", new Date()) + " " + text + "\r\n");
			} finally {
				writer.close();
			}
		} catch (Exception e) {
		}
	}

	public static void writeLog(Throwable e) {
		writeLog(getExceptionStackTrace(e));
	}

	/*================================界面====================================*/

	public static void toast(String text) {
		toast(text, Toast.LENGTH_SHORT);
	}

	/**
	 * 任何线程都可调用，在主线程显示
	 */
	public static void toast(final String text, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(ctx, text, duration).show();
			}
		});
	}

	public static void alertDialog(String title, String message, String okText,
			DialogInterface.OnClickListener okListener, String cancelText,
			DialogInterface.OnClickListener cancelListener, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, okListener);
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, cancelListener);
		}
		builder.show();
	}

	/**
	 * 状态栏提示，点击打开主界面；switchTo作为"switch"附加值，文字作为"guide"
	 */
	public static void sendStatusBarMsg(int id, int icon, String text, int switchTo) {
		Intent intent = new Intent(ctx, getMainFormClass());
		intent.putExtra("switch", switchTo);
		intent.putExtra("guide", text);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pi = PendingIntent.getActivity(ctx, STATUS_BAR_ID + id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(ctx)
				.setSmallIcon(icon == 0 ? getTaskbarIconDrawable() : icon)
				.setContentTitle(ctx.getString(R.string.app_name)).setContentText(text)
				.setContentIntent(pi).setAutoCancel(true).build();
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(STATUS_BAR_ID + id, notification);
	}

	public static void cancelStatusBarIcon() {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	/**
	 * 要显示第几页由接收方决定，这里通知主界面
	 */
	public static void sendMsgSwitchTab(int tab) {
		Intent intent = new Intent(ctx, getMainFormClass());
		intent.putExtra("switch", tab);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ctx.startActivity(intent);
	}

	public static int getTaskbarIconDrawable() {
		return R.drawable.n_icon_weight;
	}

	public static int getDrawableId(String name) {
		return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
	}

	public static int getScreenWidth(View view) {
		return view.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(View view) {
		return view.getContext().getResources().getDisplayMetrics().heightPixels;
	}

	public static void cancelTime(Timer timer) {
		if (timer != null) {
			timer.cancel();
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	/*================================程序状态====================================*/

	public static Class<?> getMainFormClass() {
		try {
			return Class.forName(AppConfig.PREFIX + AppConfig.PRODUCT_WEIGHTFORMOBILE + AppConfig.SUFFIX);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	public static String getAppVersion() {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "1.0";
		}
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 主界面是否在任务栈中
	 */
	public static boolean isRunning(WeakReference<Context> context) {
		Context c = context.get();
		if (c == null)
			return false;
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		String main = getMainFormClass().getName();
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if (task.baseActivity != null && main.equals(task.baseActivity.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 计步服务是否在运行
	 */
	public static boolean isServiceRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(100)) {
			if ("com.talledex.zjjk.svc.SensorService".equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/*================================身体数据====================================*/

	public static float getBMI() {
		UserVo vo = UserDAO.getUserVo();
		float weight = Float.parseFloat(vo.weight);
		float height = Float.parseFloat(vo.height) / 100f;
		return weight / (height * height);
	}

	/**
	 * 身高(cm) -> 步长(cm)
	 */
	public static int getStepLen(int height) {
		return Math.round(height * 0.415f);
	}
}
