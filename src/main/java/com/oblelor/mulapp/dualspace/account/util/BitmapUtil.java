/*
 * Static bitmap helpers: rendering a drawable to a bitmap, shrinking by JPEG quality or by decode
 * sampling, writing to a file, and rescaling. The two compress methods chain:
 * compressBitmapForDecode re-encodes, subsamples by height, then passes its result to
 * compressBitmapQuality. The scale methods recycle their input, so callers must not touch the
 * source afterwards.
 */
package com.oblelor.mulapp.dualspace.account.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ad.network.CrashReporter;

public class BitmapUtil {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as is, so changes to the result also affect
        // the drawable.
        if (drawable instanceof BitmapDrawable) {
            if (((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        Bitmap bitmap;
        // Drawables without an intrinsic size, such as a ColorDrawable reporting -1, are rendered
        // into a 1x1 bitmap.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // This changes the drawable's bounds as a side effect.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 图片压缩策略：把图片压缩到100KB左右，质量不低于50%。
     */
    public static Bitmap compressBitmapQuality(Bitmap image) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Example: a 250 KB first encode is retried at quality 90, 80, 70, 60 and 50, and the loop
        // stops once quality drops below 50. The size check uses whole-KB integer division, so
        // 100.9 KB counts as 100 and is kept.
        image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        int quality = 90;
        //质量压缩到100Kb，质量最低压缩到50%
        while (outputStream.toByteArray().length / 1024 > 100) {
            outputStream.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            quality -= 10;
            if (quality < 50) {
                break;
            }
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(
                outputStream.toByteArray());
        // The result is decoded from JPEG, so any transparency in the input is lost.
        return BitmapFactory.decodeStream(inputStream, null, null);
    }

    /**
     * 图片压缩策略：按高度约126像素计算采样率解码图片，再进行质量压缩
     */
    public static Bitmap compressBitmapForDecode(Bitmap originalBitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        //质量不压缩
        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // Encodes above 1024 KB are redone at quality 80 before sampling.
        if (outputStream.toByteArray().length / 1024 > 1024) {//判断如果图片大于1M,压缩质量为80%
            outputStream.reset();
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        //解析图片的属性，没有解码全部图片
        BitmapFactory.Options option = new BitmapFactory.Options();
        // The first pass reads only the dimensions; the stream is consumed, hence the fresh stream
        // further down.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, option);
        //不可删除，下面没有这句第二次解码将null；
        option.inJustDecodeBounds = false;
        //原始图片的宽高
        int originalWidth = option.outWidth;
        int originalHeight = option.outHeight;

        //按高度约126像素计算采样率
        int heightRatio = (int) (option.outHeight / 126.0f);
        option.inSampleSize = heightRatio > 0 ? heightRatio : 1;
        inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, option);

        return compressBitmapQuality(bitmap);
    }

    public static boolean saveBitmap(Bitmap bitmap, String dir, String fileName, Bitmap.CompressFormat format) {
        File file = new File(dir, fileName);
        FileOutputStream fos = null;
        // success turns false only when an IOException is thrown, such as when dir does not exist.
        boolean success = true;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(format, 100, fos);
        } catch (IOException e) {
            CrashReporter.report(e);
            success = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    CrashReporter.report(e);
                }
            }
        }
        return success;
    }

    public static Bitmap scaleBitmapToSize(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null)
            return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Width and height scale independently, so the aspect ratio can change; 200x100 to 100x100
        // uses 0.5 and 1.0.
        float scaleWidth = ((float) newWidth) / w;
        float scaleHeight = ((float) newHeight) / h;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w,
                h, matrix, false);
        if (!bitmap.isRecycled() && resizedBitmap != bitmap) {
            // The source is recycled unless createBitmap handed it back unscaled.
            bitmap.recycle();
        }

        return resizedBitmap;

    }

    public static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        // The source is recycled only when createBitmap returned a different object; when it hands
        // back the source itself, that bitmap is kept.
        if (!newBM.equals(origin)) {
            origin.recycle();
        }
        return newBM;
    }
}
