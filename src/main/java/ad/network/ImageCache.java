/*
 * Maps image URLs and names to files in one cache directory, which is resolved lazily on first use
 * and kept in a static field. Each public method resolves the directory if it is still unset, then
 * joins it with a file name. removeStaleFiles deletes cached files whose paths are not in a given
 * set.
 */
package ad.network;

import android.text.TextUtils;

import com.oblelor.mulapp.dualspace.account.application.SuperBoostApplication;
import com.oblelor.mulapp.dualspace.account.util.StoragePaths;
import com.oblelor.mulapp.dualspace.account.util.StorageUtils;
import com.oblelor.mulapp.framework.utils.FileHashUtils;
import com.oblelor.mulapp.framework.utils.FileUtils;

import java.io.File;
import java.util.HashSet;

public class ImageCache {
    private static String cacheDir = null;

    private static String resolveImageDir() {
        String dir;
        // External app storage is used only when the permission check passes and that volume
        // reports free bytes; otherwise an image folder under the internal files dir is used.
        if (PermissionChecker.isGranted() && StorageUtils.getAvailableBytes(StoragePaths.APP_DIR) > 0) {
            dir = StoragePaths.APP_DIR + "/image";
        } else {
            dir = new File(SuperBoostApplication.getInstance().getFilesDir(),
                    "image").getAbsolutePath();
        }

        File f = new File(dir);
        // 如果file是本地文件，先删除掉
        if (f.isFile()) {
            FileUtils.deleteFile(f);
        }
        FileUtils.makeDirs(dir);
        return dir;
    }

    /**
     * get the absolute file image file path from the url
     */
    public static String imagePathForUrl(String url) {
        String absPath;
        if (TextUtils.isEmpty(url)) {
            absPath = "";
        } else {
            // Files are named by the MD5 of the whole URL, so one URL always maps to one file and
            // a changed query string maps to another.
            String name = FileHashUtils.stringMd5(url);
            if (cacheDir == null) {
                cacheDir = resolveImageDir();
            }
            absPath = new File(cacheDir, name).getAbsolutePath();
        }
        return absPath;
    }

    // 清除所有和containSet不同的缓存
    public static void removeStaleFiles(HashSet containSet) {
        if (cacheDir == null) {
            cacheDir = resolveImageDir();
        }

        // listFiles returns null when the directory is missing or unreadable, which leaves nothing
        // to delete.
        File[] files = new File(cacheDir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String fp = f.getPath();
            // Temp files of downloads in progress are kept so they are not removed mid-download.
            if (fp.endsWith(".tmp"))
                continue;

            // Entries are compared by full path, so the set must hold paths as built by the path
            // methods here, not bare names.
            if (!containSet.contains(fp)) {
                f.delete();
            }
        }
    }

    public static String imagePathForName(String name) {
        String absPath;
        if (TextUtils.isEmpty(name)) {
            absPath = "";
        } else {
            if (cacheDir == null) {
                cacheDir = resolveImageDir();
            }
            absPath = new File(cacheDir, name).getAbsolutePath();
        }
        return absPath;
    }

    public static String jpegPathFor(String filename) {
        String absPath;
        if (TextUtils.isEmpty(filename)) {
            absPath = "";
        } else {
            if (cacheDir == null) {
                cacheDir = resolveImageDir();
            }
            absPath = new File(cacheDir, filename + ".jpg").getAbsolutePath();
        }
        return absPath;
    }
}
