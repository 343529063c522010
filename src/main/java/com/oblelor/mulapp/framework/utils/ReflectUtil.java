/*
 * Reads and writes IBinder values in a Bundle. On Jelly Bean MR2 and later it calls Bundle's
 * public getBinder and putBinder; on older releases it calls getIBinder and putIBinder through
 * Method handles looked up by reflection. Those handles are resolved once in the static
 * initializer when the class loads, and a lookup failure is reported and leaves them null.
 */
package com.oblelor.mulapp.framework.utils;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ad.network.CrashReporter;

public class ReflectUtil {
    static Method getIBinderMethod;
    static Method putIBinderMethod;

    static {
        try {
            getIBinderMethod = Bundle.class.getDeclaredMethod("getIBinder", String.class);
            putIBinderMethod = Bundle.class.getDeclaredMethod("putIBinder", String.class, IBinder.class);
        } catch (NoSuchMethodException e) {
            CrashReporter.report(e);
        }
    }

    public static IBinder getBinder(final Bundle bundle, String key) {
        IBinder iBinder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            iBinder = bundle.getBinder(key);
        } else {
            try {
                // Reflection failures are reported and leave the result null, so a missing binder
                // and a failed call look the same to the caller.
                iBinder = (IBinder) getIBinderMethod.invoke(bundle, key);
            } catch (IllegalAccessException e) {
                CrashReporter.report(e);
            } catch (InvocationTargetException e) {
                CrashReporter.report(e);
            }
        }
        return iBinder;
    }

    public static void putBinder(final Bundle bundle, String key, IBinder binder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bundle.putBinder(key, binder);
        } else {
            try {
                // Failures are reported, the value is not stored, and the caller gets no signal.
                putIBinderMethod.invoke(bundle, key, binder);
            } catch (IllegalAccessException e) {
                CrashReporter.report(e);
            } catch (InvocationTargetException e) {
                CrashReporter.report(e);
            }
        }
    }

}
