/*
 * Lazily created singleton that collects the activities able to receive an image share, orders
 * them against a fixed preference list, and launches a share with a bundled picture. The
 * constructor queries installed share targets once. getShareChannels() merges that snapshot with
 * buildDefaultTargets() to assign weights, then sorts. share() makes sure the picture exists on
 * disk, writing it from a drawable in the background if needed, before shareToApp() sends an
 * explicit ACTION_SEND intent. shouldShowShareDialog() and ShareConfigCallback read and write the
 * AppSettings values that decide when a share prompt appears.
 */
package ad.network;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.dualspace.account.application.SuperBoostApplication;
import com.oblelor.mulapp.dualspace.account.util.StorageUtils;
import com.oblelor.mulapp.dualspace.account.util.StoragePaths;
import com.oblelor.mulapp.framework.utils.AppUtil;
import com.oblelor.mulapp.framework.utils.FileUtils;
import com.oblelor.mulapp.framework.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ShareManager {

    private static final String TAG = "ShareManager";
    private static final String SHARE_IMAGE_NAME = "dualspace.jpg";
    /**
     * Appended to the localized share text in every share intent, so the receiver gets both the
     * message and the store link.
     */
    private static final String SHARE_URL = "https://play.google.com/store/apps/details?id=com.oblelor.mulapp.dualspace.account&referrer=utm_source%3DSHARE";
    /**
     * Must equal the authority of a FileProvider declared in the manifest, whose paths must cover
     * the image directory; otherwise getUriForFile throws and the share is only reported.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.oblelor.mulapp.dualspace.account.fileprovider.share.img";
    /**
     * volatile so that the double-checked locking in getInstance() publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ShareManager instance = null;
    /**
     * Cleared and refilled by each getShareChannels() call, and that same list object is returned.
     * A caller holding an earlier result sees it change on the next call.
     */
    private List<ShareChannel> shareTargets = new ArrayList<>();
    /**
     * Snapshot taken once in the constructor. Apps installed or removed later are not reflected
     * while this singleton lives.
     */
    private List<ShareChannel> installedApps = new ArrayList<>();

    private ShareManager() {
        loadInstalledApps();
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    private void loadInstalledApps() {
        PackageManager packageManager = SuperBoostApplication.getInstance().getPackageManager();
        Intent share = new Intent(Intent.ACTION_SEND, null);
        // This is the same action and MIME type that shareToApp() sends, so each entry is an
        // activity that accepts that intent type.
        share.setType("image/*");
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(share, 0);
        for (int i = 0; i < resolveInfos.size(); i++) {
            //app label, app icon, activity lable,其中可用的为app label, app icon
            ShareChannel channel = new ShareChannel();
            ResolveInfo info = resolveInfos.get(i);
            channel.label = info.loadLabel(packageManager).toString();
            channel.icon = info.loadIcon(packageManager);
            //app名字，app.packageName
            channel.channelId = info.activityInfo.packageName;
            //activityName
            channel.extra = info.activityInfo.name;
            installedApps.add(channel);
        }
    }

    private void ensureShareImage() {
        // When this check is false the image is rewritten even if it already exists. The version
        // is marked current only if the write succeeded, so a failed write is retried on the next
        // share.
        if (!AppSettings.isAppVersionCurrent()) {
            if (saveResourceImage(R.drawable.share_pic, SHARE_IMAGE_NAME, Bitmap.CompressFormat.JPEG)) {
                AppSettings.markAppVersionCurrent();
            }
        } else {
            // Otherwise it is rewritten only if the file has gone missing, for example after
            // storage was cleared.
            File imgFile = new File(getImageDir(), SHARE_IMAGE_NAME);
            if (!imgFile.exists()) {
                saveResourceImage(R.drawable.share_pic, SHARE_IMAGE_NAME, Bitmap.CompressFormat.JPEG);
            }
        }
    }

    /**
     * Each default entry is compared with each installed activity of the same package. A default
     * with an empty extra takes the first installed activity of that package and stops. A default
     * with an activity name takes only the installed activity with exactly that name. Matched
     * entries receive the default's weight. Installed activities that match nothing are appended
     * after the matched ones, and the list is sorted by weight.
     */
    public List<ShareChannel> getShareChannels() {
        //step1 初始化缺省的分享渠道数据
        List<ShareChannel> defaultTarget = buildDefaultTargets();
        //step2 初始化手机已安装的分享渠道

        List<ShareChannel> installedTargets = new ArrayList<ShareChannel>(installedApps);
        //经过判断存在的应该分享的应用列表
        shareTargets.clear();
        for (int i = 0; i < defaultTarget.size(); i++) {
            for (int j = 0; j < installedTargets.size(); j++) {
                if (defaultTarget.get(i).channelId.equals(installedTargets.get(j).channelId)) {
                    //extra domain 为空情况下 只判断包名即可
                    if (TextUtils.isEmpty(defaultTarget.get(i).extra)) {
                        // This is the same object held in installedApps, so the weight written
                        // here stays on it for later calls.
                        ShareChannel share = installedTargets.get(j);
                        share.weight = defaultTarget.get(i).weight;
                        shareTargets.add(share);
                        // The break leaves any other activities of the same package unmatched;
                        // they join the tail added by addAll below.
                        break;
                    } else if (defaultTarget.get(i).extra.equals(installedTargets.get(j).extra)) {
                        ShareChannel share = installedTargets.get(j);
                        share.weight = defaultTarget.get(i).weight;
                        shareTargets.add(share);
                    }
                }
            }
        }
        //已安装应用去重
        installedTargets.removeAll(shareTargets);
        //经过渠道匹配存在的应用 + 未匹配到的默认机制加入到分享渠道中
        shareTargets.addAll(installedTargets);

        // Unmatched installed apps are sorted with whatever weight their objects already carry.
        sort();
        return shareTargets;
    }

    public void share(final ShareChannel channel) {
        ensureShareImage();
        final File file = new File(getImageDir(), SHARE_IMAGE_NAME);
        // ensureShareImage() runs on the caller's thread. If the file is still missing, the write
        // is retried in the background, and the share goes ahead on the UI thread only if that
        // write succeeds. If it fails, nothing is launched.
        if (file.exists()) {
            shareToApp(channel, file);
        } else {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (saveResourceImage(R.drawable.share_pic, SHARE_IMAGE_NAME, Bitmap.CompressFormat.JPEG)) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shareToApp(channel, file);
                            }
                        });
                    }
                }
            });

        }
    }

    public void shareToApp(final ShareChannel channel, File file) {
        // Nothing happens if the package was removed after the snapshot was taken.
        if (AppUtil.isPackageInstalled(channel.channelId)) {
            String shareText = SuperBoostApplication.getInstance().getResources()
                    .getString(R.string.share_text) + SHARE_URL;
            try {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(SuperBoostApplication.getContext(), FILE_PROVIDER_AUTHORITY, file); //与清单与对应
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.setType("image/*");
                // Both calls set the same explicit package and activity, so the system resolves no
                // chooser.
                intent.setComponent(new ComponentName(channel.channelId, channel.extra));
                intent.setClassName(channel.channelId, channel.extra);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The same text goes under several extra keys so that receivers reading any one of
                // them get the message.
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.putExtra("Kdescription", shareText);
                intent.putExtra("sms_body", shareText);
                // Required because the activity is started from the application context rather
                // than from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Statistics.getInstance().sendNormal("SHARE", "share_channel_" + channel.channelId, false);
                SuperBoostApplication.getInstance().startActivity(intent);
                // Reached only if startActivity did not throw. Once set, shouldShowShareDialog()
                // returns false from then on.
                AppSettings.setShareDialogShown(true);
            } catch (Exception e) {
                // Any failure, such as no matching provider or the activity not being found, is
                // reported, and the shown flag stays unset.
                CrashReporter.report(e);
            }
        }
    }

    /**
     * 分享渠道对应的配置
     */
    public List<ShareChannel> buildDefaultTargets() {
        // A lower weight sorts earlier. An entry with only a package matches the first installed
        // activity of that package. An entry with an activity name matches only that activity, so
        // one package can appear at several weights.
        List<ShareChannel> targets = new ArrayList<ShareChannel>();
        //分享Whatsapp
        targets.add(new ShareChannel("com.whatsapp", 1));

        //分享fb
        targets.add(new ShareChannel("com.facebook.katana", 2,
                "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"));

        //分享fb message
        targets.add(new ShareChannel("com.facebook.orca", 3));

        //分享instagram
        targets.add(new ShareChannel("com.instagram.android", 4));

        //分享fb lite
        targets.add(new ShareChannel("com.facebook.lite", 5));

        //分享Twitter
        targets.add(new ShareChannel("com.twitter.android", 6));

        //分享fb message lite
        targets.add(new ShareChannel("com.facebook.mlite", 7));

        //分享line
        targets.add(new ShareChannel("jp.naver.line.android", 8,
                "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity"));
        // Two activity names share weight 8, so whichever one the installed app exposes gets the
        // same position.
        targets.add(new ShareChannel("jp.naver.line.android", 8,
                "jp.naver.line.android.activity.selectchat.SelectChatActivity"));

        //故事
        targets.add(new ShareChannel("com.facebook.katana", 9,
                "com.facebook.inspiration.shortcut.InspirationCameraExternalShareActivity"));
        //发到时间轴
        targets.add(new ShareChannel("com.facebook.katana", 10,
                "com.facebook.timeline.stagingground.Fb4aProfilePictureShareActivityAlias"));

        //保存到 line keep
        targets.add(new ShareChannel("jp.naver.line.android", 11, "com.linecorp.linekeep.ui.KeepSaveActivity"));

        //分享到 snapchat
        targets.add(new ShareChannel("com.snapchat.android", 12));

        //分享到 KAKAO
        targets.add(new ShareChannel("com.kakao.talk", 13));

        //分享到 imo
        targets.add(new ShareChannel("com.imo.android.imoim", 14));

        return targets;
    }


    public static boolean shouldShowShareDialog() {
        // Any one of these returns false. For example, an entry count of 3 against a threshold of
        // 5 keeps the dialog hidden.
        if (AppSettings.isCachedFlag()
                || AppSettings.isShareDialogShown()
                || AppSettings.getEnterAppCountShare() < AppSettings.getShareOpenAppNum()) {
            return false;
        }
        long lastTime = AppSettings.getShareOpenLastTime();
        int intervalDays = AppSettings.getShareOpenIntervalTime();
        // With an interval of 7 days and a last time 8 days ago this is true. An interval of 0
        // (the optInt default when the server omits the field) passes as soon as the other checks
        // pass.
        return System.currentTimeMillis() - lastTime >= TimeUnit.DAYS.toMillis(intervalDays);
    }

    public boolean saveResourceImage(int drawableId, String fileName, Bitmap.CompressFormat format) {
        Bitmap bitmap = toBitmap(getDrawableById(drawableId));
        // A null bitmap skips the write and returns false.
        return bitmap != null && saveBitmap(bitmap, fileName, format);
    }

    public Drawable getDrawableById(int resourceId) {
        // Resources.getDrawable(int) uses no theme and throws Resources.NotFoundException for an
        // unknown id instead of returning null.
        return SuperBoostApplication.getInstance().getResources().getDrawable(resourceId);
    }

    /**
     * drawable转bitmap
     */
    public Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Expects a BitmapDrawable; any other drawable type fails this cast with
        // ClassCastException.
        BitmapDrawable bitDraw = (BitmapDrawable) drawable;
        return bitDraw.getBitmap();
    }

    /**
     * 保存bitmap图片
     */
    public boolean saveBitmap(Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        FileOutputStream fos = null;
        // Writes into the directory chosen by getImageDir() at this moment, overwriting any file
        // with the same name.
        final File file = new File(getImageDir(), fileName);
        try {
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting and has no effect for PNG. The boolean
            // result of compress is not checked, so true is returned whenever no IOException
            // occurs.
            bitmap.compress(format, 100, fos);
            fos.close();
        } catch (IOException e) {
            CrashReporter.report(e);
            return false;
        }
        return true;
    }

    private static String getImageDir() {
        String imagePath;
        // The directory under StoragePaths.ROOT_DIR is used only while StorageUtils reports more
        // than zero bytes free there. Otherwise the app's internal files directory is used, so the
        // chosen path can differ between calls.
        if (StorageUtils.getAvailableBytes(StoragePaths.ROOT_DIR) > 0L) {
            imagePath = StoragePaths.ROOT_DIR + "/image";
        } else {
            imagePath = new File(
                    SuperBoostApplication.getInstance().getFilesDir(), "image").getAbsolutePath();
        }
        File imageDir = new File(imagePath);
        // A plain file occupying the path is deleted first, so that createDir can make a directory
        // there.
        if (imageDir.isFile()) {
            FileUtils.deleteFile(imageDir);
        }
        FileUtils.createDir(imagePath);

        return imagePath;
    }

    private void sort() {
        Collections.sort(shareTargets, new Comparator<ShareChannel>() {
            @Override
            public int compare(ShareChannel o1, ShareChannel o2) {
                // Sorts by ascending weight. Collections.sort is stable, so entries with equal
                // weights, such as the two weight-8 entries, keep their insertion order.
                return o1.weight > o2.weight ? 1 : (o1.weight < o2.weight ? -1 : 0);
            }
        });
    }

    /**
     * Handles the share-config server request. On errno 0 it stores the entry threshold and day
     * interval read by shouldShowShareDialog(). optInt turns a missing field into 0.
     */
    public static class ShareConfigCallback implements ModuleRequest {

        public static final String API_NAME = "getGuojiShareConfig";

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
                    if (data != null) {
                        AppSettings.setShareOpenAppNum(data.optInt("pop_threshold"));
                        AppSettings.setShareOpenIntervalTime(data.optInt("open_interval_days"));
                    }
                } catch (Throwable throwable) {
                    LogUtil.error(TAG, throwable);
                }
            }
            // Returns true on success, failure and parse errors alike.
            return true;
        }
    }
}
