/*
 * Checks the device readers against this host and against Robolectric shadows. Total memory and
 * the CPU count come from /proc and /sys, the battery percent from a sticky broadcast and the
 * battery current from BatteryManager properties. Other tests cover the CPU description when
 * cpuinfo has an empty field, the process kind taken from the process name, and an ObjectStore
 * write followed by a read.
 */
package com.oblelor.mulapp.dualspace.account.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Process;

import com.oblelor.mulapp.framework.utils.BatteryUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void readersReportThisHost() throws Exception {
        // The first line of /proc/meminfo is MemTotal in kB; removing every non-digit leaves the
        // number, and dividing by 1024 gives MB, so 16384000 kB gives 16000.
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D", "");
        assertEquals(Long.parseLong(memTotal) / 1024, MemoryInfo.getTotalMemoryMb());
        // Counts only entries named cpu plus digits, so entries such as cpufreq or cpuidle are not
        // counted.
        assertEquals(new File("/sys/devices/system/cpu").listFiles((d, n) -> n.matches("cpu\\d+")).length,
                CpuHelper.countCpuCores());

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50);
        app.sendStickyBroadcast(battery);
        // Level 45 on a scale of 50 is 90 percent.
        assertEquals(90, BatteryUtil.getBatteryPercent());
    }

    @Test
    public void batteryCurrentReadsMicroAmpsAsMilliAmpsAndSkipsTheUnsupportedMark() {
        BatteryManager manager = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        Shadows.shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 3000000);
        // 3,000,000 µA divided by 1000 is 3000 mA.
        assertEquals(3000, BatteryUtil.getCurrentNow());
        // An unsupported average falls through to the uevent keys, as a zero one does.
        int fromUevent = BatteryUtil.getCurrentAverage();
        // Integer.MIN_VALUE is what BatteryManager returns for an unsupported property; the value
        // read before this line stands as the uevent result it must match.
        Shadows.shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE, Integer.MIN_VALUE);
        assertEquals(fromUevent, BatteryUtil.getCurrentAverage());
    }

    @Test
    public void aCpuinfoFieldWithNoValueReadsAsEmpty() throws Exception {
        File cpuinfo = new File("target/cpuinfo-no-value");
        // A cpuinfo line with the key and the colon but no value.
        Files.write(cpuinfo.toPath(), "model name\t:\n".getBytes());
        Field path = CpuHelper.class.getDeclaredField("cpuInfoPath");
        path.setAccessible(true);
        // cpuInfoPath is static, so the target is null; the finally block puts /proc/cpuinfo back
        // so later tests read the host file.
        path.set(null, cpuinfo.getPath());
        try {
            // Even with an empty model name, the description starts with the core count in
            // parentheses.
            assertTrue(CpuHelper.getCpuDescription().startsWith("(" + CpuHelper.countCpuCores() + ")"));
        } finally {
            path.set(null, "/proc/cpuinfo");
        }
    }

    @Test
    public void processKindFollowsItsName() {
        // The only process the shadow ActivityManager reports: this package name plus
        // SERVICE_SUFFIX, with this test's pid.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ProcessInfo.SERVICE_SUFFIX, Process.myPid(), null);
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(new ArrayList<>(Collections.singletonList(info)));
        // The flag is cleared before init so the result comes from the process list;
        // serviceProcess is reset after the asserts because these statics outlive the test.
        ProcessInfo.mainProcess = false;
        ProcessInfo.init(app);
        assertTrue(ProcessInfo.isServiceProcess());
        assertEquals("service_application", ProcessInfo.getApplicationName());
        ProcessInfo.serviceProcess = false;
    }

    @Test
    public void objectStoreReadsBackWhatItWrote() {
        // List equality compares the elements in order, so any List read back holding the same
        // single string passes.
        ArrayList<String> list = new ArrayList<>(Collections.singletonList("com.example"));
        ObjectStore.writeObject(app, "apps", list);
        assertEquals(list, ObjectStore.readObject(app, "apps"));
    }
}
