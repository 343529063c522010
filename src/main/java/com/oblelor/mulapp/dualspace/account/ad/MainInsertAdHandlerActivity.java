package com.oblelor.mulapp.dualspace.account.ad;

/**
 * The main screen's own insert activity; its ads always come from the AdMob handler.
 */
public class MainInsertAdHandlerActivity extends InsertAdHandlerActivity {

    public static void start(String scene, String posId) {
        start(MainInsertAdHandlerActivity.class, scene, posId, 2);
    }
}
