/*
 * A long-running foreground service that samples the accelerometer during a configured daily
 * window and passes the samples to SensorModel. onCreate registers screen on/off receivers. When
 * auto monitoring is enabled, it takes a partial wake lock and calls startMonitor, which builds
 * the model, looks up the accelerometer and schedules timers through onActionSensorStart. The
 * timers run SensorTimerTask: tag 0 registers the listener and starts a 100 ms catch timer when
 * inside the window, tag 1 calls catchSensor, and tag 9 stops the device. dispatchAction maps
 * numeric broadcast actions to model resets, setting reloads, audio prompts and shutdown, and
 * s_self exposes the running instance to static callers.
 */
package com.talledex.zjjk.svc;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;

import com.talledex.zjjk.AppExceptHandler;
import com.talledex.zjjk.BaseService;
import com.talledex.zjjk.alarmReceiver.ALongRunningReceiverForRemind;
import com.talledex.zjjk.alarmReceiver.AlarmResetPluginReceiver;
import com.talledex.zjjk.alarmReceiver.PowerSwitchAlarmReceiver;
import com.talledex.zjjk.alarmReceiver.ShutdownAlarmReceiver;
import com.talledex.zjjk.alarmReceiver.StartupAlarmReceiver;
import com.talledex.zjjk.alarmReceiver.TimerUploadAlarmReceiver;
import com.talledex.zjjk.cmd.impl.Cmd09;
import com.talledex.zjjk.cmd.impl.Cmd34;
import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.intentService.DataClearServcie;
import com.talledex.zjjk.plugin.AppWidgetPlugin;
import com.talledex.zjjk.utils.ActionReceiver;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.utils.ThreadPool;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class SensorService extends BaseService implements ActionReceiver.Callback, SensorEventListener {
    /**
     * Set at the end of onCreate; while it is null, s_wakeLockController does nothing.
     */
    public static SensorService s_self;

    public static int targetStar = 0;
    public static boolean showOpening = true;

    private SensorManager mSensorManager;
    private Sensor mSensor;

    /**
     * sensorTimer holds the one-shot start and stop tasks, and catchTimer holds the repeating 100
     * ms sampling task.
     */
    private Timer catchTimer, sensorTimer, uploadTimer;

    public PowerManager.WakeLock wakeLock;

    public SensorModel model;
    private boolean isPowerSaving = true;
    private boolean isManual = false;
    public int up30 = 0, up10 = 0;
    private boolean isAutoMonitor = true;
    /**
     * The daily window is stored in minutes after midnight by onActionSensorStart; for example,
     * hour 8 minute 30 gives 510.
     */
    private int dailyStartTime;
    public int dailyEndTime;


    @Override
    public void dispatchAction(Context context, Intent intent, int action) {
        switch (action) {
            case 100:
                if (model != null) {
                    model.reset();
                }
                break;
            case 101:
                LogDAO.getInstance().deleteHistory();
                onActionAppExit();
                break;
            case 119:
                if (model != null) {
                    model.reset();
                }
                break;
            case 107:
                // Plays a numbered prompt file only when the type extra is positive and music
                // reminders are on; a missing extra defaults to 0 and plays nothing.
                int mode = intent.getIntExtra("type", 0);
                SettingDAO.reload();
                if (mode > 0 && SettingDAO.getVo().isMusicRemind) {
                    MusicPlayService.playFile(AppUtil.MP3_PATH + mode + ".yhky_mp3");
                }
                break;
            case 158:
                // Saves and clears sport data, cancels the power-saving check alarm, drops the
                // wake lock, and then reruns the settings-driven startup, which may take a new
                // lock.
                clearSportData();
                if (isPowerSaving && isAutoMonitor) {
                    PowerSwitchAlarmReceiver.stopSportCheckAlarm();
                }
                releaseWakeLock();
                startMonitorForConditional();

                break;
            case 156:
                isManual = true;
                SettingDAO.reload();
                // Starts monitoring whatever the auto-monitor setting says.
                startMonitor();
                break;
            case 157:
                isManual = false;
                clearSportData();
                // Passing true cancels the scheduled start and stop tasks as well as sampling.
                stopSensorDevice(true);
                break;
            case 118:
                if (model != null) {
                    model.updateCatchParams();
                }
                break;
            case 113:
                SettingDAO.loadSettingParams();
                StartupAlarmReceiver.setStartSportOnTime();
                ShutdownAlarmReceiver.setEndSportOnTime();
                onActionSensorStart();
                break;
            case 108:
                AppWidgetPlugin.updatePlugin(SportResultDAO.getVo(), null);
                break;
            case 123:
                StarFlicker.execute();
                break;
        }

        String intentAction = intent.getAction();
        // On screen off, waits one second on the calling thread before rescheduling the sensor
        // timers.
        if (intentAction.equals(Intent.ACTION_SCREEN_OFF)) {
            if (isAutoMonitor) {
                AppUtil.isScreenOn = false;
                AppUtil.sleep(1000);
                onActionSensorStart();
            }
        }
        if (intentAction.equals(Intent.ACTION_SCREEN_ON)) {
            AppUtil.isScreenOn = true;
            if (isAutoMonitor) {
                onActionSensorStart();
            }
            AppWidgetPlugin.updatePlugin(SportResultDAO.getVo(), null);
            ActionUtil.sendBroadcast(117);
        }
    }

    /**
     * Clears data, cancels alarms and shuts down the shared thread pool before stopThisSevice
     * cancels the status icon and sensors and stops the service.
     */
    private void onActionAppExit() {
        AppConfig.cleanCompleteTag("isShowOpening");
        clearSportData();

        if (isPowerSaving && isAutoMonitor) {
            PowerSwitchAlarmReceiver.stopSportCheckAlarm();
        }

        TimerUploadAlarmReceiver.stopUploadAlarm();

        SettingDAO.reload();
        ThreadPool.shutdown();
        stopThisSevice();
    }

    private void stopThisSevice() {
        AppUtil.cancelStatusBarIcon();
        stopSensorDevice(true);
        stopSelf();
    }

    /**
     * Releases only a lock that is currently held, then drops the reference; after that,
     * s_wakeLockController tags 1 to 3 see no lock until startMonitorForConditional creates a new
     * one.
     */
    private void releaseWakeLock() {
        if ((wakeLock != null) && (wakeLock.isHeld())) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showOpening = false;
        AppUtil.ctx = getApplicationContext();
        SettingDAO.getImei();
        AppExceptHandler.bindExceptionHandler();

        // Clears the previous day's data at most once per day, tracked by a stored completion tag.
        if (!AppConfig.isDoAtToday("isClearYesterdayData")) {
            DataClearServcie.clearYesterdayData();
            AppConfig.setCompleteTag("isClearYesterdayData");
        }

        // setup the receiver for screen off and screen on
        actionReceiver = new ActionReceiver(this);

        IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(actionReceiver, screenOffFilter);

        IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(actionReceiver, screenOnFilter);

        startMonitorForConditional();
        Cmd34.uploadErrorLog();
        // s_self is assigned only after monitoring setup, so static controls see null while that
        // setup runs.
        s_self = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start re-arms the daily start, end, reset and reminder alarms and the upload alarm,
        // and fetches server parameters once a day. START_STICKY asks the system to recreate the
        // service if it is killed.
        AppUtil.ctx = getApplicationContext();
        showOpening = false;

        StartupAlarmReceiver.setStartSportOnTime();
        ShutdownAlarmReceiver.setEndSportOnTime();
        AlarmResetPluginReceiver.setResetZeroOnTime();
        ALongRunningReceiverForRemind.setNextAlarm();
        startForeground(1, getNotification());

        if (!AppConfig.isDoAtToday("isFetchServerParams")) {
            Cmd09.execute();
        }
        TimerUploadAlarmReceiver.setUploadAlarm();
        return START_STICKY;
    }

    /**
     * Reloads settings and, only when auto monitoring is on, acquires a partial wake lock, arms
     * the sport check alarm in power-saving mode and starts monitoring. With auto monitoring off,
     * nothing starts here.
     */
    private void startMonitorForConditional() {
        SettingDAO.reload();
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

        isAutoMonitor = SettingDAO.getVo().isAutoMonitor;
        if (isAutoMonitor) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "HealthSensor");
            wakeLock.acquire();
        }

        isPowerSaving = SettingDAO.getVo().isPowerSaving;
        if (isPowerSaving && isAutoMonitor) {
            PowerSwitchAlarmReceiver.checkSportAlarm(2 * 60);
        }
        if (isAutoMonitor) {
            startMonitor();
        }
    }

    /**
     * A new SensorModel replaces any earlier one and restores its step total from SportResultDAO;
     * the default accelerometer is looked up before onActionSensorStart reschedules.
     */
    private void startMonitor() {
        model = new SensorModel();
        ActionUtil.sendBroadcast(119);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        onActionSensorStart();
    }

    private Notification getNotification() {
        Notification notification = null;
        try {
            Intent notifyIntent = new Intent(AppUtil.ctx, AppUtil.getMainFormClass());
            ActionUtil.addAutoStartupTag(notifyIntent);
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent appIntent = PendingIntent.getActivity(AppUtil.ctx, 0, notifyIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
            notification = new Notification();
            notification.icon = AppUtil.getTaskbarIconDrawable();
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            // A product that matches none of the cases leaves the title empty.
            String title = "";
            switch (AppConfig.getProduct()) {
                case SUBHEALTH:
                    title = "知己亚健康管理";
                    break;
                case WEIGHT:
                    title = "知己体重管理";
                    break;
                case BLOODSUGAR:
                    title = "知己血糖管理";
                    break;
                case SECRETARY:
                    title = "知己健康小秘书";
                    break;
                case HOUSEKEEPER:
                    title = "知己健康管家";
                    break;
                case SPORTSTAR:
                    title = "运动星计划";
                    break;
                case WEIGHTFORMOBILE:
                    title = "想瘦";
                    break;
            }
            notification.setLatestEventInfo(AppUtil.ctx, title, "", appIntent);
        } catch (Exception e) {
            // Any failure while building yields null instead of a notification.
            notification = null;
        }
        return notification;
    }

    @Override
    public void onDestroy() {
        // After unregistering the receiver and releasing the lock, System.exit ends the whole
        // process, not just this service.
        super.onDestroy();

        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            LogDAO.getInstance().save(e);
        }

        ThreadPool.shutdown();
        if (AppUtil.IS_WRITE_LOG) {
            AppUtil.writeLog(toString() + "    SensorService将要销毁");
        }
        try {
            StarFlicker.stopService();
        } catch (Exception ignored) {
        }
        releaseWakeLock();
        stopForeground(true);
        System.exit(0);
    }

    public static final int[] SENSOR_RATE_LIST = new int[]{SensorManager.SENSOR_DELAY_FASTEST, SensorManager.SENSOR_DELAY_GAME,
            SensorManager.SENSOR_DELAY_UI, SensorManager.SENSOR_DELAY_NORMAL};

    /**
     * Returns SENSOR_DELAY_UI, the third entry of the list.
     */
    public static int getSensorRate() {
        return SENSOR_RATE_LIST[2];
    }

    /**
     * Once a sensor manager exists, this first cancels every timer and the listener, so repeated
     * calls do not stack duplicate tasks. With auto monitoring on, it schedules a start task for
     * today at dayStartTime and a stop task at dayEndTime. java.util.Timer runs a past-due task at
     * once, so after the end time both tasks fire together. For example, with a window of 08:00 to
     * 22:00 and a call at 23:00, tag 0 sees 1380, which is outside [480, 1320) and does nothing,
     * and tag 9 stops the device.
     */
    public synchronized void onActionSensorStart() {
        stopSensorDevice(true);
        sensorTimer = new Timer();
        Calendar now = Calendar.getInstance();

        if (isAutoMonitor) {
            String dayStartTime = SettingDAO.getVo().dayStartTime;
            int[] h_m = AppUtil.parseTime(dayStartTime);
            dailyStartTime = h_m[0] * 60 + h_m[1];

            int[] endH_m = AppUtil.parseTime(SettingDAO.getVo().dayEndTime);
            dailyEndTime = endH_m[0] * 60 + endH_m[1];

            AppUtil.clearHMS(now);
            now.set(Calendar.HOUR_OF_DAY, h_m[0]);
            now.set(Calendar.MINUTE, h_m[1]);

            sensorTimer.schedule(new SensorTimerTask(0), now.getTime());

            now.set(Calendar.HOUR_OF_DAY, endH_m[0]);
            now.set(Calendar.MINUTE, endH_m[1]);
            sensorTimer.schedule(new SensorTimerTask(9), now.getTime());
        } else {
            // Without auto monitoring, there is no window, and sampling starts right away.
            sensorTimer.schedule(new SensorTimerTask(0), now.getTime());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only stores the event's value array; the next 100 ms catch tick reads it.
        model.setSensorData(event.values);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private class SensorTimerTask extends TimerTask {
        private int tag;

        public SensorTimerTask(int tag) {
            this.tag = tag;
        }

        @Override
        public void run() {
            switch (tag) {
                case 0:
                    if (!isAutoMonitor) {
                        startSensorDevice();
                    } else {
                        boolean inDailyTime;
                        Calendar calendar = Calendar.getInstance();
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int min = calendar.get(Calendar.MINUTE);
                        int totalMin = hour * 60 + min;
                        // The window includes its start and excludes its end: with 480 to 1320,
                        // 08:00 is inside and 22:00 is not.
                        inDailyTime = (totalMin >= dailyStartTime && totalMin < dailyEndTime);
                        if (inDailyTime) {
                            startSensorDevice();
                        }
                    }
                    break;
                case 1:
                    if (model != null) {
                        model.catchSensor(false);
                    }
                    break;
                case 9:
                    stopSensorDevice(true);
                    break;
            }
        }
    }

    public static void startSensorService(Context ctx) {
        Intent service = new Intent();
        service.setClass(ctx, SensorService.class);
        ctx.startService(service);
    }

    public static void stopSensorService() {
        Intent service = new Intent();
        service.setClass(AppUtil.ctx, SensorService.class);
        AppUtil.ctx.stopService(service);
    }

    /**
     * Does nothing until startMonitor has fetched the sensor manager. The upload timer is
     * cancelled only when power saving is off.
     */
    public void stopSensorDevice(boolean isAll) {
        if (mSensorManager != null) {
            if (isAll) {
                AppUtil.cancelTime(sensorTimer);
                sensorTimer = null;
            }
            if (!isPowerSaving) {
                AppUtil.cancelTime(uploadTimer);
                uploadTimer = null;
            }
            AppUtil.cancelTime(catchTimer);
            catchTimer = null;
            mSensorManager.unregisterListener(this);
        }
    }

    private void clearSportData() {
        if (model != null) {
            // Resets the model and saves steps, then clears vo so the next catchSensor call
            // rebuilds it.
            model.reset(true);
            SportResultDAO.saveSteps();
            model.clearVo();
        }
    }

    private void startSensorDevice() {
        if (AppUtil.IS_WRITE_LOG) {
            AppUtil.writeLog("启动传感器定时器");
        }
        // Cancels any earlier catch timer before registering the listener at the UI rate and
        // sampling every 100 ms from time 0, so ten calls, which make one model batch, span about
        // one second.
        if (catchTimer != null) {
            AppUtil.cancelTime(catchTimer);
        }
        mSensorManager.registerListener(this, mSensor, getSensorRate());
        catchTimer = new Timer();
        catchTimer.schedule(new SensorTimerTask(1), 0, 100);
    }

    /**
     * 1:wakeLock all;2:wakeLock release;3:isheld;4:stopAndStart
     */
    public synchronized static boolean s_wakeLockController(int tag) {
        // Returns true only for tag 3 when a lock is held; every other tag returns false. Tag 4
        // reschedules the sensor timers, and no tag does anything while no instance is running.
        boolean ret = false;
        if (s_self != null) {
            switch (tag) {
                // Tags 1 to 3 act only on a lock that auto monitoring created.
                case 1:
                    // Wake locks are reference-counted by default, so each acquire here needs its
                    // own matching release.
                    if (s_self.wakeLock != null)
                        s_self.wakeLock.acquire();
                    break;
                case 2:
                    if (s_self.wakeLock != null && s_self.wakeLock.isHeld())
                        s_self.wakeLock.release();
                    break;
                case 3:
                    ret = s_self.wakeLock != null && s_self.wakeLock.isHeld();
                    break;
                case 4:
                    s_self.onActionSensorStart();
                    break;
            }
        }
        return ret;
    }
}
