/*
 * Pairs a component name with the service binder it returned. The constructor wraps that binder
 * when its interface descriptor has a registered factory. The only factory registered is for
 * android.accounts.IAccountAuthenticator, and it wraps the binder in a UidSwappingBinder. The
 * lookup happens once, at construction, and getService hands back the stored result.
 */
package ad.network;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class ComponentBinder extends com.lody.virtual.server.a_2.a_3 {

    // Binder裝飾工廠Map
    private static final Map<String, BinderWrapperFactory> factories = new HashMap<>();

    static {
    			// 按接口描述符裝飾FrameworkBinder
        factories.put("android.accounts.IAccountAuthenticator", new BinderWrapperFactory() {
            @Override
            public IBinder wrap(Binder binder) {
            	// 如果要修改UID，就要用裝飾類套一層Binder，在處理前後修改UID
                return new UidSwappingBinder(binder);
            }
        });
    }

    private ComponentName component;

    private IBinder binder;

    public ComponentBinder(ComponentName componentName, IBinder service) {
        this.component = componentName;
        // Only local Binder objects are checked, because a proxy to another process is not a
        // Binder subclass and is stored unchanged.
        if (service instanceof Binder) {
            Binder binder = (Binder) service;
            // When the descriptor is null or unregistered, the HashMap lookup returns null and the
            // binder is kept as is.
            BinderWrapperFactory factory = factories.get(binder.getInterfaceDescriptor());
            if (factory != null) {
                service = factory.wrap(binder);
            }
        }
        this.binder = service;
    }

    @Override
    public ComponentName getComponent() {
        return component;
    }

    @Override
    public IBinder getService() {
        return binder;
    }

    /**
     * Binder裝飾工廠
     */
    private static interface BinderWrapperFactory {
        IBinder wrap(Binder binder);
    }
}
