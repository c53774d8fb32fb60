/*
 * Installs a process-wide uncaught-exception handler that writes the throwable to the app log,
 * prints its stack trace in debug builds and passes it, with the value 10, to
 * AlarmReceiver.startAppOnTime.
 */
package com.talledex.zjjk;

import com.talledex.zjjk.svc.AlarmReceiver;
import com.talledex.zjjk.utils.AppUtil;

public class AppExceptHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultUEH;

    public AppExceptHandler() {
        // Captures whatever default handler is installed at construction time, which may be an
        // earlier instance of this class.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handleException(ex) && defaultUEH != null) {
            defaultUEH.uncaughtException(thread, ex);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex != null) {
            AppUtil.writeLog(ex);
            if(AppUtil.IS_DEBUG)
                ex.printStackTrace();
            AlarmReceiver.startAppOnTime(10, ex);
        }

        return true;
    }

    public static void bindExceptionHandler(){

        Thread.setDefaultUncaughtExceptionHandler(new AppExceptHandler());
    }
}
