package com.oblelor.mulapp.dualspace.account.util;

import android.os.Environment;

import java.io.File;

/**
 * Absolute folders on external storage, named as AppEnv.StoragePaths names them.
 */
public class StoragePaths {
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "dualspace";
    public static final String APP_DIR = ROOT_DIR;
    public static final String PRIMARY_DIR = ROOT_DIR;
    public static final String APK_DIR = ROOT_DIR + File.separator + "apk";
}
