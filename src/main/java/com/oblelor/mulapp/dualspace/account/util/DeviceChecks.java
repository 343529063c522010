package com.oblelor.mulapp.dualspace.account.util;

import android.os.Build;
import android.provider.Settings;

import com.oblelor.mulapp.framework.utils.AppContext;
import com.oblelor.mulapp.framework.utils.FileHashUtils;

public class DeviceChecks {

    public static boolean isX86() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }

    /** A stable id of this device: the MD5 of its ANDROID_ID and model; never null. */
    public static String getMachineId() {
        String androidId = Settings.Secure.getString(AppContext.get().getContentResolver(), Settings.Secure.ANDROID_ID);
        return FileHashUtils.stringMd5(androidId + "|" + Build.MODEL);
    }
}
