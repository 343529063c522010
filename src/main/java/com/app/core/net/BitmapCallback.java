/*
 * Result of ResourceLoader.loadCached, called on the main thread; a failure passes code -1.
 */
package com.app.core.net;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onLoaded(Bitmap bitmap);

    void onFailed(int code, String message);
}
