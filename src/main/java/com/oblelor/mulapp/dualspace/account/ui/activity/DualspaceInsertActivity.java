/*
 * Shows a full-screen recommendation image for a cached item and sends the user to the recommended
 * app or its URL. start puts the scene and the item's package, jump URL and image URL into extras,
 * and onCreate reads them back. onCreate then inflates the layout, injects the views and calls
 * showAd. showAd either displays the cached bitmap and logs a show event, or finishes at once when
 * no bitmap is cached. A tap on the ad button logs a click and opens the app or URL, while the
 * close view only finishes.
 */
package com.oblelor.mulapp.dualspace.account.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.dualspace.account.ad.AdPlacement;
import com.oblelor.mulapp.dualspace.account.ad.RecommendCache;
import com.oblelor.mulapp.dualspace.account.base.BaseActivity;
import com.oblelor.mulapp.dualspace.account.util.StoreLauncher;

import ad.network.AppSettings;
import ad.network.Statistics;
import ad.network.ViewId;
import ad.network.ViewInjector;

public class DualspaceInsertActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Extra keys shared by start and onCreate; renaming one side alone leaves the matching field
     * null.
     */
    private static final String KEY_AD_SCENE = "key_ad_scene";
    private static final String KEY_PKG_NAME = "key_pkg_name";
    private static final String KEY_JUMP_URL = "key_jump_url";
    private static final String KEY_IMG_URL = "key_img_url";

    private String adScene;
    private String pkgName;
    private String jumpUrl;
    private String imgUrl;

    @ViewId(viewId = R.id.iv_bg)
    ImageView bgImage;
    @ViewId(viewId = R.id.btn_ad)
    Button adButton;
    @ViewId(viewId = R.id.iv_easy_clean_close)
    ImageView closeButton;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context, and recommendItem must be
     * non-null because its fields are read directly.
     */
    public static void start(@NonNull Context context, String adScene, RecommendCache.RecommendItem recommendItem) {
        Intent intent = new Intent();
        intent.setClass(context, DualspaceInsertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_AD_SCENE, adScene);
        intent.putExtra(KEY_PKG_NAME, recommendItem.pkgName);
        intent.putExtra(KEY_JUMP_URL, recommendItem.jumpUrl);
        intent.putExtra(KEY_IMG_URL, recommendItem.imgUrl);
        context.startActivity(intent);
        // Every scene except BG_SCREEN_ON_INSERT stamps the insert-ad time, so that one scene
        // leaves the stored time untouched.
        if (!AdPlacement.AdOrigin.SCENE_BG_SCREEN_ON_INSERT.equals(adScene)) {
            AppSettings.setInsertAdTime(System.currentTimeMillis());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        adScene = getIntent().getStringExtra(KEY_AD_SCENE);
        pkgName = getIntent().getStringExtra(KEY_PKG_NAME);
        jumpUrl = getIntent().getStringExtra(KEY_JUMP_URL);
        imgUrl = getIntent().getStringExtra(KEY_IMG_URL);
        setContentView(R.layout.activity_shortcut_insert_easyclean_recommend);
        // Injection must follow setContentView so the @ViewId fields resolve, and showAd
        // dereferences them right after.
        ViewInjector.inject(this);
        showAd();
    }

    private void showAd() {
        adButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        Bitmap bitmap = RecommendCache.loadBitmap(imgUrl);
        // A missing bitmap closes the screen before any show event is logged, so show counts only
        // cover images that were actually displayed.
        if (bitmap == null) {
            finish();
        } else {
            bgImage.setImageBitmap(bitmap);
            Statistics.getInstance().sendNormal("RECOMMEND_ADS", "insert_show_" + adScene, pkgName, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ad:
                Statistics.getInstance().sendNormal("RECOMMEND_ADS", "insert_click_" + adScene, pkgName, false);
                StoreLauncher.launchAppOrOpenUrl(this, pkgName, jumpUrl);
                finish();
                break;
            case R.id.iv_easy_clean_close:
                finish();
                break;
            default:
                break;
        }

    }
}
