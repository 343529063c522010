package com.talrelia.vist.ad;

import android.app.Activity;

/**
 * The SDK's base activity, the parent of the adapter layer's MS activities.
 */
public class SecActivity extends Activity {
}
