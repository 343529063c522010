/*
 * Static wrappers that call into Vb and stop any Exception or Error from reaching the caller. init
 * and attach only log failures at verbose level under the tag "va", and attach installs MultiDex.
 * The other methods show a short Toast of methodName plus " unimplement" on failure. The two
 * boolean methods then return false.
 */
package com.oblelor.mulapp.dualspace.account;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.oblelor.muladapter.Vb;

public class Va {

    private static final String TAG = "va";

    /**
     * Catching Error as well as Exception means linkage failures such as NoClassDefFoundError are
     * logged rather than crashing the caller.
     */
    public static void init(Context context) {
        try {
            Vb.init(context);
        } catch (Exception e) {
            Log.v(TAG, "error : " + e);
        } catch (Error e) {
            Log.v(TAG, "error : " + e);
        }
    }

    /**
     * MultiDex.install lets classes in secondary dex files load; a failure here is only logged.
     */
    public static void attach(Context context) {
        try {
            MultiDex.install(context);
        } catch (Exception e) {
            Log.v(TAG, "error : " + e);
        } catch (Error e) {
            Log.v(TAG, "error : " + e);
        }
    }

    public static void call(Context context, String methodName) {
        try {
            Vb.call(context, methodName);
        } catch (Exception | Error e) {
            Toast.makeText(context, methodName + " unimplement", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * context and methodName serve only the failure Toast; methodName is not passed to Vb.
     */
    public static void drawScanLine(Context context, String methodName, View view, Canvas canvas, Rect lineRect, Paint scanLinePaint) {
        try {
            Vb.drawScanLine(view, canvas, lineRect, scanLinePaint);
        } catch (Exception | Error e) {
            Toast.makeText(context, methodName + " unimplement", Toast.LENGTH_SHORT).show();
        }
    }

    public static void report(Context context, String methodName) {
        try {
            Vb.report(context, methodName);
        } catch (Exception | Error e) {
            Toast.makeText(context, methodName + " unimplement", Toast.LENGTH_SHORT).show();
        }
    }

    public static void startVirtualApp(Context context, String methodName) {
        try {
            Vb.startVirtualApp(context, methodName);
        } catch (Exception | Error e) {
            Toast.makeText(context, methodName + " unimplement", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null contentView returns early, because its context is needed for the failure Toast.
     */
    public static void showAdView(ViewGroup contentView, String methodName) {
        if (contentView == null) {
            return;
        }
        try {
            Vb.showAdView(contentView, methodName);
        } catch (Exception | Error e) {
            Toast.makeText(contentView.getContext(), methodName + " unimplement", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns false both when the call fails and when it returns false, so callers cannot tell the
     * two apart.
     */
    public static boolean doCallWithResult(Context context, String methodName) {
        boolean result = false;
        try {
            result = Vb.doCallWithResult(context, methodName);
        } catch (Exception | Error e) {
            Toast.makeText(context, methodName + " unimplement", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * Same as doCallWithResult: a failure shows the Toast and reads as false.
     */
    public static boolean isAdLoaded(Context context, String methodName) {
        boolean result = false;
        try {
            result = Vb.isAdLoaded(context, methodName);
        } catch (Exception | Error e) {
            Toast.makeText(context, methodName + " unimplement", Toast.LENGTH_SHORT).show();
        }
        return result;
    }
}
