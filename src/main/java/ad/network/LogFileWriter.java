/*
 * Decides which file log output should go to and leaves the writing itself to callers. getLogPath
 * is a template method: when needsNewFile reports the current file unusable, it asks
 * resolveLogPath for a new path and passes the new and old paths to onPathChanged. It then caches
 * the path in currentPath. Each resolveLogPath sets the shared currentFile that needsNewFile later
 * checks, so the two must agree on it. Three policies are provided: size-capped rotating files
 * remembered across restarts in preferences, one file per calendar day, and one fixed file.
 */
package ad.network;

import android.os.Environment;
import android.text.TextUtils;

import com.oblelor.mulapp.dualspace.account.util.ProcessInfo;
import com.oblelor.mulapp.dualspace.account.util.pref.PrefHelper;
import com.oblelor.mulapp.framework.utils.AppContext;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public abstract class LogFileWriter
{
    protected static final String LOG_SUBDIR = "/dualspace/log";
    protected static final String DEFAULT_PREFIX = "dualspace";
    protected static final String DEFAULT_SUFFIX = ".log";
    protected static final int MAX_FILE_SIZE = 2 * 1024 * 1024;
    protected static final int MAX_FILE_COUNT = 5;

    protected String currentPath = null;

    /**
     * Read once per instance; logDir below is built from it, which works because field
     * initializers run in declaration order.
     */
    protected String externalDir = Environment.getExternalStorageDirectory().getPath();

    protected String logDir = externalDir + LOG_SUBDIR;

    protected File currentFile = null;
    protected String namePrefix = DEFAULT_PREFIX;
    protected String nameSuffix = DEFAULT_SUFFIX;
    
    
    public LogFileWriter()
    {
        
    }
    
    /**
     * Null or empty arguments keep the defaults, so only non-empty values override the prefix and
     * suffix.
     */
    public LogFileWriter(String namePrefix, String nameSuffix)
    {
        if (!TextUtils.isEmpty(namePrefix))
        {
            this.namePrefix = namePrefix;
        }
        
        if (!TextUtils.isEmpty(nameSuffix))
        {
            this.nameSuffix = nameSuffix;
        }
    }

    public LogFileWriter(String logDir, String namePrefix, String nameSuffix)
    {
        if (!TextUtils.isEmpty(logDir))
        {
            this.logDir = logDir;
        }
        
        if (!TextUtils.isEmpty(namePrefix))
        {
            this.namePrefix = namePrefix;
        }
        
        if (!TextUtils.isEmpty(nameSuffix))
        {
            this.nameSuffix = nameSuffix;
        }
    }

    /**
     * On the first call currentFile is null, so every subclass resolves a path and oldPath is
     * null. The result is null whenever resolveLogPath returns null.
     */
    public final String getLogPath()
    {
        if (needsNewFile())
        {
            String newPath = resolveLogPath();
            onPathChanged(newPath, currentPath);
            currentPath = newPath;
        }
        
        return currentPath;
    }
    
    
    /**
     * Takes the text after the last ':' or, if there is none, after the last '.': "a.b.app:remote"
     * gives "remote" and "a.b.app" gives "app". Returns null when the name is empty or has neither
     * separator.
     */
    public final String getProcessName()
    {
        String processName = null;
        String processNameWithPath = ProcessInfo.getCurrentProcessName(AppContext.get());
        
        if (!TextUtils.isEmpty(processNameWithPath))
        {
            int index = processNameWithPath.lastIndexOf(":");
            if (index == -1)
            {
                index = processNameWithPath.lastIndexOf(".");
            }
            
            if (index != -1)
            {
                processName = processNameWithPath.substring(index + 1);
            }
        }
        
        return processName;
    }

    
    /**
     * Must set currentFile to the chosen file and return its absolute path, or return null when no
     * path can be built.
     */
    public abstract String resolveLogPath();
    
    public abstract void onPathChanged(String newPath, String oldPath);
    
    /**
     * True when getLogPath should resolve a new path instead of returning the cached one.
     */
    public abstract Boolean needsNewFile();

    
    /**
     * Rolls to a new timestamped file once the current one reaches maxSize bytes, and keeps the
     * last file name in preferences so a restarted process can go on appending to it. After each
     * new file it prunes the directory to maxFiles.
     */
    public static class SizeRollingFileWriter extends LogFileWriter
    {
        /**
         * The default cap is 2 * 1024 * 1024 = 2,097,152 bytes.
         */
        private int maxSize = MAX_FILE_SIZE;
        private int maxFiles = MAX_FILE_COUNT;
        
        public SizeRollingFileWriter()
        {
            
        }
        
        public SizeRollingFileWriter(String namePrefix, String nameSuffix, int maxFileSize)
        {
            super(namePrefix, nameSuffix);
            this.maxSize = maxFileSize;
        }
        
        public SizeRollingFileWriter(String logDir, String namePrefix, String nameSuffix, int maxFileSize)
        {
            super(logDir, namePrefix, nameSuffix);
            this.maxSize = maxFileSize;
        }

        @Override
        public String resolveLogPath()
        {
            String path = null;
            
            if (!TextUtils.isEmpty(logDir))
            {
                File dir = new File(logDir);
                if (!dir.exists())
                {
                    dir.mkdirs();
                }
                
                // A restored file is returned at once, without building a new name, writing
                // preferences or pruning.
                if (restoreLastFile(dir))
                {
                    path = currentFile.getAbsolutePath();
                    return path;
                }
                
                Date now = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                String formattedNow = sdf.format(now);

                // Builds prefix-[process-]yyyy-MM-dd-HH-mm-ss plus suffix, such as
                // "dualspace-remote-" followed by the timestamp and ".log"; the process part is
                // dropped when getProcessName returns null.
                String processName = getProcessName();
                StringBuffer buffer = new StringBuffer();
                buffer.append(namePrefix).append("-");
                if (!TextUtils.isEmpty(processName))
                {
                    buffer.append(processName).append("-");
                }
                buffer.append(formattedNow).
                       append(nameSuffix);
                    
                currentFile = new File(dir, buffer.toString());
                
                if (!currentFile.exists())
                {
                    try
                    {
                        // A creation failure is only reported; the path is still returned.
                        currentFile.createNewFile();
                    }
                    catch(IOException e)
                    {
                        CrashReporter.report(e);
                    }
                }
                
                // Recorded so restoreLastFile can pick this file up after a restart.
                PrefHelper.putString("shared_key_last_log_filename", buffer.toString());
                pruneOldFiles(dir);
                
                path = currentFile.getAbsolutePath();
            }
            
            return path;
        }

        @Override
        public Boolean needsNewFile()
        {            
            // Also true once the file is deleted or has grown to maxSize or more, such as
            // 2,097,152 bytes with the default cap.
            return currentFile == null || !currentFile.exists() || currentFile.length() >= maxSize;
        }

        @Override
        public void onPathChanged(String newPath, String oldPath)
        {
            // Do nothing
        }
        
        /**
         * Points currentFile at the remembered name and reports whether it is still usable; when
         * it is not, currentFile keeps that name until resolveLogPath replaces it.
         */
        private boolean restoreLastFile(File dir)
        {
            boolean restored = false;
            String lastFileName = PrefHelper.getString("shared_key_last_log_filename", "");
            
            if (!TextUtils.isEmpty(lastFileName))
            {
                currentFile = new File(dir, lastFileName);
                // Reuse the last file while it exists and is below the size limit
                restored = !needsNewFile();
            }
            
            return restored;
        }
        
        /**
         * Lists every entry in the directory, whatever its prefix, and deletes the oldest when
         * there are more than maxFiles.
         */
        private void pruneOldFiles(File dir)
        {
            if (dir.list() != null)
            {
                // Arrays.asList gives a fixed-size view of the array, which Collections.sort can
                // reorder in place.
                List<String> files = Arrays.asList(dir.list());

                if (files.size() > maxFiles)
                {
                    Collections.sort(files, new Comparator<String>()
                    {
                        @Override
                        public int compare(String lhs, String rhs)
                        {
                            return compareByTimestamp(lhs, rhs);
                        }
                        
                        public int compareByTimestamp(String lhs, String rhs)
                        {
                            int cmp = 1;
                            
                            // The timestamp is 19 characters and ".log" is 4, giving 23; if either
                            // name is shorter than 23, the result is 1 and the pair is not ordered
                            // by time.
                            if (lhs.length() >= 23 && rhs.length() >= 23)
                            {
                                // The last 23 characters hold the timestamp followed by the suffix
                                cmp = lhs.substring(lhs.length() - 23).compareTo(rhs.substring(rhs.length() - 23));
                            } 
                            
                            return cmp;
                        }
                    });
                    
                    // Oldest files come first after sorting; keep the newest maxFiles
                    for (int i = files.size() - 1 - maxFiles; i >= 0; i--)
                    {
                        // With 8 files and maxFiles 5, i starts at 8 - 1 - 5 = 2 and deletes
                        // indices 2, 1 and 0, leaving 5; the results of delete are ignored.
                        new File(dir, files.get(i)).delete();
                    }
                }

            }            
        }
    }
    
    /**
     * Names the file prefix-yyyy-MM-dd plus suffix, using the date at resolution time. Since
     * needsNewFile checks only that the file exists, a new date is used only once that file is
     * gone or in a new instance.
     */
    public static class DailyLogWriter extends LogFileWriter
    {
        public DailyLogWriter()
        {
            
        }
        
        public DailyLogWriter(String namePrefix, String nameSuffix)
        {
            super(namePrefix, nameSuffix);
        }

        public DailyLogWriter(String logDir, String namePrefix, String nameSuffix)
        {
            super(logDir, namePrefix, nameSuffix);
        }

        @Override
        public String resolveLogPath()
        {
            String path = null;
            
            if (!TextUtils.isEmpty(logDir))
            {
                File dir = new File(logDir);
                if (!dir.exists())
                {
                    dir.mkdirs();
                }
                
                Date now = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String formattedNow = sdf.format(now);
                
                StringBuffer buffer = new StringBuffer().
                        append(namePrefix).append("-").
                        append(formattedNow).
                        append(nameSuffix);
                currentFile = new File(dir, buffer.toString());
                
                if (!currentFile.exists())
                {
                    try
                    {
                        currentFile.createNewFile();
                    }
                    catch(IOException e)
                    {
                        CrashReporter.report(e);
                    }
                }
                
                path = currentFile.getAbsolutePath();
            }
            
            return path;
        }

        @Override
        public Boolean needsNewFile()
        {
            return currentFile == null || !currentFile.exists();
        }

        @Override
        public void onPathChanged(String newPath, String oldPath)
        {
            // Do nothing
        }
    }
    
    /**
     * Always uses the one file prefix + suffix in logDir, "dualspace.log" by default, and
     * recreates it if it was deleted.
     */
    public static class SingleLogWriter extends LogFileWriter
    {
        public SingleLogWriter()
        {
            
        }
        
        public SingleLogWriter(String namePrefix, String nameSuffix)
        {
            super(namePrefix, nameSuffix);
        }

        public SingleLogWriter(String logDir, String namePrefix, String nameSuffix)
        {
            super(logDir, namePrefix, nameSuffix);
        }

        @Override
        public String resolveLogPath()
        {
            String path = null;
            
            if (!TextUtils.isEmpty(logDir))
            {
                File dir = new File(logDir);
                if (!dir.exists())
                {
                    dir.mkdirs();
                }
                
                currentFile = new File(dir, namePrefix + nameSuffix);
                
                if (!currentFile.exists())
                {
                    try
                    {
                        currentFile.createNewFile();
                    }
                    catch(IOException e)
                    {
                        CrashReporter.report(e);
                    }
                }
                
                path = currentFile.getAbsolutePath();
            }
            
            return path;
        }

        @Override
        public Boolean needsNewFile()
        {
            return currentFile == null || !currentFile.exists();
        }

        @Override
        public void onPathChanged(String newPath, String oldPath)
        {
            // Do nothing
        }
    }
}
