package com.talledex.zjjk.zl.v;

import android.content.Context;

/**
 * Stand-in for an unnamed outside SDK that MainForm initialises once; what it did is not known, so
 * this replacement does nothing.
 */
public class j {

	public static void a(Context context) {
	}
}
