package com.oblelor.mulapp.framework.utils;

public class DeviceUtil {

    /** No device here needs the special-case icon padding. */
    public static boolean isSpecialDevice() {
        return false;
    }
}
