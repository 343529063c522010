/*
 * Opens an interstitial from anywhere in the app, then closes. start packs the scene, position id
 * and mode into the launch intent. onCreate reads them back, picks a handler by mode, asks it for
 * an insert-format ad instance for that position and scene, and calls showInsert with this
 * activity as host.
 */
package com.oblelor.mulapp.dualspace.account.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oblelor.mulapp.dualspace.account.application.SuperBoostApplication;
import com.oblelor.mulapp.dualspace.account.base.BaseActivity;

/**
 * Shows one loaded network interstitial from an activity of the app, then closes. Mode 1 takes the
 * ad from the Facebook handler ("1001"), any other mode from the AdMob handler ("1002").
 */
public class InsertAdHandlerActivity extends BaseActivity {
    /**
     * start writes and onCreate reads these extra keys, so the two must stay in step.
     */
    private static final String KEY_SCENE = "key_ad_scene";
    private static final String KEY_POS_ID = "key_pos_id";
    private static final String KEY_MODE = "key_mode";

    public static void start(String scene, String posId, int mode) {
        start(InsertAdHandlerActivity.class, scene, posId, mode);
    }

    /**
     * Package-private so subclasses such as MainInsertAdHandlerActivity can launch their own
     * class. FLAG_ACTIVITY_NEW_TASK is needed because the context is the application, not an
     * activity.
     */
    static void start(Class<? extends InsertAdHandlerActivity> activityClass, String scene, String posId, int mode) {
        Context context = SuperBoostApplication.getContext();
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_SCENE, scene);
        intent.putExtra(KEY_POS_ID, posId);
        intent.putExtra(KEY_MODE, mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing mode defaults to 2 and so goes to AdMob; only exactly 1 selects Facebook.
        String code = intent.getIntExtra(KEY_MODE, 2) == 1 ? AdPlacement.AdPlacementCodes.FACEBOOK : AdPlacement.AdPlacementCodes.ADMOB;
        AdManager.getInstance().getHandler(code).obtainAdInstance(intent.getStringExtra(KEY_POS_ID),
                AdPlacement.AdFormat.INSERT, intent.getStringExtra(KEY_SCENE)).showInsert(this);
        // Finishes in the same onCreate, right after the show call.
        finish();
    }
}
