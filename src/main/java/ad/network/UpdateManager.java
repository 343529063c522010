/*
 * Singleton holding update-prompt state. needUpdate() parses the config stored by
 * UpdateConfigCallback into updateInfo and updateUrl. getUpdateInfo() hands the text to the
 * dialog, and openStore() uses the URL. Because only needUpdate() fills both fields, it must run
 * before the other two for them to reflect stored config; until then updateInfo is empty and
 * updateUrl is null. UpdateConfigCallback saves a server reply only when it names a version code
 * above this build's.
 */
package ad.network;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.oblelor.mulapp.dualspace.account.BuildConfig;
import com.oblelor.mulapp.dualspace.account.application.SuperBoostApplication;
import com.oblelor.mulapp.dualspace.account.util.StoreLauncher;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
    private static volatile UpdateManager instance = null;

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    private String updateInfo = "";
    /**
     * null or empty sends openStore() to the store-package fallback below.
     */
    private String updateUrl;

    public void openStore() {
        Context ctx = SuperBoostApplication.getInstance();
        String pkgName = ctx.getPackageName();
        // A non-empty url from the stored config takes priority over the built-in store links.
        if (!TextUtils.isEmpty(updateUrl)) {
            StoreLauncher.openStoreUrl(ctx, updateUrl);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //尽可能直接跳转到google play
            try {
                // First tries the market: scheme restricted to the store app package.
                intent.setPackage("com.android.vending");
                intent.setData(Uri.parse("market://details?id=" + pkgName));
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException error) {
                // When no activity handles that, the package restriction is removed and an https
                // store page is opened in any app that can view it.
                intent.setPackage(null);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
                ctx.startActivity(intent);
            }
        }
    }

    /**
     * True only when stored config has appver above this app's version code, the pop interval
     * has passed, and update_info gave some text.
     */
    public boolean needUpdate() {
        boolean needUpdate = false;
        final String updateJson = AppSettings.getUpdateData();
        if (!TextUtils.isEmpty(updateJson)) {
            // Reset on each call that has stored JSON, so the text doesn't build up across calls.
            // With no stored JSON, earlier values stay.
            updateInfo = "";
            updateUrl = "";
            JSONObject updateObj = null;
            try {
                updateObj = new JSONObject(updateJson);
                if (updateObj == null) {
                    return false;
                }
                int appVer = updateObj.optInt("appver");
                updateUrl = updateObj.optString("url");
                JSONArray ja = updateObj.optJSONArray("update_info");
                if (null != ja && ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {
                        // Each element is followed by a newline, so ["a","b"] becomes "a\nb\n".
                        updateInfo += (String) ja.get(i);
                        updateInfo += "\n";
                    }
                }
                // Compared with BuildConfig.VERSION_CODE. A stored appver of 70 against a code of
                // 70 returns false.
                if (appVer <= BuildConfig.VERSION_CODE) {
                    return false;
                }
            } catch (JSONException e) {
                CrashReporter.report(e);
                return false;
            }

            // Only read here. This method never updates it, so repeated calls give the same answer
            // until it is changed elsewhere.
            long lastPopTime = AppSettings.getLastPopUpdateTime();
            int interval = updateObj.optInt("interval_time");
            // The interval is in minutes. A negative value becomes 720 (12 hours), while 0 or a
            // missing field means no waiting.
            if (interval < 0) {
                //异常情况下默认12小时
                interval = 12 * 60;
            }
            long timeDiff = System.currentTimeMillis() - lastPopTime;
            // For example, with an interval of 60 and a last pop 30 minutes ago, 30 minutes is
            // less than 60 and no prompt is shown.
            if (timeDiff < TimeUnit.MINUTES.toMillis(interval)) {
                //间隔小于指定时间，不弹更新框
                return false;
            }

            //有更新内容，就更新弹框
            if (!TextUtils.isEmpty(updateInfo)) {
                needUpdate = true;
            }
        }
        return needUpdate;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public static class UpdateConfigCallback implements ModuleRequest {

        public static final String API_NAME = "getGuojiUpdateConfig";

        @Override
        public String getName() {
            return API_NAME;
        }

        @Override
        public JSONObject getPayload() {
            return new JSONObject();
        }

        @Override
        public boolean onResult(boolean success, JSONObject res) {
            if (success && res != null && res.optInt("errno") == 0) {
                try {
                    JSONObject data = res.optJSONObject("data");
                    // Only configs with appver above this app's version code are saved, matching
                    // the check in needUpdate.
                    if (data != null && data.optInt("appver") > BuildConfig.VERSION_CODE) {
                        AppSettings.setUpdateData(data.toString());
                    }
                } catch (Throwable throwable) {
                    LogUtil.error("requestUpdateInfo", throwable);
                }
            }
            return true;
        }
    }
}
