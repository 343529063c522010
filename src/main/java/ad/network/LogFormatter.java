/*
 * Turns a log entry into one text line for the log file, followed by a stack trace when one is
 * given. Both formatters stamp the current time with their own SimpleDateFormat and add the
 * process and thread ids; they differ only in field order and separators. An entry with a null
 * level or an empty tag or message formats to the empty string.
 */
package ad.network;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;

public abstract class LogFormatter
{
    public abstract String format(LogUtil.LogLevel level, String tag, String message, Throwable ex);

    public static class LevelFirstFormatter extends LogFormatter
    {
        /**
         * Timestamp with milliseconds and a numeric zone offset.
         */
        private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSSZ";
        
        private final SimpleDateFormat dateFormat; 
        
        public LevelFirstFormatter()
        {
            this(DEFAULT_PATTERN);
        }
        
        public LevelFirstFormatter(String datePattern)
        {
            // A null or empty pattern falls back to the default; an invalid pattern makes the
            // SimpleDateFormat constructor throw here.
            if (TextUtils.isEmpty(datePattern))
            {
                datePattern = DEFAULT_PATTERN;
            }
            
            this.dateFormat = new SimpleDateFormat(datePattern);
        }
        
        @Override
        public String format(LogUtil.LogLevel level, String tag, String message, Throwable ex)
        {
            String formatted = "";
            
            if (level != null && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message))
            {
                StringBuffer buffer = new StringBuffer();
                // Fields are level, time, pid, tid, tag and message, separated by tabs.
                buffer.append(level.getLevelString()).append("\t");
                buffer.append(dateFormat.format(System.currentTimeMillis())).append("\t");
                buffer.append(Process.myPid()).append("\t");
                buffer.append(Process.myTid()).append("\t");
                buffer.append(tag).append("\t");
                buffer.append(message);
                if (ex != null)
                {
                    // The trace starts on a new line using the platform separator, so one entry
                    // can span several lines.
                    buffer.append(System.getProperty("line.separator"));
                    buffer.append(Log.getStackTraceString(ex));
                }
                
                formatted = buffer.toString();
            }
            
            return formatted;
        }        
    }
    
    public static class TimePrefixFormatter extends LogFormatter
    {
        private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSSZ";
        
        private final SimpleDateFormat dateFormat; 
        
        public TimePrefixFormatter()
        {
            this(DEFAULT_PATTERN);
        }
        
        public TimePrefixFormatter(String datePattern)
        {
            if (TextUtils.isEmpty(datePattern))
            {
                datePattern = DEFAULT_PATTERN;
            }
            
            this.dateFormat = new SimpleDateFormat(datePattern);
        }
        
        @Override
        public String format(LogUtil.LogLevel level, String tag, String message, Throwable ex)
        {
            String formatted = "";
            
            if (level != null && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message))
            {            
                StringBuffer buffer = new StringBuffer();
                // Fields are time, tab, pid-tid/?, tab, level/tag:, tab, message, with the '?'
                // written literally.
                buffer.append(dateFormat.format(System.currentTimeMillis())).append("\t");
                buffer.append(Process.myPid()).append("-");
                buffer.append(Process.myTid()).append("/?").append("\t");
                // The level comes after the time and ids here, while LevelFirstFormatter puts it
                // first.
                buffer.append(level.getLevelString()).append("/");
                buffer.append(tag).append(":").append("\t");
                buffer.append(message);
                if (ex != null)
                {
                    buffer.append(System.getProperty("line.separator"));
                    buffer.append(Log.getStackTraceString(ex));
                }
                
                formatted = buffer.toString();
            }
            
            return formatted;
        }        
    }    
}
