/*
 * Wraps android.util.Log so that each message is gated by Log.isLoggable and prefixed with the
 * caller's class, method and line, all read from the current thread's stack trace. Each public
 * method runs the same steps: the isLoggable check, then buildCallerPrefix, then a tag choice
 * through useGivenTag, then the matching Log call. The stack helpers read fixed frame indexes.
 * They must therefore be reached directly from a public logging method, and adding a call layer
 * would shift which frame they report.
 */
package com.oblelor.muladapter.log;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.Locale;

public class LogHelper {

    /**
     * Log.isLoggable passes only INFO and above by default. Debug and verbose output appear only
     * after the tag's level is raised through its system property.
     */
    private static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }


    public static void debug(String tag, String msg) {
        if (isLoggable(tag, Log.DEBUG)) {
            String prefix = buildCallerPrefix();
            tag = useGivenTag() ? tag : getCallerClassName();
            Log.d(tag, prefix + msg);
        }
    }

    public static void verbose(String tag , String msg){
        if (isLoggable(tag, Log.VERBOSE)) {
            String prefix = buildCallerPrefix();
            tag = useGivenTag() ? tag : getCallerClassName();
            Log.v(tag, prefix + msg);
        }
    }

    public static void error(String tag, String msg) {
        if (isLoggable(tag, Log.ERROR)) {
            String prefix = buildCallerPrefix();
            tag = useGivenTag() ? tag : getCallerClassName();
            Log.e(tag, prefix + msg);
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        if (isLoggable(tag, Log.ERROR)) {
            String prefix = buildCallerPrefix();
            tag = useGivenTag() ? tag : getCallerClassName();
            // Passing the throwable makes Log append its stack trace after the message.
            Log.e(tag, prefix + msg, t);
        }
    }

    // The caller's tag is always used instead of the calling class name
    private static boolean useGivenTag() {
        return true;
    }

    /**
     * Builds prefix for logging (it includes method name and line number)
     */
    @SuppressLint("DefaultLocale")
    private static String buildCallerPrefix() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements != null && elements.length >= 4) {
            String methodName = elements[4].getMethodName();
            int lineNumber = elements[4].getLineNumber();
            return String.format(Locale.CHINESE, "%s.%s : %d ---> ", getOuterCallerClassName(), methodName, lineNumber);
        }
        return null;
    }

    private static String getCallerClassName() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements != null && elements.length >= 4) {
            // This helper is called straight from a public logging method, so index 4 is again the
            // logging caller.
            String className = elements[4].getClassName();
            if (className != null) {
                // Strips the package and then any nested or anonymous class suffix, so
                // com.a.b.Foo$1 becomes Foo.
                int start = className.lastIndexOf(".");
                if (start != -1) {
                    className = className.substring(start + 1);
                }
                int innerIndex = className.indexOf('$');
                if (innerIndex != -1) {
                    className = className.substring(0, innerIndex);
                }
            }
            return className;
        }
        return null;
    }

    private static String getOuterCallerClassName() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements != null && elements.length >= 4) {
            // This helper is reached one call deeper, through buildCallerPrefix, so index 5 is the
            // same caller frame that index 4 is in the other helpers.
            String className = elements[5].getClassName();
            if (className != null) {
                int start = className.lastIndexOf(".");
                if (start != -1) {
                    className = className.substring(start + 1);
                }
                int innerIndex = className.indexOf('$');
                if (innerIndex != -1) {
                    className = className.substring(0, innerIndex);
                }
            }
            return className;
        }
        return null;
    }
}
