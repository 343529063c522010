/*
 * Maps a download URL or a package name to an absolute APK file path inside one directory. The
 * directory is chosen lazily and kept in a static field. Both public methods re-resolve it when it
 * is unset or no longer exists, so a deleted folder is recreated on the next call.
 */
package ad.network;

import android.text.TextUtils;

import com.oblelor.mulapp.dualspace.account.application.SuperBoostApplication;
import com.oblelor.mulapp.dualspace.account.util.StoragePaths;
import com.oblelor.mulapp.dualspace.account.util.StorageUtils;
import com.oblelor.mulapp.framework.utils.FileUtils;

import java.io.File;

public class ApkPathResolver {
    private static String cachedApkDir = null;

    /**
     * Prefers the shared APK directory when primary storage reports free bytes, otherwise an
     * apk_downloaded folder under the app's internal files dir. A plain file sitting on that path
     * is deleted before the directories are made.
     */
    private static String resolveApkDir() {
        String dir;
        if (StorageUtils.getAvailableBytes(StoragePaths.PRIMARY_DIR) > 0) {
            dir = StoragePaths.APK_DIR;
        } else {
            dir = new File(SuperBoostApplication.getInstance().getFilesDir(),
                    "apk_downloaded").getAbsolutePath();
        }
        File f = new File(dir);
        if (f.isFile()) {
            FileUtils.deleteFile(f);
        }
        FileUtils.makeDirs(dir);
        return dir;
    }

    /**
     * get the absolute apk_downloaded file path from the url
     */
    public static String apkPathForUrl(String url) {
        String apkName;
        if (TextUtils.isEmpty(url)) {
            apkName = "";
        } else {
            // Keeps the last path segment and then, if it holds '=', only what follows the last
            // '='. For example .../get?id=5&file=app.apk gives app.apk, and .../pkg/demo.apk gives
            // demo.apk.
            apkName = url.substring(url.lastIndexOf("/") + 1).trim();
            int idx = apkName.lastIndexOf("=");
            if (idx >= 0) {
                apkName = apkName.substring(idx + 1);
            }
            if (cachedApkDir == null || !new File(cachedApkDir).exists()) {
                cachedApkDir = resolveApkDir();
            }
            apkName = new File(cachedApkDir, apkName).getAbsolutePath();
        }
        return apkName;
    }

    /**
     * 通过包名获取apk_downloaded的文件名
     *
     * @param packageName package name
     */
    public static String apkPathForName(String packageName) {
        String result;
        if (TextUtils.isEmpty(packageName)) {
            result = "";
        } else {
            if (cachedApkDir == null || !new File(cachedApkDir).exists()) {
                cachedApkDir = resolveApkDir();
            }
            result = new File(cachedApkDir, packageName + ".apk").getAbsolutePath();
        }
        return result;
    }
}
