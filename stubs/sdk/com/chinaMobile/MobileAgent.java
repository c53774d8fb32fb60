package com.chinaMobile;

import android.content.Context;

/**
 * Stand-in for the China Mobile analytics SDK (not served by any registry). The app only reports
 * page sessions and events to it; this replacement records nothing.
 */
public class MobileAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void setDontListenCrash() {
	}
}
