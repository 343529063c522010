/*
 * Fills fields marked with @ViewId by calling a public findViewById(int) on the source through
 * reflection. Only fields declared directly on the host's class are checked, not inherited ones.
 * Fields that are already non-null are left unchanged.
 */
package ad.network;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewInjector {

    public static void inject(Object host) {
        injectFields(host, host);
    }

    public static void inject(Object host, Object source) {
        injectFields(host, source);
    }

    private static void injectFields(Object host, Object source) {
        try {
            // getMethod finds only public methods, so the source must expose a public
            // findViewById(int), as Activity, View and Dialog do.
            Method method = source.getClass().getMethod("findViewById", int.class);
            Field[] fields = host.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(ViewId.class)) {
                    if (field.get(host) == null) {
                        View view = (View) method.invoke(source, field.getAnnotation(ViewId.class).viewId());
                        field.set(host, view);
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection failure is rethrown unchecked. This includes a source without that
            // method, or a view whose type doesn't fit the field.
            throw new RuntimeException(e);
        }
    }
}
