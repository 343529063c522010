package com.oblelor.mulapp.dualspace.account.feedback;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.oblelor.mulapp.dualspace.account.application.SuperBoostApplication;
import com.oblelor.mulapp.dualspace.account.base.AppEnv;
import com.oblelor.mulapp.dualspace.account.util.CpuHelper;
import com.oblelor.mulapp.dualspace.account.util.MemoryInfo;
import com.oblelor.mulapp.dualspace.account.util.StorageUtils;
import com.oblelor.mulapp.framework.utils.AppContext;
import com.oblelor.mulapp.framework.utils.AppUtil;
import com.oblelor.mulapp.framework.utils.DensityUtils;
import com.oblelor.mulapp.framework.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import ad.network.CrashReporter;
import ad.network.Statistics;

/**
 * Singleton that lists the installed mail apps able to send feedback and opens the chosen one with
 * a prefilled message.
 */
public class EmailFeedback {

    private ArrayList<FeedbackItem> mailApps;
    private ArrayList<String> mailPackages;
    private static final String supportEmail = "feedback@support.example";
    private static volatile EmailFeedback instance = null;

    public static EmailFeedback getInstance() {
        if (instance == null) {
            synchronized (EmailFeedback.class) {
                if (instance == null) {
                    instance = new EmailFeedback();
                }
            }
        }
        return instance;
    }
    private EmailFeedback() {
        mailPackages = new ArrayList<>(5);
        mailApps = new ArrayList<>();
    }

    /**
     * Rebuilds the list on each call. The returned list is the same instance that getMailApps()
     * returns, so callers share it.
     */
    public List<FeedbackItem> queryMailApps() {
        mailApps.clear();

        mailPackages.add("com.google.android.gm");
        mailPackages.add("com.microsoft.office.outlook");
        mailPackages.add("com.samsung.android.email.provider");
        mailPackages.add("com.yahoo.mobile.client.android.mail");
        mailPackages.add("ru.mail.mailapp");

        PackageManager packageManager = SuperBoostApplication.getInstance().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.setType("message/rfc822");
        // Only activities that accept an ACTION_SEND of type message/rfc822 are candidates.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        ResolveInfo resolveInfo;


        for (int i = 0; i < list.size(); i++) {
            resolveInfo = list.get(i);
            boolean recommended = mailPackages.contains(resolveInfo.activityInfo.packageName);
            // A package is kept if it is in the recommended list or its name ends with "mail". For
            // example, a package named "x.y.mail" passes even if it is not listed.
            if (recommended || resolveInfo.activityInfo.packageName.endsWith("mail")) {
                // These two packages have several activities that match; the name-suffix checks
                // keep only one entry per package.
                if ((!TextUtils.equals(resolveInfo.activityInfo.packageName, "com.tencent.androidqqmail") //qq mail: only its compose activity
                        || resolveInfo.activityInfo.name.endsWith("LaunchComposeMail"))
                    && (!TextUtils.equals(resolveInfo.activityInfo.packageName, "ru.mail.mailapp") //mail.ru: only its sharing activity
                        || resolveInfo.activityInfo.name.endsWith("SharingActivity"))) {
                    FeedbackItem feedbackItem = new FeedbackItem();
                    feedbackItem.label = resolveInfo.loadLabel(packageManager).toString();
                    feedbackItem.icon = resolveInfo.loadIcon(packageManager);
                    feedbackItem.packageName = resolveInfo.activityInfo.packageName;
                    // sendFeedback() targets the activity class directly.
                    feedbackItem.activityName = resolveInfo.activityInfo.name;
                    feedbackItem.needsIconPadding = false;
                    // Recommended apps start out selected, and the sort below uses this flag.
                    feedbackItem.isSelected = recommended;
                    mailApps.add(feedbackItem);
                }
            }
        }
        // Lists with two or fewer entries keep the order the query returned them in.
        if(mailApps.size()>2){
            Collections.sort(mailApps, new Comparator<FeedbackItem>() {
                @Override
                public int compare(FeedbackItem app1, FeedbackItem app2) {
                    // Selected items sort before unselected ones. Collections.sort is stable, so
                    // ties keep their query order.
                    int v1 = app1.isSelected ? -1 : 1;
                    int v2 = app2.isSelected ? -1 : 1;
                    return v1 != v2 ? (app1.isSelected ? -1 : 1) : 0;
                }
            });
        }
        return mailApps;
    }

    public List<FeedbackItem> getMailApps() { return mailApps; }

    /**
     * Built once when the class is initialised, so later changes to device or locale values are
     * not reflected. Locale.ENGLISH keeps the digits and formatting the same on every device.
     */
    private static String debugInfo = new StringBuffer()
    .append("\r\n\r\n\r\n\r\n\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\r\n")
    .append("For fixing problem, please keep info below:\r\n")
    .append(String.format(Locale.ENGLISH, "Brand: %s\r\n", Build.BRAND))
    .append(String.format(Locale.ENGLISH, "Model: %s\r\n", Build.MODEL))
    .append(String.format(Locale.ENGLISH, "CPU: %s Cores %s\r\n",
          CpuHelper.countCpuCores(),
            FormatUtils.formatFrequency(CpuHelper.getMaxCpuFreqMhz())))
    .append(String.format(Locale.ENGLISH, "RAM: %s\r\n",
            MemoryInfo.getMemorySizeLabel()))
    .append(String.format(Locale.ENGLISH, "Storage: %s\r\n",
            FormatUtils.formatFileSize(StorageUtils.getStorageSize(), false)))
    .append(String.format(Locale.ENGLISH, "Resolution: %dx%d\r\n",
            DensityUtils.getScreenWidth(AppContext.get()),
            DensityUtils.getScreenHeight(AppContext.get())))
    .append(String.format(Locale.ENGLISH, "System Language: %s\r\n", AppEnv.languageCode))
    .append(String.format(Locale.ENGLISH, "Country: %s\r\n", AppEnv.countryCode))
    .append(String.format(Locale.ENGLISH, "Android Version: %s\r\n", Build.VERSION.RELEASE))
    .append(String.format(Locale.ENGLISH, "From MultiSpace %s(%s)",
            AppUtil.getVersionName(), AppUtil.getVersionCode()))
    .toString();

    /**
     * Does nothing if the target package is not installed, and in that case no statistic is sent.
     */
    public void sendFeedback (FeedbackItem feedbackItem, String title) {
        if (AppUtil.isPackageInstalled(feedbackItem.packageName)) {
            Statistics.getInstance().sendNormal("FEEDBACK","feedback_by_email", feedbackItem.packageName, false);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ supportEmail });
            // The component is set from the package and activity class saved in queryMailApps().
            intent.setComponent(new ComponentName(feedbackItem.packageName, feedbackItem.activityName));
            intent.setClassName(feedbackItem.packageName, feedbackItem.activityName);
            intent.putExtra(Intent.EXTRA_TEXT, title + debugInfo);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                SuperBoostApplication.getInstance().startActivity(intent);
            } catch (Exception e) {
                CrashReporter.report(e);
            }
        }
    }
}
