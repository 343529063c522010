// Stand-in for com.facebook.ads.MediaView (Facebook Audience Network SDK): an empty frame.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
