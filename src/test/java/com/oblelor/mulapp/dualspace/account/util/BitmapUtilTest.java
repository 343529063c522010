package com.oblelor.mulapp.dualspace.account.util;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {
    /** Scaling to the bitmap's own size may hand the source back, which must stay usable. */
    @Test
    public void scalingToTheSameSizeGivesAUsableBitmap() {
        Bitmap source = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        assertFalse(BitmapUtil.scaleBitmapToSize(source, 8, 8).isRecycled());
    }
}
