package com.oblelor.mulapp.dualspace.account.util;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

    /** Bytes free on the volume holding path (or its nearest existing parent); 0 on error. */
    public static long getAvailableBytes(String path) {
        try {
            java.io.File file = new java.io.File(path);
            while (file != null && !file.exists()) {
                file = file.getParentFile();
            }
            return file == null ? 0L : new StatFs(file.getPath()).getAvailableBytes();
        } catch (Throwable t) {
            return 0L;
        }
    }

    /** Total bytes of the external storage; 0 on error. */
    public static long getStorageSize() {
        try {
            return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
        } catch (Throwable t) {
            return 0L;
        }
    }
}
