/*
 * Represents one statistics item (an action, a type and an optional extra) and turns it into a
 * stats URL whose query adds app, device and locale fields. It sends that URL with a blocking HTTP
 * call. Statistics queues these items and calls send from its worker thread. When notifyOnResult
 * is set, the outcome is written to preferences so callers can check it later and avoid a repeat
 * report.
 */
package ad.network;

import android.os.Build;
import android.text.TextUtils;

import com.oblelor.mulapp.dualspace.account.base.AppEnv;
import com.oblelor.mulapp.dualspace.account.util.DeviceChecks;
import com.oblelor.mulapp.dualspace.account.util.pref.PrefHelper;
import com.oblelor.mulapp.framework.utils.DateUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 普通上报统计项
 */
public class NormalType extends BaseType {
    private static final String LOG_TAG = "NormalType";
    private static final String ENCODING = "UTF-8";

    private String action; //事件
    private String type;
    private String extra;
    /**
     * When true, saveSendResult stores the outcome of each send in preferences; when false,
     * nothing is stored.
     */
    private boolean notifyOnResult;

    public NormalType(String action, String type, boolean notifyOnResult) {
        this.action = action;
        this.type = type;
        this.notifyOnResult = notifyOnResult;
    }

    public NormalType(String action, String type, String extra, boolean notifyOnResult) {
        this.action = action;
        this.type = type;
        this.extra = extra;
        this.notifyOnResult = notifyOnResult;
    }

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Keys are appended in a fixed order and each value is URL-encoded as UTF-8. ex1 is added only
     * for a non-empty extra, so an item built with the three-argument constructor has no ex1. If
     * the encoding is rejected, the exception is reported and null is returned.
     */
    private String buildQuery() {
        String query = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("action=").append(URLEncoder.encode(action, ENCODING));
            builder.append("&appver=").append(URLEncoder.encode("10008", ENCODING));
            builder.append("&brand=").append(URLEncoder.encode(Build.BRAND, ENCODING));
            builder.append("&channel=").append(URLEncoder.encode("dualspace", ENCODING));
            builder.append("&mid=").append(URLEncoder.encode(DeviceChecks.getMachineId(), ENCODING));
            builder.append("&model=").append(URLEncoder.encode(Build.MODEL, ENCODING));
            builder.append("&os=").append(URLEncoder.encode(Build.VERSION.RELEASE, ENCODING));
            builder.append("&sdk_int=").append(URLEncoder.encode(Build.VERSION.SDK_INT + "", ENCODING));
            builder.append("&type=").append(URLEncoder.encode(type, ENCODING));
            builder.append("&area=").append(URLEncoder.encode("apse", ENCODING));
            builder.append("&lang=").append(URLEncoder.encode(AppEnv.languageCode, ENCODING));
            builder.append("&user_country=").append(URLEncoder.encode(AppEnv.countryCode, ENCODING));
            if (!TextUtils.isEmpty(extra)) {
                builder.append("&ex1=").append(URLEncoder.encode(extra, ENCODING));
            }
            query = builder.toString();
        } catch (UnsupportedEncodingException ex) {
            CrashReporter.report(ex);
        }
        return query;
    }

    @Override
    public String getUrl() {
        String result = AppSettings.getStatsUrl() + "?" + buildQuery();
        LogUtil.info(LOG_TAG, "NormalType url :" + result);
        return result;
    }

    @Override
    public boolean send() {
        String url = getUrl();

        // execute runs on the calling thread, so send blocks until a response arrives or an
        // IOException is thrown.
        HttpRequest request = new HttpRequest.Builder().url(url).build();
        HttpResponse response = null;
        try {
            response = ApiClient.getHttpClient().newCall(request).execute();
            // Only the body stream is closed; its content is never read.
            response.body().byteStream().close();
        } catch (IOException e) {
            CrashReporter.report(e);
        }
        // An IOException leaves response null, so the send counts as failed and Statistics keeps
        // the item queued.
        boolean succeed = response != null && response.isSuccessful();
        saveSendResult(succeed);
        return succeed;
    }

    /**
     * 记录上传结果，方便避免短期内重复上传日志
     *
     * @param succeed 上报是否成功
     */
    private void saveSendResult(boolean succeed) {
        if (notifyOnResult) {
            // For service_alive, extra is parsed with the yyyy-MM-dd pattern. On success its time
            // becomes the success timestamp and the failure timestamp is reset to 0. On failure
            // the date becomes the failure timestamp and the success timestamp is left as it was.
            if (TextUtils.equals(Statistics.ServiceAliveEvents.serviceAlive, type)) { // service_alive
                if (succeed) {
                    PrefHelper.putLong("sp_report_daily_notify_succ_timestamp", DateUtils.parse(extra, "yyyy-MM-dd").getTime());
                    PrefHelper.putLong("sp_report_daily_notify_failed_timestamp", 0L);
                } else {
                    PrefHelper.putLong("sp_report_daily_notify_failed_timestamp", DateUtils.parse(extra, "yyyy-MM-dd").getTime());
                }
            } else {
                // Other types store one boolean per action. For example, action app_open writes
                // sp_cache_report_prefix_app_open, and each later send overwrites the earlier
                // result.
                PrefHelper.putBoolean("sp_cache_report_prefix_" + action, succeed);
            }
        }
    }
}
