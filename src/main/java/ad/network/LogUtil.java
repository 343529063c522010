package ad.network;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 日志工具类
 */
public final class LogUtil {

    public static final int LEVEL_HIGH = 3;
    public static final int LEVEL_MEDIUM = 2;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_NONE = 0;
    public static String tagPrefix = "";

    /**
     * All output is gated first by this flag, then separately by logcatEnabled and remoteEnabled.
     */
    protected static boolean loggingEnabled = true;

    protected static boolean logcatEnabled = true;

    protected static boolean remoteEnabled = false;

    /**
     * Not read by any method in this class.
     */
    protected static int logMode = LEVEL_NONE;

    private static LogFileWriter logSink = null;

    private static LogFormatter logFormatter = null;

    private static List<LogFilter> listeners = null;

    // Utility class, not instantiable
    private LogUtil() {
        throw new AssertionError();
    }

    /**
     * Remote writes depend on this check on every call, not only when remote output is switched
     * on.
     */
    private static boolean canLogRemote() {
        return PermissionChecker.isGranted();
    }

    /**
     * Low-level logging call.
     *
     * @param level  The priority/type of this log message.
     * @param tag    Used to identify the source of a log message. It usually identifies the class or
     *               activity where the log call occurs.
     * @param msg    The message you would like logged.
     * @param tr     An exception to log.
     */
    private static void log(LogLevel level, String tag, String msg, Throwable tr) {
        if (loggingEnabled) {
            String formatTag;

            // Must run before resolveTag and formatLocation, since both read the caller fields it
            // sets; the frames counted assume the caller reached log through exactly one public
            // wrapper. The lock keeps another thread's call from overwriting the caller fields
            // between capture and use.
            synchronized (LogUtil.class) {
                captureCaller();
                formatTag = resolveTag(tag);
                msg = formatLocation(msg);
            }

            if (logcatEnabled) {
                printToLogcat(level, formatTag, msg, tr);
            }

            if (remoteEnabled) {
                dispatchToSinks(level, formatTag, msg, tr);
            }
        }
    }

    private static String formatLocation(String msg) {
        StringBuffer ss = new StringBuffer();
        // Prefixes every message with the calling method and line, for example
        // "[onCreate:42]hello". A null msg becomes the text "null" here, so the empty-message
        // branches in printToLogcat are reached only for an empty string.
        ss.append("[" + callerMethod + ":" + callerLine + "]");
        ss.append(msg);
        msg = ss.toString();
        return msg;
    }

    private static void captureCaller() {
        // Use the current thread stack trace to obtain the class and method
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

        // Make sure that this class and method are always correctly identified by fetching the
        // appropriate levels above.
        if (stackTrace.length >= 6) {
            // Index 5 skips getStackTrace, captureCaller, log and the public wrapper, landing on
            // the method that called LogUtil. Adding another helper layer in between shifts this
            // by one and mislabels every line.
            callerFile = stackTrace[5].getFileName();
            callerMethod = stackTrace[5].getMethodName();
            callerLine = stackTrace[5].getLineNumber();
        }
    }

    /**
     * Shared static state written on every call; log holds the class lock from capture to use.
     */
    private static String callerFile;
    private static String callerMethod;
    private static int callerLine;

    /**
     * An explicit tag wins; otherwise the caller's file name, then tagPrefix. Returns null when
     * all three are empty.
     */
    private static String resolveTag(String tag) {
        String finalTag = null;
        if (TextUtils.isEmpty(tag)) {
            if (!TextUtils.isEmpty(callerFile)) {
                finalTag = callerFile;
            } else if (!TextUtils.isEmpty(tagPrefix)) {
                finalTag = tagPrefix;
            }
        } else {
            finalTag = tag;
        }
        return finalTag;
    }

    protected static void printToLogcat(LogLevel level, String tag, String msg, Throwable tr) {
        switch (level) {
            case VERBOSE:
                if (tr == null) {
                    Log.v(tag, msg);
                } else {
                    Log.v(tag, msg, tr);
                }
                return;

            case DEBUG:
                if (tr == null) {
                    Log.d(tag, msg);
                } else {
                    Log.d(tag, msg, tr);
                }
                return;

            case INFO:
                if (tr == null) {
                    Log.i(tag, msg);
                } else {
                    Log.i(tag, msg, tr);
                }
                return;

            case WARN:
                if (tr == null) {
                    Log.w(tag, msg);
                } else if (TextUtils.isEmpty(msg)) {
                    Log.w(tag, tr);
                } else {
                    Log.w(tag, msg, tr);
                }
                return;

            case ERROR:
                if (tr == null) {
                    Log.e(tag, msg);
                } else {
                    Log.e(tag, msg, tr);
                }
                return;

            case ASSERT:
                if (null == tr) {
                    Log.wtf(tag, msg);
                } else if (TextUtils.isEmpty(msg)) {
                    Log.wtf(tag, tr);
                } else {
                    Log.wtf(tag, msg, tr);
                }
                return;
            // Any level not listed above is dropped without output.
            default:
                break;
        }
    }

    private static void dispatchToSinks(final LogLevel level, final String tag, final String msg, final Throwable tr) {
        // The sink and formatter are created lazily with defaults only when nothing was set, so
        // setSink and setFormatter must be called before the first remote write to take effect
        // from the start.
        if (canLogRemote()) {
            if (logSink == null) {
                logSink = new LogFileWriter.SizeRollingFileWriter();
            }

            if (logFormatter == null) {
                logFormatter = new LogFormatter.LevelFirstFormatter();
            }

            // A filter returning true from intercepts suppresses the write. The first match stops
            // the loop.
            boolean intercepted = false;
            if (listeners != null) {
                for (LogFilter listener : listeners) {
                    if (listener.intercepts(level, tag, msg)) {
                        intercepted = true;
                        break;
                    }
                }
            }

            if (!intercepted) {
                // The write goes through LogFileAppender, whose ExecutorService is exposed by
                // getExecutor and setExecutor.
                LogFileAppender.append(logSink.getLogPath(), logFormatter.format(level, tag, msg, tr));
            }
        }

    }

    /**
     * 获取LogFileAppender使用的ExecutorService
     *
     * @return LogFileAppender使用的ExecutorService
     */
    public static ExecutorService getExecutor() {
        return LogFileAppender.getExecutor();
    }

    /**
     * 设置LogFileAppender使用的ExecutorService
     *
     * @param executor ExecutorService
     */
    public static void setExecutor(ExecutorService executor) {
        LogFileAppender.setExecutor(executor);
    }

    /**
     * 获取sink的名字，当前是文件名
     *
     * @return 日志写入的名字
     */
    public static String getSinkName() {
        return logSink == null ? null : logSink.getLogPath();
    }

    /**
     * 获取当前日志写入的对象
     *
     * @return 日志写入对象
     */
    public static LogFileWriter getSink() {
        return logSink;
    }

    /**
     * 设置日志写入
     *
     * @param sink 日志写入
     */
    public static void setSink(LogFileWriter sink) {
        LogUtil.logSink = sink;
    }

    /**
     * 用于获取当前日志格式化
     *
     * @return 日志格式化生产器
     */
    public static LogFormatter getFormatter() {
        return logFormatter;
    }

    /**
     * 用于设置日志格式化
     *
     * @param logFormatter 日志格式化工厂
     */
    public static void setFormatter(LogFormatter logFormatter) {
        LogUtil.logFormatter = logFormatter;
    }

    /**
     * 用于添加日志监听器<br>
     * 如果拦截，则不写入到日志文件<br>
     *
     * @param listener 监听器
     * @return true 添加成功, false 添加失败, 已经存在相同的 listener
     */
    public static boolean addListener(LogFilter listener) {
        boolean result = false;
        if (listener != null) {
            if (listeners == null) {
                listeners = new ArrayList<LogFilter>();
            }

            boolean exist = false;
            for (LogFilter l : listeners) {
                // Duplicates are detected by class name, so two different instances of the same
                // filter class cannot both be registered.
                if (listener.getClass().getName().equals(l.getClass().getName())) {
                    exist = true;
                    break;
                }
            }
            result = !exist;
            if (!exist) {
                listeners.add(listener);
            }
        }
        return result;
    }

    public static List<LogFilter> getListeners() {
        return listeners;
    }

    /**
     * 用于移除当前监听
     *
     * @param listener 监听器
     */
    public static void removeListener(LogFilter listener) {
        // Removal uses equals, unlike addListener which compares class names.
        if (listener != null && listeners != null && !listeners.isEmpty() && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * 清楚所有监听
     */
    public static void clearListeners() {
        if (listeners != null && !listeners.isEmpty()) {
            listeners.clear();
        }
    }

    /**
     * To determine if loggin is enabled.
     *
     * @return true if logging is enabled for the application.
     */
    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * Sets whether logging is enabled for the application. Default is 'true'.
     *
     * @param loggingEnabled true to enable logging; false to disable all logging
     */
    public static void setLoggingEnabled(boolean loggingEnabled) {
        LogUtil.loggingEnabled = loggingEnabled;
    }

    /**
     * To determine if logcat is enabled.
     *
     * @return true if logcat is enabled for the application.
     */
    public static boolean isLogcatEnabled() {
        return logcatEnabled;
    }

    /**
     * Sets whether logcat is enabled for the application. Default is 'true'.
     *
     * @param logcatEnabled true to enable logcat output; false to disable logcat writes.
     */
    public static void setLogcatEnabled(boolean logcatEnabled) {
        LogUtil.logcatEnabled = logcatEnabled;
    }

    /**
     * To determine if remote is enabled.
     *
     * @return true if remote is enabled for the application.
     */
    public static boolean isRemoteEnabled() {
        return remoteEnabled;
    }

    /**
     * Sets whether remote is enabled for the application. Default is 'false'.
     *
     * @param remoteEnabled true to enable remote output; false to disable remote writes.
     */
    public static void setRemoteEnabled(boolean remoteEnabled) {
        LogUtil.remoteEnabled = remoteEnabled;
    }

    /**
     * Delegates directly to android.util.Log and bypasses the enabled flags.
     */
    public static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    public static int println(int priority, String tag, String msg) {
        return Log.println(priority, tag, msg);
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    public static String getTagPrefix() {
        return tagPrefix;
    }

    public static void setTagPrefix(String tagPrefix) {
        LogUtil.tagPrefix = tagPrefix;
    }

    /**
     * log.d
     *
     * @param tag  标签
     * @param args 要打印的内容
     */
    public static void debugArgs(String tag, Object... args) {
        // Arguments are joined with " , " here but with "," in errorArgs.
        String msg = TextUtils.join(" , ", args);
        log(LogLevel.DEBUG, tag, msg, null);
    }

    public static void debug(String msg) {
        log(LogLevel.DEBUG, null, msg, null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        log(LogLevel.DEBUG, tag, msg, tr);
    }

    public static void debug(String msg, Throwable tr) {
        log(LogLevel.DEBUG, null, msg, tr);
    }


    public static void errorArgs(String tag, Object... args) {
        String msg = TextUtils.join(",", args);
        log(LogLevel.ERROR, tag, msg, null);
    }

    public static void error(String msg) {
        log(LogLevel.ERROR, null, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        log(LogLevel.ERROR, tag, msg, tr);
    }

    public static void error(String msg, Throwable tr) {
        log(LogLevel.ERROR, null, msg, tr);
    }

    public static void info(String tag, String msg) {
        log(LogLevel.INFO, tag, msg, null);
    }

    public static void info(String msg) {
        log(LogLevel.INFO, null, msg, null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        log(LogLevel.INFO, tag, msg, tr);
    }

    public static void info(String msg, Throwable tr) {
        log(LogLevel.INFO, null, msg, tr);
    }

    public static void verbose(String tag, String msg) {
        log(LogLevel.VERBOSE, tag, msg, null);
    }

    public static void verbose(String msg) {
        log(LogLevel.VERBOSE, null, msg, null);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        log(LogLevel.VERBOSE, tag, msg, tr);
    }

    public static void verbose(String msg, Throwable tr) {
        log(LogLevel.VERBOSE, null, msg, tr);
    }

    public static void warn(Throwable tr) {
        log(LogLevel.WARN, null, null, tr);
    }

    public static void warn(String tag, String msg) {
        log(LogLevel.WARN, tag, msg, null);
    }

    public static void warn(String msg) {
        log(LogLevel.WARN, null, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        log(LogLevel.WARN, tag, msg, tr);
    }

    public static void warn(String msg, Throwable tr) {
        log(LogLevel.WARN, null, msg, tr);
    }

    public static void wtf(Throwable tr) {
        log(LogLevel.ASSERT, null, null, tr);
    }

    public static void wtf(String tag, String msg) {
        log(LogLevel.ASSERT, tag, msg, null);
    }

    public static void wtf(String msg) {
        log(LogLevel.ASSERT, null, msg, null);
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        log(LogLevel.ASSERT, tag, msg, tr);
    }

    public static void wtf(String msg, Throwable tr) {
        log(LogLevel.ASSERT, null, msg, tr);
    }


    /**
     * Enumeration for LogUtil.<br>
     * sync to android.util.Log
     */
    public enum LogLevel {
        VERBOSE(2, "V"),
        DEBUG(3, "D"),
        INFO(4, "I"),
        WARN(5, "W"),
        ERROR(6, "E"),
        ASSERT(7, "A");

        /**
         * These numbers match android.util.Log priorities (VERBOSE 2 to ASSERT 7), so getLevel can
         * be passed to Log.println or isLoggable.
         */
        final int level;//to keep compatible with android.util.Log
        final String levelString;

        /**
         * Never invoked, since every constant uses the two-argument constructor.
         */
        private LogLevel() {
            throw new AssertionError();
        }

        private LogLevel(int level, String levelString) {
            this.level = level;
            this.levelString = levelString;
        }

        public String getLevelString() {
            return levelString;
        }

        public int getLevel() {
            return level;
        }
    }

}
