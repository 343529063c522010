package com.oblelor.mulapp.dualspace.account;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.oblelor.mulapp.dualspace.account";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "dualspace";
    public static final int VERSION_CODE = 69;
    public static final String VERSION_NAME = "3.0.6";
    public static final String ENCODED_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlm5baaAkiTCZiK";
}
