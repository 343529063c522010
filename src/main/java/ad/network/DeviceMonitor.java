/*
 * Reads device health figures from Linux sysfs and procfs files and from the telephony
 * SignalStrength object: CPU temperature, CPU load, battery current, per-core activity, and signal
 * level and dBm. Each public method probes a fixed list of candidate paths or hidden methods. Each
 * one catches its failures and returns 0, -1 or null instead of throwing. Only getCpuLoad keeps
 * state: the static busy and idle counters from its previous call. Its result therefore covers the
 * interval since the last call, and all callers share one baseline.
 */
package ad.network;

import android.telephony.SignalStrength;

import com.oblelor.mulapp.framework.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;

public class DeviceMonitor
{
	public static final String THERMAL_ZONE_NAME = "thermal_zone";
	public static final String TYPE_FILE_NAME = "type";
	public static final String TEMP_FILE_NAME = "temp";
	
	public static final String CPU_TYPE = "cpu";
	
	private static final String STAT_FILE = "/proc/stat";	
	public static final String TAG = DeviceMonitor.class.getSimpleName() + ":alger";	
	
	/**
	 * Busy and idle jiffy totals seen by the previous getCpuLoad call; both start at 0, so the
	 * first call measures the whole time since boot.
	 */
	private static long lastTotal = 0L;
	private static long lastIdle = 0L;
	
	/**
	 * Only the first of the two roots that exists is searched; the second is consulted only when
	 * the first is missing, and 0 means no usable reading.
	 */
	public static float getCpuTemperature()
	{
		String[] possibleDirs = {"/sys/class/thermal/",
				"/sys/devices/virtual/thermal/"};
				
		for (int i = 0; i < possibleDirs.length; i++)
		{
			File dir = new File(possibleDirs[i]);
			
			if (dir.exists() && dir.isDirectory())
			{
				return readZoneTemperature(dir);
			}
		}
		
		return 0f;
	}
	
	private static float readZoneTemperature(File thermalRoot)
	{
		File[] zones = thermalRoot.listFiles(new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String filename)
			{
				return filename.contains(THERMAL_ZONE_NAME);
			}
		});
		
		if (zones == null || zones.length == 0)
		{
			return 0f;
		}
		
		// The first zone whose type text contains "cpu", in any case, decides the result; the
		// break below stops the search even when that zone's temp value is rejected.
		for (File file : zones)
		{
			File typeFile = new File(file, TYPE_FILE_NAME);
			
			if (!typeFile.exists())
			{
				continue;
			}
			
			String type = FileUtils.readText(typeFile);
			if (type.toLowerCase().contains(CPU_TYPE))
			{
				String temperature = FileUtils.readFirstLine(new File(file, TEMP_FILE_NAME));
				// Only plain digit strings are parsed, so a sign, a decimal point or other text
				// leads to 0.
				if (temperature.matches("^\\d+$"))
				{
					try
					{
						// For example, 45 is returned as is, and 45678 becomes 45 by integer
						// division. Values of 1, or of 100 to 1000, match neither range and fall
						// through to 0.
						int parsedTemp = Integer.parseInt(temperature);
						
						// Values in millidegrees are converted to whole degrees Celsius
						if (parsedTemp > 1 && parsedTemp < 100)
						{
							return parsedTemp;
						} 
						else if (parsedTemp > 1000 && parsedTemp < 100000)
						{
							return parsedTemp / 1000;
						}
					}
					catch(Throwable t)
					{
						// Too large to parse; fall back to 0
					}
				}
				
				break;
			}
		}
		
		return 0f;
	}
	
	/**
	 * Returns the busy share of CPU time since the previous call as a fraction from 0 to 1, or -1
	 * on any read or parse failure.
	 */
	public static float getCpuLoad()
	{
		BufferedReader reader = null;
		
		try
		{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(STAT_FILE)));
			String line = reader.readLine();
			// The first line of /proc/stat reads "cpu user nice system idle iowait irq softirq
			// ...", so parts[4] is idle and fields 1–3 and 5–7 are summed as busy time.
			String[] parts = line.split("\\s+");
			
			long cpuIdle = Long.parseLong(parts[4]);
			long cpuTotal = Long.parseLong(parts[1]) + Long.parseLong(parts[2]) 
					+ Long.parseLong(parts[3]) + Long.parseLong(parts[5])
					+ Long.parseLong(parts[6]) + Long.parseLong(parts[7]);
			
			// Busy delta over busy-plus-idle delta: with last values 1000 busy and 3000 idle and
			// now 1300 and 3700, the result is 300 / (300 + 700) = 0.3.
			float loadAvg = (cpuTotal - lastTotal) * 1f / ((cpuTotal - lastTotal) + (cpuIdle - lastIdle));
			LogUtil.debugArgs(TAG, "loadAvg", loadAvg, cpuTotal, lastTotal, cpuIdle, lastIdle);
			
			// The counters are saved only after a successful read, so a failed call leaves the
			// baseline unchanged.
			lastTotal = cpuTotal;
			lastIdle = cpuIdle;
			
			return loadAvg;
		}
		catch(Throwable t)
		{
			LogUtil.errorArgs(TAG, t.getMessage());
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch(Throwable t)
				{
					LogUtil.errorArgs(TAG, t.getMessage());
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Parses the file's first line as a long; returns null when the file can't be opened or the
	 * line isn't a valid number.
	 */
	private static Long readLongFromFile(File file)
	{
		Long number = null;
		BufferedReader reader = null;
		
		try
		{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			number = Long.parseLong(reader.readLine());
		}
		catch(Throwable t)
		{
			LogUtil.debugArgs(TAG, t.toString());
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch(Throwable t)
				{
					CrashReporter.report(t);
				}
			}
		}
		
		return number;
	}
	
	/**
	 * Returns the raw value of the first candidate file that exists, or null when none exists or
	 * its content doesn't parse; later candidates are not tried after a parse failure.
	 */
	public static Long getBatteryCurrent()
	{
		String[] possibleFiles = {"/sys/class/power_supply/battery/batt_current",
				"/sys/class/power_supply/battery/batt_current",
				"/sys/class/power_supply/battery/current_now",
				"/sys/class/power_supply/battery/batt_chg_current",
				"/sys/class/power_supply/battery/charger_current",
				"/sys/class/power_supply/max17042-0/current_now"
				};
		
		for (int i = 0; i < possibleFiles.length; i++)
		{
			File file = new File(possibleFiles[i]);
			
			if (file.exists())
			{
				Long current = readLongFromFile(file);
				LogUtil.debugArgs(TAG, possibleFiles[i], current);
				return current;
			}
		}
			    
		return null;
	}
	
	/**
	 * Returns {active, total} for cpu0 to cpu15: a core counts toward total when its directory
	 * exists, and as active when its current frequency reads as a positive number.
	 */
	public static int[] getCpuCoreStatus()
	{
		int activeCores = 0;
		int totalCores = 0;
		
		for (int i = 0; i < 16; i++)
		{
			File dir = new File("/sys/devices/system/cpu/cpu" + i);
			
			if (dir.exists())
			{
				totalCores++;
				File file = new File("sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq");
				if (file.exists())
				{
					Long freq = readLongFromFile(file);
					if (freq != null && freq > 0)
					{
						activeCores++;
					}
				}
			}
		}
				
	    return new int[] {activeCores, totalCores};
	}

	public static int getSignalLevel(SignalStrength ss)
	{
		int level = 0;
		try
		{
			// getLevel is called by reflection; any failure, such as a missing method or a
			// non-Integer result, is reported and gives 0.
			level = (Integer) SignalStrength.class.getDeclaredMethod("getLevel").invoke(ss);
			LogUtil.debugArgs(TAG, "level", level);
		}
		catch(Throwable t)
		{
			CrashReporter.report(t);
			level = 0;
		}
    
		return level;
	}
public static int getSignalDbm(SignalStrength ss)
{
    int dbm = 0;
    try
    {
    	dbm = (Integer) SignalStrength.class.getDeclaredMethod("getDbm").invoke(ss);
        LogUtil.debugArgs(TAG, "dbm", dbm);
    
        // Positive readings are clamped to 0, so callers see only 0 or negative dBm.
        if (dbm > 0)
        {
        	dbm = 0;
        }
    }
    catch(Throwable t)
    {
    	CrashReporter.report(t);
    	dbm = 0;
    }
    
    return dbm;
}
}
