/*
 * A static front for the Umeng SDK. init configures the SDK from the UMENG_APPKEY and
 * UMENG_CHANNEL values read through PrefsStore.getMetaData, and the other methods forward
 * lifecycle and event calls to MobclickAgent. init must run first, and it throws when the app key
 * is missing.
 */
package com.oblelor.muladapter.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.app.config.util.PrefsStore;
import com.oblelor.muladapter.log.LogHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class UmengHelper {
    public static void init(Context context) {
        LogHelper.debug("multi" , "umeng init");
        String appKey = getAppKey(context);
        String channel = PrefsStore.getMetaData(context,"UMENG_CHANNEL");
        LogHelper.debug("multi" , "appkey : " + appKey + " , channel : " + channel);
        // Only the app key is checked, so the channel passed here may be empty or null.
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Lets the SDK record uncaught exceptions.
        MobclickAgent.setCatchUncaughtExceptions(true);
        UMConfigure.setLogEnabled(false);
    }

    public static void onResume(Context context){
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context){
        MobclickAgent.onPause(context);
    }

    public static void onEvent(Context context , String id){
        MobclickAgent.onEvent(context, id);
    }

    private static String getAppKey(Context context) {
        String key = PrefsStore.getMetaData(context,"UMENG_APPKEY");
        // A null or empty key throws, so init fails at once rather than configuring the SDK with
        // no key.
        if (TextUtils.isEmpty(key)) {
            throw new AndroidRuntimeException("UMENG_APPKEY is empty");
        }
        return key;
    }
}
