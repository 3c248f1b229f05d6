package com.branevia.util;

import android.util.Log;

/**
 * A message is written only when level is at or below its severity. Level 1 writes everything, and
 * 6 (NOTHING) silences every call.
 */
public class LogUtil {
	/** 日志等级(等级设置：VERBOSE DEBUG INFO WARN ERROR NOTHING 六等) **/
	public static int level = 1;

	private static final int VERBOSE = 1;

	private static final int DEBUG = 2;

	private static final int INFO = 3;

	private static final int WARN = 4;

	private static final int ERROR = 5;

	private static final int NOTHING = 6;

	/**
	 * 
	 * @param tag
	 *            TAG标签
	 * @param msg
	 *            正文内容
	 **/
	public static void v(String tag, String msg) {
		if (level <= VERBOSE) {
			Log.v(tag, msg);
		}
	}

	/**
	 * 
	 * @param tag
	 *            TAG标签
	 * @param msg
	 *            正文内容
	 **/
	public static void d(String tag, String msg) {
		if (level <= DEBUG) {
			Log.d(tag, msg);
		}

	}

	/**
	 * 
	 * @param tag
	 *            TAG标签
	 * @param msg
	 *            正文内容
	 **/
	public static void i(String tag, String msg) {
		if (level <= INFO) {
			Log.i(tag, msg);
		}
	}

	/**
	 * 
	 * @param tag
	 *            TAG标签
	 * @param msg
	 *            正文内容
	 **/
	public static void w(String tag, String msg) {
		if (level <= WARN) {
			Log.w(tag, msg);
		}
	}

	/**
	 * 
	 * @param tag
	 *            TAG标签
	 * @param msg
	 *            正文内容
	 **/
	public static void e(String tag, String msg) {
		if (level <= ERROR) {
			// Only errors get the thread name and id prefixed to the tag, so concurrent callers
			// can be told apart.
			tag = "ITC--- " + Thread.currentThread().getName() + "----"
					+ Thread.currentThread().getId() + "---" + tag;
			Log.e(tag, msg);
		}
	}

}
