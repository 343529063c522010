package com.oblelor.mulapp.dualspace.account.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import ad.network.Statistics;

/**
 * Reports the install referrer, and the utm_source channel when there is one.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent==null) return;
        String referrer = intent.getStringExtra("referrer");
        if(TextUtils.isEmpty(referrer)) return;
        //报告安装referrer
        Statistics.getInstance().sendNormal( "install_referrer","new_install_referrer", referrer, false);
        //作为查询串解析参数
        Uri uri = Uri.parse("?"+referrer);
        String channel = uri.getQueryParameter("utm_source");
        //报告渠道
        if(!TextUtils.isEmpty(channel)) {
            Statistics.getInstance().sendNormal("install_referrer","new_install_channel", channel, true);
        }
    }
}
