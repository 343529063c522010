/*
 * Per-entry rules that decide whether a log entry is kept out of the log file, each judging the
 * entry's level, tag and message. Three rules are provided: a minimum level, an exact tag, and a
 * required keyword.
 */
package ad.network;

import android.text.TextUtils;

import java.security.InvalidParameterException;

/**
 * A filter returns true from intercepts to keep the entry out of the log file.
 */
public abstract class LogFilter
{
    public static class MinLevelFilter extends LogFilter
    {
        private LogUtil.LogLevel minLevel = null;
        
        public MinLevelFilter(LogUtil.LogLevel minLevel)
        {
            if (minLevel == null)
            {
                throw new InvalidParameterException("level is null or not valid.");
            }

            this.minLevel = minLevel;
        }

        @Override
        public boolean intercepts(LogUtil.LogLevel level, String tag, String message)
        {
            // Compares numeric levels: with a minimum of 4, an entry at 3 is intercepted and one
            // at 4 passes.
            return level.getLevel() < minLevel.getLevel();
        }
    }
    
    public static class TagFilter extends LogFilter
    {
        private String tag = null;
        
        public TagFilter(String tag)
        {
            this.tag = tag;
        }

        @Override
        public boolean intercepts(LogUtil.LogLevel level, String tag, String message)
        {
            // An empty configured tag lets every entry through; otherwise only an exactly equal
            // tag passes.
            return !TextUtils.isEmpty(this.tag) && !this.tag.equals(tag);
        }
    }
    
    public static class KeywordExcludeFilter extends LogFilter
    {
        private String keyword = null;
        
        public KeywordExcludeFilter(String keyword)
        {
            this.keyword = keyword;
        }

        @Override
        public boolean intercepts(LogUtil.LogLevel level, String tag, String message)
        {
            // Entries with no level, tag or message are always intercepted.
            if (level == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(message))
            {
                return true;
            }
            
            // Complete entries pass only when the keyword appears in the tag or the message; an
            // empty keyword lets every complete entry pass.
            return !TextUtils.isEmpty(keyword) && !tag.contains(keyword) && !message.contains(keyword);
        }
    }
    
    public abstract boolean intercepts(LogUtil.LogLevel level, String tag, String message);
}
