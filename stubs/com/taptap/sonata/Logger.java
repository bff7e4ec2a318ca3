// No-fill stand-in for the Sonata ad SDK (com.taptap.sonata): logging to android.util.Log.
package com.taptap.sonata;

import android.util.Log;

public class Logger {

	private static final String TAG = "Sonata";
	private static boolean logLevelHigh = false;

	public static void i(String msg) { Log.i(TAG, msg); }
	public static void i(String msg, String tag) { Log.i(tag, msg); }
	public static void d(String msg) { Log.d(TAG, msg); }
	public static void d(String msg, String tag) { Log.d(tag, msg); }
	public static void w(String msg) { Log.w(TAG, msg); }
	public static void w(String msg, String tag) { Log.w(tag, msg); }
	public static void e(String msg) { Log.e(TAG, msg); }
	public static void e(String msg, String tag) { Log.e(tag, msg); }
	// Not Log.wtf: it can be fatal under Robolectric.
	public static void wtf(String msg) { Log.w(TAG, msg); }

	public static void iTest(String msg) { if(logLevelHigh) Log.i(TAG, msg); }
	public static void dTest(String msg) { if(logLevelHigh) Log.d(TAG, msg); }
	public static void dTest(String msg, String tag) { if(logLevelHigh) Log.d(tag, msg); }
	public static void eTest(String msg, String tag) { if(logLevelHigh) Log.e(tag, msg); }

	public static void setLogLevelHigh(boolean high) { logLevelHigh = high; }
}
