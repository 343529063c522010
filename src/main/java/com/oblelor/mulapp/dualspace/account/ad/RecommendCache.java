/*
 * Chooses a recommended app for a placement type from a remote JSON config and manages the promo
 * images it needs. Each config holds four parallel arrays; pickRecommendation draws a weighted
 * index, then falls back to the first usable entry. An entry is usable only when its package is
 * not installed, is not DEFAULT_PACKAGE, and its image file already exists at the ImageCache path.
 * A missing image starts downloadImage, so a recommendation can become available on a later call.
 * downloadingUrls is shared across threads to keep one download per URL.
 */
package com.oblelor.mulapp.dualspace.account.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.oblelor.mulapp.framework.utils.AppUtil;
import com.oblelor.mulapp.framework.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.network.AppSettings;
import ad.network.CrashReporter;
import ad.network.DownloadItem;
import ad.network.DownloadManager;
import ad.network.ImageCache;
import ad.network.LogUtil;
import ad.network.Statistics;

/**
 * 我的推荐应用缓存
 */
public class RecommendCache {
    public static final String TYPE_SHORTCUT = "shortcut";
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_MAIN_INSERT = "maininsert";
    public static final String TYPE_VAPP_INSERT = "vappinsert";
    public static final String TYPE_RESUME_INSERT = "resumeinsert";
    public static final String TYPE_BACKGROUND_INSERT = "backinsert";
    public static final String DEFAULT_PACKAGE = "com.default.ad";
    /**
     * URLs with a download in flight. Guarded by synchronizing on the set itself and cleared in
     * onFinished/onError, so each URL has at most one active download.
     */
    public static final HashSet<String> downloadingUrls = new HashSet<>();
    public static final Random random = new Random(System.currentTimeMillis());

    /**
     * Field names inside each type's JSON object; entries at the same index of the four arrays
     * describe one app.
     */
    interface ConfigKeys {
        String KEY_JUMP_URLS = "jump_urls";
        String KEY_IMG_URLS = "img_urls_ex";
        String KEY_PKG_NAMES = "pkg_names";
        String KEY_PROBS = "probs";
    }

    /**
     * Returns null when the type has no data or the text is not a JSON object; parse errors are
     * reported, not thrown.
     */
    public static JSONObject getJsonConfig(String type) {
        String jsonData = AppSettings.getRcmdCustomJsonData(type);
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                jsonObject = new JSONObject(jsonData);
            } catch (JSONException e) {
                CrashReporter.report(e);
            }
        }
        return jsonObject;
    }

    /**
     * 拉到的推荐应用
     */
    public static RecommendItem pickRecommendation(String type) {
        RecommendItem recommendItem = new RecommendItem();
        // 解析该类型的json配置
        JSONObject jsonData = getJsonConfig(type);
        if (jsonData == null) {
            return null;
        }
        // 包名
        JSONArray pkgNames = jsonData.optJSONArray(ConfigKeys.KEY_PKG_NAMES);
        // 推荐图url
        JSONArray imgUrls = jsonData.optJSONArray(ConfigKeys.KEY_IMG_URLS);
        // 跳转的url
        JSONArray jumpUrls = jsonData.optJSONArray(ConfigKeys.KEY_JUMP_URLS);
        // 各推荐图的概率
        JSONArray probs = jsonData.optJSONArray(ConfigKeys.KEY_PROBS);
        // All four arrays must be present; a missing or non-array key makes the whole type
        // unusable.
        if (pkgNames == null || imgUrls == null || jumpUrls == null || probs == null) {
            return null;
        }
        // 根据概率随机选取一个推荐应用
        int index = pickWeightedIndex(probs);
        // index不合法
        if (pkgNames.length() != imgUrls.length()
                || pkgNames.length() != jumpUrls.length()
                || pkgNames.length() != probs.length()
                || pkgNames.length() <= index
                || index == -1) {
            // Arrays of different lengths reject the whole config, even when the drawn index would
            // fit all of them.
            return null;
        }
        // 判断该推荐应用是否可用
        LogUtil.info("rcmd_pkg", "probs: " + probs.toString() + "-------------" + index + "    " + (TextUtils.isEmpty(pkgNames.optString(index)) ? "null" : pkgNames.optString(index)));
        // With true passed, a rejected entry whose image is missing starts a download. Example:
        // weights [5,5] draw index 0, whose image is uncached; its download begins, and the scan
        // below then tries index 0 and index 1.
        if (!isValidRecommend(imgUrls.optString(index), pkgNames.optString(index), true)) {
            // 当前随机的index不合法，则遍历其余应用
            index = -1;
            // The scan starts at index 0 and ignores weights, taking the first usable entry; each
            // uncached image met before it also starts a download.
            for (int i = 0; i < pkgNames.length(); i++) {
                if (isValidRecommend(imgUrls.optString(i), pkgNames.optString(i), true)) {
                    index = i;
                    break;
                }
            }
        }
        // 仍然不合法，返回空
        if (index == -1) {
            return null;
        }
        // 给推荐对象属性赋值
        recommendItem.pkgName = pkgNames.optString(index);
        recommendItem.imgUrl = imgUrls.optString(index);
        recommendItem.jumpUrl = jumpUrls.optString(index);
        return recommendItem;
    }

    /**
     * 从json数组中，根据数值，随机选取一个索引值
     */
    public static int pickWeightedIndex(JSONArray probs) {
        // Non-numeric entries count as 0 via optInt; a total of 0 picks nothing (-1). Example:
        // weights [1,3] give a total of 4; a draw of 0 picks index 0, and 1..3 pick index 1.
        if (probs == null || probs.length() == 0) {
            return -1;
        }
        // 计算总体概率
        int sum = 0;
        for (int i = 0; i < probs.length(); i++) {
            sum += probs.optInt(i);
        }
        if (sum <= 0) {
            return -1;
        }
        int value = random.nextInt(sum);
        // 每个概率所占总体概率的范围，随机数值落在其中，则选用对应的序号
        sum = 0;
        for (int index = 0; index < probs.length(); index++) {
            sum += probs.optInt(index);
            if (value < sum) {
                return index;
            }
        }
        // 这里永远走不到
        return -1;
    }

    /**
     * 判断推荐应用是否合法
     */
    public static boolean isValidRecommend(String imgUrl, String pkgName, boolean isDownloadImgIfNotExist) {
        // Entries failing these checks never trigger a download; only an uncached image of an
        // otherwise usable app does.
        if (imgUrl == null || pkgName == null
                || pkgName.equals(DEFAULT_PACKAGE)
                || AppUtil.isPackageInstalled(pkgName)) {
            return false;
        }
        if (!isImageCached(imgUrl)) {
            if (isDownloadImgIfNotExist) {
                downloadImage(imgUrl);
            }
            return false;
        }
        return true;
    }

    /**
     * Fields start as empty strings, not null; the package-private constructor limits creation to
     * this package.
     */
    public static class RecommendItem {
        public String pkgName = "";
        public String imgUrl = "";
        public String jumpUrl = "";

        RecommendItem() {
        }
    }

    /**
     * 检查推荐应用是否可展示，图片未缓存时触发下载
     */
    public static boolean checkRecommendReady(RecommendItem item) {
        if (item == null) {
            return false;
        }
        boolean isImgCached = isImageCached(item.imgUrl);
        // The install and default-package checks come before the download, so no image is fetched
        // for an app that would be rejected anyway.
        if (AppUtil.isPackageInstalled(item.pkgName) || TextUtils.equals(item.pkgName, DEFAULT_PACKAGE)) {
            return false;
        }
        if (!isImgCached) {
            downloadImage(item.imgUrl);
            return false;
        }
        return true;
    }

    /**
     * 检查推荐应用是否可展示，图片未缓存时触发下载
     */
    public static boolean checkRecommendCached(RecommendItem item) {
        if (item == null) {
            return false;
        }
        boolean isImgCached = isImageCached(item.imgUrl);
        if (AppUtil.isPackageInstalled(item.pkgName) || TextUtils.equals(item.pkgName, DEFAULT_PACKAGE)) {
            return false;
        }
        if (!isImgCached) {
            downloadImage(item.imgUrl);
            return false;
        }
        return true;
    }

    /**
     * 该应用图是是否已经缓存
     */
    public static boolean isImageCached(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return false;
        }
        // Cached means a file exists at ImageCache's path for this URL; its contents are not
        // checked, which is why onError deletes failed files.
        String imagePath = ImageCache.imagePathForUrl(imgUrl);
        return new File(imagePath).exists();
    }

    /**
     * 根据应用图url加载图片
     */
    public static Bitmap loadBitmap(String imgUrl) {
        if (isImageCached(imgUrl)) {
            // Decodes on the calling thread; BitmapFactory.decodeFile returns null if the file
            // cannot be decoded.
            return BitmapFactory.decodeFile(ImageCache.imagePathForUrl(imgUrl));
        }
        return null;
    }

    /**
     * 读取配置并解析为json数组，不是数组时包装成单元素数组
     */
    public static JSONArray parseJsonArray(String key) {
        JSONArray array = null;
        String json = AppSettings.getRcmdCustomJsonData(key);
        // Empty data returns null; text that is not a JSON array, such as abc, becomes the
        // one-element array ["abc"] instead of failing.
        if (!TextUtils.isEmpty(json)) {
            try {
                array = new JSONArray(json);
            } catch (JSONException e) {
                CrashReporter.report(e);
                List<String> list = new ArrayList<>(1);
                list.add(json);
                array = new JSONArray(list);
            } catch (Exception e) {
                CrashReporter.report(e);
                array = null;
            }
        }
        return array;
    }

    /**
     * 下载应用图
     */
    public static void downloadImage(final String originUrl) {
        // The check and the add happen under one lock, so two callers racing on the same URL start
        // only one download.
        synchronized (downloadingUrls) {
            if (downloadingUrls.contains(originUrl)) {
                return;
            }
            downloadingUrls.add(originUrl);
        }
        // The download item is built and submitted on a background thread, so the caller returns
        // at once.
        if (!TextUtils.isEmpty(originUrl)) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    DownloadItem item = DownloadManager.getInstance().getOrCreateFileItem(originUrl, originUrl, null, ImageCache.imagePathForUrl(originUrl), false,
                            new DownloadManager.DownloadCallback() {
                                @Override
                                public void onStart() {
                                    Statistics.getInstance().sendNormal("RCMD_IMG_DOWNLOAD", "down_start", originUrl, false);
                                }

                                @Override
                                public void onProgress(String progress) {

                                }

                                @Override
                                public void onFinished(String url, boolean result) {
                                    // The URL is released whether or not the download succeeded,
                                    // so a later call can retry; this statistic is sent only when
                                    // result is false.
                                    synchronized (downloadingUrls) {
                                        if (downloadingUrls.contains(originUrl)) {
                                            downloadingUrls.remove(originUrl);
                                        }
                                    }
                                    if (!result) {
                                        Statistics.getInstance().sendNormal("RCMD_IMG_DOWNLOAD", "down_finish", originUrl, false);
                                    }
                                }

                                @Override
                                public void onError() {
                                    synchronized (downloadingUrls) {
                                        if (downloadingUrls.contains(originUrl)) {
                                            downloadingUrls.remove(originUrl);
                                        }
                                    }
                                    Statistics.getInstance().sendNormal("RCMD_IMG_DOWNLOAD", "down_fail", originUrl, false);

                                    // 删除下载失败的文件
                                    String path = ImageCache.imagePathForUrl(originUrl);
                                    File file = new File(path);
                                    if (file.exists()) {
                                        // A leftover partial file would make isImageCached report
                                        // true, so it is removed to let the next check start a
                                        // fresh download.
                                        file.delete();
                                    }
                                }
                            });
                    // Queues the item built above; its callbacks later release the URL from
                    // downloadingUrls.
                    DownloadManager.getInstance().submit(item);
                }
            });
        }
    }
}
