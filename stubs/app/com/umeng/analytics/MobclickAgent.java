// Stand-in for Umeng analytics, with no network: keeps when the session resumed and logs its
// length on pause.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {
	private static long resumed;

	public static void onResume(Context context) {
		resumed = SystemClock.elapsedRealtime();
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", "session of " + (SystemClock.elapsedRealtime() - resumed) + " ms");
	}
}
