/*
 * Runs the app's container screen: it loads settings, checks the SD card, and embeds OpeningForm
 * into the body layout. Startup is ordered: onCreate calls the static init (context, version, the
 * daily data clear, reloads, alarm scheduling), then doInOncreate, which runs the server commands
 * only once registration is submitted. Afterwards it sets a default faceId from the stored user's
 * sex. dispatchAction maps broadcast action codes to effects: 101 closes the screen and 122 starts
 * the sensor service. uninstall and onActivityResult feed each other, so one uninstall screen
 * opens after another.
 */
package com.talledex.zjjk.weightformobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.chinaMobile.MobileAgent;
import com.talledex.zjjk.BaseGroupForm;
import com.talledex.zjjk.alarmReceiver.AlarmResetPluginReceiver;
import com.talledex.zjjk.alarmReceiver.ShutdownAlarmReceiver;
import com.talledex.zjjk.alarmReceiver.StartupAlarmReceiver;
import com.talledex.zjjk.cmd.impl.Cmd05;
import com.talledex.zjjk.cmd.impl.Cmd09;
import com.talledex.zjjk.cmd.impl.Cmd35;
import com.talledex.zjjk.cmd.impl.SoftUpdate;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.intentService.DataClearServcie;
import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.vo.UserVo;
import com.talledex.zjjk.zl.v.j;

import java.io.File;
import java.util.List;

/**
 * 主界面
 * 
 */
public class MainForm extends BaseGroupForm {

	/**
	 * Request code passed to startActivityForResult in uninstall; onActivityResult reacts only to
	 * this value.
	 */
	private static final int UNINSTALLCODE = 1;
	/**
	 * Host layout for the embedded child activity; it is null until onCreate finds R.id.body, so
	 * addActivity must not run before that.
	 */
	private LinearLayout bodyView;
	/**
	 * Value of the launching intent's "guide" extra, forwarded to every child activity that
	 * addActivity embeds.
	 */
	private String guide;

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}

	};

	/**
	 * OpeningForm is embedded in both branches; the only difference is that doOnCreate's server
	 * commands are skipped while registration is not yet submitted.
	 */
	protected void doInOncreate() {
		FontUtil.init();
		if (SettingDAO.isNotSubmitRegist()) {
			addActivity(OpeningForm.class);
		} else {
			doOnCreate();
			addActivity(OpeningForm.class);
		}
	}

	private void addActivity(Class<?> cls) {
		// The body holds one child at a time, so the previous child view is removed before the new
		// one is added.
		bodyView.removeAllViews();
		Intent i = new Intent(this, cls);
		if (guide != null) {
			i.putExtra("guide", guide);
		}
		// LocalActivityManager starts or reuses the child under its class name as id, and its
		// decor view becomes the visible content.
		bodyView.addView(getLocalActivityManager().startActivity(cls.getName(), i).getDecorView());
	}


	/**
	 * Matches any installed package whose name contains "com.talledex.zjjk." except this app. The
	 * first match is enough to show the prompt.
	 */
	private void isInstallOther() {
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		String cPackageName = getPackageName();
		boolean hasOther = false;
		for (PackageInfo packageInfo : packages) {
			if (!packageInfo.packageName.contains("com.talledex.zjjk.")) {
				continue;
			}
			if (!packageInfo.packageName.equals(cPackageName)) {
				hasOther = true;
				break;
			}
		}
		if (hasOther) {
			String message = "检测到您已经安装了本公司的其他软件产品。\n为了您能正常使用本软件，\n请您在点击\"确定\"后按照提示卸载其他产品！";
			new AlertDialog.Builder(this).setTitle("提示").setMessage(message.toString()).setPositiveButton("确定", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					uninstall();
				}
			}).show();
		}
	}

	/**
	 * Scans installed packages for the first one whose name contains "com.talledex.zjjk" and is
	 * not this app, and opens the system uninstall screen for it.
	 */
	public void uninstall() {
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		String packageName = null;
		String cPackageName = getPackageName();
		for (PackageInfo packageInfo : packages) {
			if (!packageInfo.packageName.contains("com.talledex.zjjk")) {
				continue;
			}
			if (!packageInfo.packageName.equals(cPackageName)) {
				packageName = packageInfo.packageName;
				break;
			}
		}
		// Null means no other matching package was found, so nothing is launched and the uninstall
		// chain stops.
		if (packageName != null) {
			Uri packageUri = Uri.parse("package:" + packageName);
			Intent uninstall = new Intent(Intent.ACTION_DELETE, packageUri);
			startActivityForResult(uninstall, UNINSTALLCODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each return from the uninstall screen scans again, so the chain continues until the scan
		// finds no other matching package.
		if (requestCode == UNINSTALLCODE) {
			uninstall();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		SettingDAO.reload();
		bodyView = (LinearLayout) findViewById(R.id.body);
		init(getApplicationContext());
		guide = getIntent().getStringExtra("guide");
		// This flag stays true while this screen lives; onDestroy resets it.
		AppUtil.isUpdateStep = true;
		MobileAgent.setDontListenCrash();//关闭mobile agent的异常捕捉功能
		// Without an SD card the app shows a status bar message, waits 2000 ms and closes. Data
		// syncing and the root directory both depend on the card.
		if (AppUtil.checkSDCard()) {
			AppUtil.syncAppDataFile();
			try {
				File rootDir = new File(AppUtil.ROOT_PATH);
				if (!rootDir.exists()) {
					rootDir.mkdirs();
				}
				doInOncreate();
			} catch (Exception e) {
				AppUtil.sendStatusBarMsg(0, 0, "启动应用失败！", 0);
				AppUtil.sleep(2000);
				AppUtil.writeLog(e);
				finish();
			}
			// A faceId of 0 means none is set; sex "1" selects face 3 and any other value selects
			// face 1. With no stored user, it stays 0.
			int faceId = SettingDAO.getInt("faceId", 0);
			if (faceId == 0) {
				UserVo vo = UserDAO.getUserVo();
				if (vo != null) {
					if (vo.sex.equals("1")) {
						SettingDAO.saveParam("faceId", 3);
					} else {
						SettingDAO.saveParam("faceId", 1);
					}
				}
			}
		} else {
			AppUtil.sendStatusBarMsg(0, 0, "程序启动失败！请插入SD卡！", 0);
			AppUtil.sleep(2000);
			finish();
		}
		
		j.a(this);
	}

	@Override
	protected void onDestroy() {
		AppUtil.isUpdateStep = false;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobileAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobileAgent.onPause(this);
	}

	/**
	 * Runs Cmd05, Cmd09, an optional software download and Cmd35, in that order.
	 */
	protected void doOnCreate() {

		Cmd05.execute();

		// Once the server params have been fetched today, Cmd09 is not executed again; only its
		// onAfterBkExec step runs with null, and its exceptions are ignored.
		if (AppConfig.isDoAtToday("isFetchServerParams")) {
			Cmd09 cmd = new Cmd09();
			try {
				cmd.onAfterBkExec(null);
			} catch (Exception e) {
			}
		} else {
			Cmd09.execute();
		}

		// A positive isUpdateSoft value starts the download; zero or below skips it.
		if (SettingDAO.isUpdateSoft() > 0) {
			SoftUpdate.download(this);
		}

		Cmd35.execute(null);

	}

	/**
	 * Static so callers can prepare shared app state with any Context. Settings and users are
	 * reloaded after the daily clear, so they reflect the cleared data.
	 */
	public static void init(Context context) {
		// The first context stored is kept; later calls do not replace it.
		if (AppUtil.ctx == null) {
			AppUtil.ctx = context;
		}
		AppUtil.version = AppUtil.getAppVersion();
		SettingDAO.getImei();

		// 清除昨日多余数据
		if (!AppConfig.isDoAtToday("isClearYesterdayData")) {
			// The completion tag is set only after clearYesterdayData returns, so a failed clear
			// is retried on the next init the same day.
			try {
				DataClearServcie.clearYesterdayData();
				AppConfig.setCompleteTag("isClearYesterdayData");
				if (AppUtil.IS_WRITE_LOG) {
					AppUtil.writeLog("数据清零");
				}
			} catch (Exception e) {
			}
		}

		SettingDAO.reload();

		UserDAO.reload();

		// Alarm times are set after the reloads above.
		StartupAlarmReceiver.setStartSportOnTime();
		ShutdownAlarmReceiver.setEndSportOnTime();
		AlarmResetPluginReceiver.setResetZeroOnTime();

	}

	@Override
	public void dispatchAction(Context context, Intent intent, int action) {
		// Action codes arrive from broadcasts; OpeningForm sends 101 on the back key. Codes other
		// than 101 and 122 are ignored.
		switch (action) {
		// 退出程序
			case 101: {
				finish();
			}
				break;
			case 122:
				if (!AppUtil.isServiceRunning(this)) {
					SensorService.startSensorService(this.getApplicationContext());
				}
				break;
			default:
				break;
		}
	}

}
