/*
 * Holds the fixed identity of one ad unit: its format, placement id, scene and priority.
 * Subclasses implement loading, checking readiness and showing it, either as an insert or inside a
 * given view.
 */
package ad.network;

import android.content.Context;
import android.view.View;

import com.oblelor.mulapp.dualspace.account.ad.AdManager;
import com.oblelor.mulapp.dualspace.account.ad.AdPlacement;

public abstract class AdInstance {
    protected AdPlacement.AdFormat adType;
    protected String posId;
    protected String scene;
    protected int priority;

    public AdInstance(AdPlacement.AdFormat adType, String posId, String scene, int priority) {
        this.posId = posId;
        this.adType = adType;
        this.scene = scene;
        this.priority = priority;
    }

    /**
     * This joins the argument, not the posId field, with this instance's scene. For example, "p1"
     * with scene "s" gives "p1___s".
     */
    protected String makeKey(String posId) {
        return posId + "___" + scene;
    }

    /**
     * Stores the current time through AppSettings.setInsertAdTime for every scene except
     * BACK_INSERT, so background inserts never update that stored time.
     */
    protected void recordShowTime() {
        if (!AdPlacement.AdOrigin.BACK_INSERT.equals(scene)) {
            AppSettings.setInsertAdTime(System.currentTimeMillis());
        }
    }


    public abstract void load(Context context, AdManager.AdLoadCallback callback);


    public abstract void preloadNative(Context context, boolean flag);


    public abstract boolean showInsert(Context context);

    public abstract void bindView(final View container, final Context context);


    public int getPriority() {
        return priority;
    }


    public abstract boolean showInView(Context context, View container, boolean flag, final AdManager.AdListener listener);


    public abstract boolean isLoaded();
}
