/*
 * Static logging wrapper over android.util.Log that prefixes each message with caller details
 * taken from the current stack trace. Every level first requires Log.isLoggable for the given tag.
 * verbose also requires debugEnabled, which depends on whether a specific folder exists in the
 * public Downloads directory. Because shouldUseTag returns true, the caller's own tag is passed
 * through to Log.
 */
package com.sdk.log;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import com.talrelia.vist.ad.StringCipher;

import java.io.File;
import java.util.Locale;

public class AppLog {

	public static final String TAG = StringCipher.decrypt("");

	/**
	 * Computed once when the class loads, so creating or deleting the folder later has no effect
	 * until the process restarts.
	 */
	private static final boolean debugEnabled = isDebugFolderPresent();

	private static boolean isDebugFolderPresent() {
		boolean result = false;
		try {
			final File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			final File folder = new File(downloadDir, StringCipher.decrypt(""));
			// Any exception, for example from unavailable storage, leaves the result false so
			// verbose output stays off.
			result = folder.exists();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	private static boolean isLoggable(String tag, int level) {
		return Log.isLoggable(tag, level);
	}

	public static void debug(String tag, String msg){
		if (isLoggable(tag, Log.DEBUG)) {
			String callerStr = buildCallerInfo();
			String finalTag = shouldUseTag() ? tag : getCallerClassName();
			Log.d(finalTag, callerStr + msg);
		}
	}

	public static void verbose(String tag, String msg){
		if(isLoggable(tag, Log.VERBOSE) && debugEnabled){
			String callerStr = buildCallerInfo();
			String finalTag = shouldUseTag() ? tag : getCallerClassName();
			Log.v(finalTag, callerStr + msg);
		}
	}

	public static void error(String tag, String msg){
		if (isLoggable(tag, Log.ERROR)) {
			String callerStr = buildCallerInfo();
			String finalTag = shouldUseTag() ? tag : getCallerClassName();
			Log.e(finalTag, callerStr + msg);
		}
	}

	public static void errorWithThrowable(String tag, String msg, Throwable tr){
		if (isLoggable(tag, Log.ERROR)) {
			String callerStr = buildCallerInfo();
			String finalTag = shouldUseTag() ? tag : getCallerClassName();
			Log.e(finalTag, callerStr + msg, tr);
		}
	}

	private static boolean shouldUseTag() {
		return true;
	}

	// Frame 4 is the logging method's caller.
	@SuppressLint("DefaultLocale")
	private static String buildCallerInfo() {
		// Formats the outer class name, method name and line number of that frame with a decrypted
		// pattern. When the stack has fewer than four frames it returns null, and the message is
		// then prefixed with "null".
		String callerStr = null;
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		if (stackTrace != null) {
			if (stackTrace.length >= 4) {
				String methodName = stackTrace[4].getMethodName();
				int lineNumber = stackTrace[4].getLineNumber();
				Locale locale = Locale.CHINESE;
				callerStr = String.format(StringCipher.decrypt(""),
						getCallerOuterClassName(), methodName, lineNumber, locale);
			}
		}

		return callerStr;
	}

	/**
	 * Cuts the class name after the last occurrence of a decrypted separator, then drops
	 * everything from the first '$'. An inner or anonymous class is therefore reported under its
	 * outer class, for example Outer$1 becomes Outer.
	 */
	private static String getCallerClassName() {
		String ret = null;
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		if (stackTrace != null) {
			if (stackTrace.length >= 4) {
				String bestCallerClassName = stackTrace[4].getClassName();
				if (bestCallerClassName != null) {
					int last_pos = bestCallerClassName.lastIndexOf(StringCipher.decrypt(""));
					if (last_pos != -1) {
						bestCallerClassName = bestCallerClassName.substring(last_pos + 1);
					}

					int inner_class_pos = bestCallerClassName.indexOf('$');
					if (inner_class_pos != -1) {
						bestCallerClassName = bestCallerClassName.substring(0, inner_class_pos);
					}

					ret = bestCallerClassName;
				}
			}
		}

		return ret;
	}

	/**
	 * Applies the same trimming as getCallerClassName but reads frame 5. It runs one call deeper,
	 * inside buildCallerInfo, so the logging method's caller sits one frame further down.
	 */
	private static String getCallerOuterClassName() {
		String ret = null;
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		if (stackTrace != null) {
			if (stackTrace.length >= 4) {
				String bestCallerClassName = stackTrace[5].getClassName();
				if (bestCallerClassName != null) {
					int last_pos = bestCallerClassName.lastIndexOf(StringCipher.decrypt(""));
					if (last_pos != -1) {
						bestCallerClassName = bestCallerClassName.substring(last_pos + 1);
					}

					int inner_class_pos = bestCallerClassName.indexOf('$');
					if (inner_class_pos != -1) {
						bestCallerClassName = bestCallerClassName.substring(0, inner_class_pos);
					}

					ret = bestCallerClassName;
				}
			}
		}

		return ret;
	}

}
