package common;

import com.lody.virtual.client.ipc.VActivityManager;

import ad.network.VaManager;

/**
 * Launches a cloned app through the engine and reports the result to the launch callback that
 * VaManager holds for the package.
 */
public class PluginLauncher {
    private static final PluginLauncher instance = new PluginLauncher();

    public static PluginLauncher getInstance() {
        return instance;
    }

    public boolean launch(int userId, String pkg) {
        boolean success = VActivityManager.get().launchApp(userId, pkg);
        VaManager.InstallCallback callback = VaManager.get().takeLaunchCallback(pkg);
        if (callback != null) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
        return success;
    }
}
