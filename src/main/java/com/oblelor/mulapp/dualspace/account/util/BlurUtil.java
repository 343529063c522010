/*
 * Blurs a bitmap with RenderScript's intrinsic blur on API 17 and up, returning a new bitmap and
 * leaving src untouched. Older devices and any error, for example a radius outside the range the
 * intrinsic accepts, give null, so callers must handle that. With DEFAULT_SCALE at 1.0 the scaled
 * input is just a same-size copy.
 */
package com.oblelor.mulapp.dualspace.account.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import ad.network.LogUtil;

public class BlurUtil {

    private static final float DEFAULT_SCALE = 1.0f;

    public static Bitmap blurBitmap(Context context, Bitmap src, float maxRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Bitmap scaledInput = Bitmap.createScaledBitmap(src,
                        Math.round(src.getWidth() * DEFAULT_SCALE), Math.round(src.getHeight() * DEFAULT_SCALE), false);
                Bitmap outputBitmap = Bitmap.createBitmap(scaledInput.getWidth(),
                        scaledInput.getHeight(), scaledInput.getConfig());

                RenderScript rs = RenderScript.create(context);
                // U8_4 is an 8-bit RGBA element, so the allocations expect four-byte-per-pixel
                // bitmaps; a mismatch throws and ends in null.
                ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

                Allocation tmpIn = Allocation.createFromBitmap(rs, scaledInput);
                Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

                //Intrinsic Gausian blur filter
                theIntrinsic.setRadius(maxRadius);
                theIntrinsic.setInput(tmpIn);
                theIntrinsic.forEach(tmpOut);
                // The blurred pixels stay in tmpOut until this copy writes them into outputBitmap.
                tmpOut.copyTo(outputBitmap);
                tmpIn.destroy();
                tmpOut.destroy();
                theIntrinsic.destroy();
                rs.destroy();

                return outputBitmap;
            } catch (Throwable e) {
                LogUtil.warn(e);
            }
        }

        return null;
    }

}
