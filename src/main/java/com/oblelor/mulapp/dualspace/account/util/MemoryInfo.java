/*
 * Reads the MemTotal line of /proc/meminfo to get total RAM in MB, and also gives it as a short M
 * or G label.
 */
package com.oblelor.mulapp.dualspace.account.util;

import android.text.TextUtils;

import com.oblelor.mulapp.framework.utils.FileUtils;

public class MemoryInfo {
    static final String MEMINFO_PATH = "/proc/meminfo";
    static final String MEM_TOTAL_KEY = "MemTotal:";
    static final String MEM_FREE_KEY = "MemFree:";

    /**
     * 获取总内存（RAM）的大小
     * @return 总内存大小，单位 MB，读取失败时为 0
     */
    public static int getTotalMemoryMb() {
        long totalSize = 0;

        try {
            String totalMem = FileUtils.readMatchingLine(MEMINFO_PATH, MEM_TOTAL_KEY);
            if (!TextUtils.isEmpty(totalMem)) {
                // Takes the text between the colon and kB: "MemTotal:  3848012 kB" gives 3848012.
                // Any parse failure leaves 0.
                totalSize = Long.parseLong(totalMem.substring(totalMem.indexOf(':') + 1, totalMem.indexOf("kB")).trim());
            }

        } catch (Throwable th) {

        }

        // Integer division turns kB into MB: 3848012 / 1024 = 3757.
        return (int)(totalSize / 1024);
    }


    /**
     * 以字符串形式，返回总内存大小
     *
     * 小于 768MB 时直接返回 MB 数（如 512M），
     * 小于 1024MB 时返回 1G，否则返回两位小数的 GB 数（如 1.50G）
     *
     * @return 格式化后的内存大小
     */
    public static String getMemorySizeLabel() {
        int size = getTotalMemoryMb();

        String result;
        if (size < 768)
            result = size + "M";
        else if (size < 1024)
            result = "1G";
        else
            result = String.format("%.2fG", (float) size / 1024);
        return result;
    }
}
