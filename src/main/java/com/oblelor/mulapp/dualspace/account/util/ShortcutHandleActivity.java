/*
 * Opens a cloned app from a home-screen shortcut. onCreate refreshes the ad config and requests
 * permissions. When BasePermissionActivity calls onPermissionsReady, handleShortcut rebuilds
 * the target intent from the shortcut extras and picks one route. Packages rejected by VirtualCore
 * j, or owned by this app, open the main screen. Packages VaManager reports as needing a download
 * or an update are forwarded to MainActivity, and ones needing a 32-bit plugin get an install
 * dialog. Anything else is launched directly through PluginLauncher. Each route finishes the activity except the dialog,
 * whose listeners finish it later.
 */
package com.oblelor.mulapp.dualspace.account.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.lody.virtual.client.core.VirtualCore;
import com.oblelor.mulapp.dualspace.account.MainActivity;
import com.oblelor.mulapp.dualspace.account.Va;
import com.oblelor.mulapp.dualspace.account.ad.AdManager;
import com.oblelor.mulapp.dualspace.account.ad.ConfigHelper;
import com.oblelor.mulapp.dualspace.account.base.BasePermissionActivity;

import java.net.URISyntaxException;

import ad.network.AppListManager;
import ad.network.AppSettings;
import ad.network.CrashReporter;
import common.ArchUtil;
import ad.network.InstallPluginDialog;
import common.PluginLauncher;
import ad.network.Statistics;
import ad.network.VaManager;

public class ShortcutHandleActivity extends BasePermissionActivity {

    private InstallPluginDialog installDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshAdConfig();
        checkPermissions();
    }

    private void handleShortcut() {

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // The user id defaults to 0 when the shortcut carries none.
        int userId = intent.getIntExtra("_VA_|_user_id_", 0);
        String splashUri = intent.getStringExtra("_VA_|_splash_");
        String targetUri = intent.getStringExtra("_VA_|_uri_");


        if (splashUri != null) {
            try {
                Intent.parseUri(splashUri, 0);
            } catch (URISyntaxException e) {
                CrashReporter.report(e);
            }

        }

        Intent launchIntent = null;
        if (targetUri != null) {
            try {
                launchIntent = Intent.parseUri(targetUri, 0);
            } catch (URISyntaxException e) {
                CrashReporter.report(e);
            }
        }

        // A missing or unparseable target URI ends the activity without launching anything.
        if (launchIntent == null) {
            finish();
            return;
        }

        Statistics.getInstance().sendNormal("launch_shortcut", launchIntent.getPackage(), false);

        // setSelector exists only from API 15, hence the guard; clearing it drops any selector the
        // URI carried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            launchIntent.setSelector(null);
        }

        // Packages for which VirtualCore j returns false, or that AppListManager counts as this
        // app's own, go to the main screen instead.
        if (!VirtualCore.get().j(launchIntent.getPackage())
                || AppListManager.isOwnPackage(launchIntent.getPackage())) {
            MainActivity.launch(MainActivity.FROM_SHORTCUT);
            finish();
            return;
        }

        // Ads are paused and the shortcut ad is requested before any route that actually opens the
        // app.
        AdManager.getInstance().onAdPause(getApplicationContext());

        AdManager.getInstance().loadShortcutAd(this);


        if (VaManager.get().needsDownload(launchIntent.getPackage()) || VaManager.get().needsUpdate(launchIntent.getPackage())) {
            forwardToMain(launchIntent, userId);
            finish();
            return;
        }

        if (VaManager.get().needs32BitPlugin(launchIntent.getPackage())) {
            // appName stays empty when the lookup fails, since getApplicationInfo throws for
            // packages not on the device.
            String appName = "";
            try {
                ApplicationInfo installedInfo = getPackageManager().getApplicationInfo(
                        launchIntent.getPackage(), 0);
                if (installedInfo != null) {
                    appName = (String) installedInfo.loadLabel(getPackageManager());
                }
            } catch (Exception e) {
                CrashReporter.report(e);
            }

            // The label goes in as the dialog's description and the package as its plugin name.
            showInstallDialog(appName, launchIntent.getPackage());
            // Returns without finishing: the activity stays under the dialog and its listeners or
            // dismiss handler finish it.
            return;
        }

        AdManager.getInstance().setLaunchInfo(launchIntent.getPackage(), AdManager.LAUNCH_VAPP_FROM_SHORTCUT);

        boolean success = false;
        try {
            String intentPackage = launchIntent.getPackage();
            success = PluginLauncher.getInstance().launch(userId, intentPackage);

            // Launch stats split three ways: p true logs the 32-bit plugin outcome; otherwise
            // ArchUtil.is64Bit picks the 64-bit or 32-bit event.
            if (VirtualCore.get().p(intentPackage)) {
                Statistics.getInstance().sendNormal("32bit_plugin", "32bit_plugin",
                        success ? "launch_success" : "launch_failure", false);
                Statistics.getInstance().sendNormal("launch_vapp", "launch_32bit_plugin",
                        intentPackage, false);
            } else if (ArchUtil.is64Bit()) {
                Statistics.getInstance().sendNormal("launch_vapp", "launch_64bit",
                        intentPackage, false);
            } else {
                Statistics.getInstance().sendNormal("launch_vapp", "launch_32bit",
                        intentPackage, false);
            }
            // A failed launch opens the main screen. A Throwable is only reported, so that path
            // still reaches the enter-count increment below.
            if (!success) {
                launchMainActivity();
                finish();
                return;
            }
        } catch (Throwable e) {
            CrashReporter.report(e);
        }

        // This is the count FiveStarActivity.shouldShowRating compares against its minimum.
        AppSettings.incrementEnterAppCount();

        finish();
    }

    /**
     * The user id travels in EXTRA_CC beside the target intent, so MainActivity must read those
     * same keys.
     */
    private void forwardToMain(Intent intent, int userId) {
        Intent mainIntent = new Intent();
        mainIntent.putExtra("from_shortcut", true);
        mainIntent.putExtra(Intent.EXTRA_INTENT, intent);
        mainIntent.putExtra(Intent.EXTRA_CC, userId);
        MainActivity.launchWithIntent(mainIntent, MainActivity.FROM_SHORTCUT);
    }

    private void launchMainActivity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
    }

    private void showInstallDialog(String appName, String pkg) {
        // The dialog and its listeners are built once; later calls only update its plugin name and
        // description.
        if (installDialog == null) {
            installDialog = new InstallPluginDialog(this);
            installDialog.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (installDialog != null && installDialog.isShowing()) {
                        Statistics.getInstance().sendNormal("32bit_plugin", "install_dialog_close",
                                installDialog.getPluginName(), false);
                        installDialog.dismiss();
                    }
                    ShortcutHandleActivity.this.finish();
                }
            });
            installDialog.setInstallListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (installDialog != null && installDialog.isShowing()) {
                        Statistics.getInstance().sendNormal("32bit_plugin", "install_dialog_click_install",
                                installDialog.getPluginName(), false);
                        installDialog.dismiss();
                    }

                    ShortcutHandleActivity.this.finish();
                }
            });
            installDialog.setContactUsListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (installDialog != null && installDialog.isShowing()) {
                        Va.call(ShortcutHandleActivity.this, "contact_us_for_32_bit_shortcut");
                        installDialog.dismiss();
                    }

                    ShortcutHandleActivity.this.finish();
                }
            });
            installDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal, including Back, finishes the activity; the isFinishing check
                    // skips a second finish after a button already called it.
                    if (!isFinishing()) {
                        ShortcutHandleActivity.this.finish();
                    }
                }
            });
        }
        installDialog.setPluginName(pkg);
        installDialog.setDescription(appName);
        // Nothing is shown once the activity is finishing, so no window is attached to a closing
        // activity.
        if (!isFinishing()) {
            Statistics.getInstance().sendNormal("32bit_plugin", "install_dialog_show", pkg, false);
            installDialog.show();
        }
    }

    @Override
    protected void onPermissionsReady() {
        handleShortcut();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed while the activity is destroyed so its window is not left
        // attached.
        if (installDialog != null && installDialog.isShowing()) {
            installDialog.dismiss();
            installDialog = null;
        }
    }

    private void refreshAdConfig() {
        ConfigHelper.requestAdConfigIfStale();
    }

}
