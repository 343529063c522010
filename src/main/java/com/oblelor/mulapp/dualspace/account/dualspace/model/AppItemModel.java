/*
 * Describes one app by its package name together with UI flags, and looks up its label, icon and
 * APK path through the application's PackageManager on demand. The label and the icon are fetched
 * on first request and cached in the public fields, while the source path is queried on every
 * call. Equality and hashing use only the package name, so two models for the same package compare
 * equal whatever their flags. getSerialInfo copies the package name, installed and isRecommend
 * into a Serializable snapshot that leaves the drawable behind.
 */
package com.oblelor.mulapp.dualspace.account.dualspace.model;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.oblelor.mulapp.dualspace.account.application.SuperBoostApplication;

import java.io.Serializable;

import ad.network.CrashReporter;

public class AppItemModel {
    public String pkgName;
    public String appName;
    public Drawable drawable;
    public boolean checked;
    public boolean installed;
    public boolean isStart;
    public boolean isAddSymbol;
    public boolean isRecommend;
    public boolean isNeedDown;

    public AppItemModel() {
    }

    public AppItemModel(String packageName, boolean isInstalled) {
        pkgName = packageName;
        installed = isInstalled;
        isStart = false;
        isAddSymbol = false;
        isRecommend = false;
        isNeedDown = false;
    }

    public String getPackageName() {
        return pkgName;
    }

    public String getAppName() {
        // A null or empty name both trigger the lookup; if it fails, the exception is reported and
        // the old value is returned, so a later call tries again.
        if (TextUtils.isEmpty(appName)) {
            PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
            try {
                CharSequence label = pm.getPackageInfo(pkgName, 0).applicationInfo.loadLabel(pm);
                if (label != null) {
                    appName = label.toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
                CrashReporter.report(e);
            }
        }
        return appName;
    }

    public Drawable getLogoDrawable() {
        // A failed lookup leaves drawable null, so the next call queries the PackageManager again.
        if (drawable == null) {
            PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
            try {
                drawable = pm.getPackageInfo(pkgName, 0).applicationInfo.loadIcon(pm);
            } catch (PackageManager.NameNotFoundException e) {
                CrashReporter.report(e);
            }
        }
        return drawable;
    }

    public String getSourceDir() {
        PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
        // Nothing is cached here: each call asks the PackageManager and returns null when the
        // package is not found.
        String sourceDir = null;
        try {
            sourceDir = pm.getPackageInfo(pkgName, 0).applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            CrashReporter.report(e);
        }
        return sourceDir;
    }

    public SerialInfo getSerialInfo() {
        return new SerialInfo(getPackageName(), installed, isRecommend);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AppItemModel that = (AppItemModel) o;

        // This matches hashCode, which also treats a null package name as a value of its own, with
        // hash 0.
        return pkgName != null ? pkgName.equals(that.pkgName) : that.pkgName == null;
    }

    @Override
    public int hashCode() {
        return pkgName != null ? pkgName.hashCode() : 0;
    }

    public static class SerialInfo implements Serializable {
        public String pkgName;
        public boolean installed;
        private static final long serialVersionUID = 461370158495910886L;
        public boolean isRecommend;

        public SerialInfo(String packageName, boolean installed, boolean isRecommend) {
            this.pkgName = packageName;
            this.installed = installed;
            this.isRecommend = isRecommend;
        }
    }
}
