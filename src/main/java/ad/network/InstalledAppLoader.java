/*
 * Keeps a lazily created singleton list of cloned apps. loadApps rebuilds the list from the stored
 * order file, and getApps hands out copies; both are synchronized on the instance, so a reader
 * never sees a half-built list. saveSerialInfo only writes the file, so the list changes only on
 * the next loadApps.
 */
package ad.network;

import com.lody.virtual.client.core.VirtualCore;
import com.oblelor.mulapp.dualspace.account.dualspace.model.AppItemModel;
import com.oblelor.mulapp.dualspace.account.util.ObjectStore;
import com.oblelor.mulapp.framework.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloned apps in the order the user left them: the order is saved as SerialInfo rows, and
 * loadApps keeps the rows whose package the engine still has.
 */
public class InstalledAppLoader {

    private static final String ORDER_FILE_NAME = "launch_apps_order.cfg";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile InstalledAppLoader instance = null;

    private final List<AppItemModel> apps = new ArrayList<>();

    public static InstalledAppLoader getInstance() {
        if (instance == null) {
            synchronized (InstalledAppLoader.class) {
                if (instance == null) {
                    instance = new InstalledAppLoader();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized void loadApps() {
        // Cleared first, so a missing or unreadable file leaves an empty list rather than stale
        // entries.
        apps.clear();
        Object o = ObjectStore.readObject(AppContext.get(), ORDER_FILE_NAME);
        // A null result or anything other than an ArrayList stops here with an empty list.
        if (!(o instanceof ArrayList)) {
            return;
        }
        for (AppItemModel.SerialInfo info : (ArrayList<AppItemModel.SerialInfo>) o) {
            // Rows failing the engine's j check are dropped; the rest keep their saved order.
            if (VirtualCore.get().j(info.pkgName)) {
                AppItemModel model = new AppItemModel(info.pkgName, true);
                model.isRecommend = info.isRecommend;
                apps.add(model);
            }
        }
    }

    public synchronized List<AppItemModel> getApps() {
        return new ArrayList<>(apps);
    }

    public void saveSerialInfo(List<AppItemModel.SerialInfo> infos) {
        // Wrapped in an ArrayList so the file reads back as one and passes the check in loadApps.
        ObjectStore.writeObject(AppContext.get(), ORDER_FILE_NAME, new ArrayList<>(infos));
    }
}
