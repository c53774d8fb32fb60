/*
 * Keeps one process-wide wake lock that turns the screen on and, where it can, disables the
 * keyguard so an alarm can show. setup creates the single instance and lights it. enter and leave
 * count nested uses and turn the lights off when that count drops to zero. Client registration
 * counts apps so that the last unregister empties the room. Every static entry point does nothing,
 * and returns zero where it returns a value, until setup has run.
 */
package com.talledex.zjjk.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.Random;

/**
 * @Descrption 闹钟专用电源
 */
public class AlarmLightGreenRoom {
	// 闹钟电源
	private static AlarmLightGreenRoom s_self;
	private static String tag = "AlarmLightedGreenRoom";
	
	private int count;
	
	// 唤醒锁
	PowerManager.WakeLock wl = null;
	// 屏幕解锁
	KeyguardManager.KeyguardLock mKeyguardLock = null;
	// 解锁管理者
	KeyguardManager km = null;
	

	/**
	 * 设置一个房间,每个一次进入的应用程序都需要进入该房间防止闹钟电源过期.
	 * 
	 * @param inCtx
	 *            The caller's Context.
	 */
	public synchronized static void setup(Context inCtx) {
		if (s_self == null) {
			s_self = new AlarmLightGreenRoom(inCtx);
			s_self.turnOnLights();
		} else if (!s_self.wl.isHeld()) {
			s_self.turnOnLights();
		}

	}

	/**
	 * 是否已经设置房间.
	 * 
	 * @return is Room been setup or not.
	 */
	public static boolean isSetup() {
		return s_self != null;
	}

	public static int s_enter() {
		int rc = 0;
		if (s_self != null) {
			rc = s_self.enter();
		}
		return rc;
	}

	public static int s_leave() {
		int rc = 0;
		if (s_self != null) {
			rc = s_self.leave();
		}
		return rc;
	}
	
	private int clientCount = 0;

	/**
	 * 注册每个应用对房间唤醒锁的使用
	 * 
	 */
	public static void s_registerClient() {
		if (s_self != null) {
			s_self.registerClient();
		}
	}

	/**
	 * 取消注册每个应用对房间唤醒锁的使用
	 * 
	 */
	public static void s_unRegisterClient() {
		if (s_self != null) {
			s_self.unRegisterClient();
		}
	}

	/**
	 * @param inCtx调用者上下文
	 */
	private AlarmLightGreenRoom(Context inCtx) {
		wl = createWakeLock(inCtx);
	}

	private synchronized int enter() {
		count++;
		return count;
	}

	private synchronized int leave() {
		// Leaving an empty room returns 0 instead of going negative.
		if (count == 0)
			return count;
		count--;
		if (count == 0)
			turnOffLights();
		return count;
	}

	
	private void turnOnLights() {
		wl.acquire();
		try {
			mKeyguardLock.disableKeyguard();
		} catch (Exception e) {
		}
	}

	private void turnOffLights() {
		try {
			mKeyguardLock.reenableKeyguard();
		} catch (Exception e) {
		}
		if (wl.isHeld()) {
			wl.release();
		}
	}

	private PowerManager.WakeLock createWakeLock(Context inCtx) {
		PowerManager pm = (PowerManager) inCtx
				.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, tag);
		// Without reference counting, one release frees the lock however many times turnOnLights
		// acquired it.
		wl.setReferenceCounted(false);
		km = (KeyguardManager) inCtx.getSystemService(Context.KEYGUARD_SERVICE);
		mKeyguardLock = km.newKeyguardLock(tag);
		return wl;
	}

	private int registerClient() {
		clientCount++;
		return clientCount;
	}

	private int unRegisterClient() {
		int rc = 0;
		if (clientCount == 0)
			return rc;

		clientCount--;
		if (clientCount == 0) {
			// This resets the enter count too, so with two clients the second unregister turns the
			// lights off even if enter calls are still open.
			emptyTheRoom();
		}
		rc = clientCount;

		return rc;
	}

	private synchronized void emptyTheRoom() {
		count = 0;
		turnOffLights();
	}
	
	public static synchronized void isHeld(){
		if(s_self!=null&&s_self.wl!=null)
		AppUtil.writeLog(s_self.toString()+"持有"+s_self.wl.isHeld());
	}
	
	@Override
	public String toString(){
		// Seeded by the clock, so the label suffix is a number from 0 to 299 that varies between
		// calls.
		Random r = new Random(System.currentTimeMillis());
		return "闹钟电源_"+r.nextInt(300);
	}
}
