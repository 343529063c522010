/*
 * Builds and drives the main screen's views for MainActivity: the loading spinner, the launcher
 * pager with its indicator, the add-flag guide, the delete bar, the open/install tips and the
 * bottom ad banners. Most sections live in ViewStubs that are inflated on first use; the fields
 * cached then are reused afterwards. The expected order is bindLoadingViews, then
 * inflateMainContent, then waitForContentLayout. The one-time layout callback of
 * waitForContentLayout records contentBottom and calls onLayoutReady to choose a banner. release
 * destroys the banner and drops the activity reference, so calls that need the activity must come
 * before it.
 */
package com.oblelor.mulapp.dualspace.account;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appnext.banners.BannerView;
import com.oblelor.mulapp.dualspace.account.ad.AdManager;
import com.oblelor.mulapp.dualspace.account.ad.AdPlacement;
import com.oblelor.mulapp.dualspace.account.ad.AdPolicy;
import com.oblelor.mulapp.dualspace.account.ad.RecommendCache;
import com.oblelor.mulapp.dualspace.account.base.InstallInfo;
import com.oblelor.mulapp.dualspace.account.dualspace.adapter.AutoViewPager;
import com.oblelor.mulapp.dualspace.account.dualspace.adapter.LauncherPagerAdapter;
import com.oblelor.mulapp.dualspace.account.dualspace.custom.DragLayout;
import com.oblelor.mulapp.dualspace.account.dualspace.custom.PageIndicaor;
import com.oblelor.mulapp.dualspace.account.dualspace.custom.ScaleUpAnimator;
import com.oblelor.mulapp.framework.utils.DensityUtils;

import ad.network.AppSettings;
import ad.network.VipManager;

public class MainActivityViewHelper implements View.OnClickListener {

    /**
     * On-screen x,y of the guide's top view, filled once in showAddFlagGuide and reused
     * afterwards; an x of 0 is read as not yet measured.
     */
    private int[] topLocation = new int[2];

    /**
     * On-screen x,y of the guide's bottom view, measured together with topLocation and under the
     * same zero check.
     */
    private int[] bottomLocation = new int[2];

    // bottom of the main content, measured once after the first layout
    private int contentBottom;

    private ImageView loadingIcon, clearIcon;

    /**
     * Bound by bindLoadingViews; showLoading and hideLoading use it without a null check.
     */
    private LinearLayout loadingLayout;

    /**
     * Recommend banner, inflated only when tryShowCleanAd finds a cached recommendation; hideAds
     * hides it but showAds never shows it again.
     */
    private FrameLayout cleanAdBanner;

    /**
     * Menu tag values stored on icons; onClick passes them to activity.onMenuAction.
     */
    public static final int TAG_DOTS_MORE = 1;

    public static final int TAG_NOT_AD = 2;

    private View mainContentView, addFlagTopView, addFlagBottomView, addFlagTipsView;

    private PageIndicaor pageIndicator;

    private AutoViewPager viewPager;

    private ImageView dotsMoreIcon;

    private ImageView notAdIcon;

    /**
     * Taken from activity.rootLayout in onLayoutReady, and only on the native banner path.
     */
    private DragLayout dragLayout;

    /**
     * These four views come from one stub in inflateNativeBanner and are set only on the native
     * banner path.
     */
    private FrameLayout nativeBannerContainer;
    private FrameLayout nativeBannerDragView;
    private FrameLayout nativeArrowContainer;
    private ImageView nativeArrowIcon;

    /**
     * Inflated only when the main banner source is 3 and AdPolicy allows a main ad; otherwise it
     * stays null.
     */
    private BannerView appnextBanner;

    private View deleteView;

    private ImageView deleteIcon, shortcutIcon;

    /**
     * Bound by inflateOpenTips; showStartFailedTips reads openTipsText without inflating, so a
     * show call must have run first.
     */
    private View openTipsView;

    private ImageView openTipsCircle;

    private TextView openTipsText;
    //是否已经隐藏了广告位
    private boolean bannersHidden = false;
    /**
     * Package-visible so AppwallClickListener can hand it to the ad SDK; release sets it to null.
     */
    MainActivity activity;

    public MainActivityViewHelper(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Must run before showLoading, hideLoading and the loading animation methods, which use these
     * fields without null checks.
     */
    public void bindLoadingViews(Bundle savedInstanceState) {
        loadingIcon = activity.findViewById(R.id.iv_loading);
        loadingLayout = activity.findViewById(R.id.layout_init_loading);
    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Destroys the banner only if it was inflated, then drops the activity; methods that read
     * activity can't be used afterwards.
     */
    public void release() {
        if (appnextBanner != null) {
            appnextBanner.destroy();
        }
        activity = null;
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Starts an endless one-second spin from createRotateAnimation; stopLoadingAnimation clears
     * that animation and hides the icon.
     */
    public void startLoadingAnimation() {
        loadingIcon.setVisibility(View.VISIBLE);
        loadingIcon.setImageResource(R.drawable.icon_app_list_loading);
        loadingIcon.startAnimation(createRotateAnimation());
    }

    public void stopLoadingAnimation() {
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
    }

    /**
     * Only the first call inflates and binds, because an inflated stub leaves the hierarchy and
     * findViewById then returns null. The content starts GONE until waitForContentLayout runs. The
     * not-ad icon is always hidden here. Only for non-VIP users does it get TAG_NOT_AD and this
     * helper as its click listener.
     */
    public void inflateMainContent() {
        ViewStub stub = activity.findViewById(R.id.viewstub_main_content);
        if (stub != null) {
            stub.inflate();
            pageIndicator = activity.findViewById(R.id.indicator);
            viewPager = activity.findViewById(R.id.view_pager);
            mainContentView = activity.findViewById(R.id.ll_main_content);
            mainContentView.setVisibility(View.GONE);
            dotsMoreIcon = activity.findViewById(R.id.dots_more);
            notAdIcon = activity.findViewById(R.id.iv_not_ad);
            dotsMoreIcon.setTag(TAG_DOTS_MORE);
            notAdIcon.setVisibility(View.GONE);
            if (!VipManager.getInstance().isVip) {
                notAdIcon.setTag(TAG_NOT_AD);
                notAdIcon.setOnClickListener(this);
            }
        }
    }

    /**
     * Shows the content and waits for a layout pass that gives it a non-zero bottom. That pass
     * stores contentBottom, which is later used to place the recommend banner. It runs
     * onLayoutReady unless hideAds came first, then the listener removes itself. Passes that still
     * report 0 keep the listener registered. Nothing happens if inflateMainContent has not bound
     * the view.
     */
    public void waitForContentLayout() {
        if (mainContentView != null) {
            setMainContentVisibility(View.VISIBLE);
            mainContentView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            // Once contentBottom holds a value, later callbacks skip the whole
                            // block, so onLayoutReady is not triggered twice.
                            if (contentBottom == 0) {
                                contentBottom = mainContentView.getBottom();
                                if (contentBottom != 0) {
                                    if (!bannersHidden) {
                                        onLayoutReady();
                                    }
                                    // removeOnGlobalLayoutListener exists only from API 16; older
                                    // versions offer only removeGlobalOnLayoutListener.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        mainContentView.getViewTreeObserver().removeOnGlobalLayoutListener(
                                                this);
                                    } else {
                                        mainContentView.getViewTreeObserver().removeGlobalOnLayoutListener(
                                                this);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * When AppSettings.getMainBannerSource(2) returns 3, the BannerView is inflated and bound
     * through the ad handler, but only if AdPolicy.canShowMainAd allows it. Any other value takes
     * the native drag banner path.
     */
    public void onLayoutReady() {
        if (AppSettings.getMainBannerSource(2) == 3) {
            if (AdPolicy.canShowMainAd()) {
                inflateAppnextBanner();
                AdManager.getInstance().getHandler(AdPlacement.AdPlacementCodes.APPNEXT).obtainAdInstance(AdPlacement.AdmobIds.mainBanner,
                        AdPlacement.AdFormat.BANNER, AdPlacement.AdOrigin.SCENE_MAIN_BANNER).bindView(appnextBanner, activity);
            }
        } else {
            inflateNativeBanner();
            // dragLayout must be set before setupNativeBanner, which registers its stretch
            // listener on it.
            dragLayout = activity.rootLayout;
            setupNativeBanner();
        }
    }


    /**
     * Like the other inflate methods, it inflates the stub only while the stub is still present.
     * Later calls keep the references found the first time.
     */
    private void inflateAddFlagGuide() {
        ViewStub stub = activity.findViewById(R.id.viewstub_add_flag_guide_tips);
        if (stub != null) {
            stub.inflate();
            addFlagTopView = activity.findViewById(R.id.iv_addflag_guide_top);
            addFlagBottomView = activity.findViewById(R.id.rl_addflag_guide_bottom);
            addFlagTipsView = activity.findViewById(R.id.rl_add_flag_guide_tips);
        }
    }

    /**
     * Every show tips method calls this before it touches openTipsView, openTipsCircle or
     * openTipsText.
     */
    private void inflateOpenTips() {
        ViewStub stub = activity.findViewById(R.id.viewstub_open_tips);
        if (stub != null) {
            stub.inflate();
            openTipsView = activity.findViewById(R.id.ll_open_tips);
            openTipsCircle = activity.findViewById(R.id.iv_circle);
            openTipsText = activity.findViewById(R.id.tv_open_tips);
        }
        // A failed start hides the circle; every tip shown after it brings the circle back.
        openTipsCircle.setVisibility(View.VISIBLE);
    }

    private void inflateDeleteView() {
        ViewStub stub = activity.findViewById(R.id.viewstub_del_view);
        if (stub != null) {
            stub.inflate();
            deleteView = activity.findViewById(R.id.rl_del_view);
            deleteIcon = activity.findViewById(R.id.iv_delete);
            shortcutIcon = activity.findViewById(R.id.iv_shortcut);
        }
    }

    private void inflateCleanAdBanner() {
        ViewStub stub = activity.findViewById(R.id.viewstub_clean_ad_banner);
        if (stub != null) {
            stub.inflate();
            cleanAdBanner = activity.findViewById(R.id.fl_clean_ad_banner);
        }
    }

    private void inflateAppnextBanner() {
        ViewStub stub = activity.findViewById(R.id.viewstub_appnext_banner);
        if (stub != null) {
            stub.inflate();
            appnextBanner = activity.findViewById(R.id.appnext_banner);
        }
    }

    private void inflateNativeBanner() {
        ViewStub stub = activity.findViewById(R.id.viewstub_bottom_native_banner_drag);
        if (stub != null) {
            stub.inflate();
            nativeBannerContainer = activity.findViewById(R.id.fl_native_banner_container);
            nativeArrowIcon = activity.findViewById(R.id.iv_main_native_ad_arrow);
            nativeArrowContainer = activity.findViewById(R.id.fl_native_arrow_container);
            nativeBannerDragView = activity.findViewById(R.id.fl_native_banner_drag);
        }
    }

    /**
     * Inflates the delete bar, then after 200 ms shows it and slides it in over 400 ms. The
     * Handler posts on the calling thread's Looper.
     */
    public void showDeleteView() {
        // Starts 55dp above its resting place (negative y) and ends at 0, slowing down as it
        // arrives.
        TranslateAnimation slideIn = new TranslateAnimation(0, 0, 0 - DensityUtils.dpToPx(activity, 55f), 0);
        slideIn.setDuration(400);
        slideIn.setInterpolator(new DecelerateInterpolator());

        inflateDeleteView();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                deleteView.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.VISIBLE);
                deleteView.startAnimation(slideIn);
            }
        }, 200);
    }

    /**
     * Slides the bar 55dp up over 400 ms. fillAfter keeps it shifted until onAnimationEnd sets it
     * GONE. Returns at once if the bar was never inflated or is already GONE.
     */
    public void hideDeleteView() {
        if (deleteView == null || deleteView.getVisibility() == View.GONE) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0 - DensityUtils.dpToPx(activity, 55f));
        animation.setDuration(400);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                deleteView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        deleteView.startAnimation(animation);
    }

    /**
     * Tints the delete icon with the Drag_del_focus color while entered is true and white
     * otherwise. showDeleteView must have inflated the icon first.
     */
    public void setDeleteHighlight(boolean entered) {
        if (entered) {
            deleteIcon.setColorFilter(activity.getResources().getColor(R.color.Drag_del_focus));
        } else {
            deleteIcon.setColorFilter(Color.WHITE);
        }
    }

    /**
     * Same as setDeleteHighlight, but for the shortcut icon.
     */
    public void setShortcutHighlight(boolean entered) {
        if (entered) {
            shortcutIcon.setColorFilter(activity.getResources().getColor(R.color.Drag_del_focus));
        } else {
            shortcutIcon.setColorFilter(Color.WHITE);
        }
    }

    /**
     * Calls showAddFlagGuide only while the guide is visible; whether it is redrawn still depends
     * on the AppSettings and InstallInfo checks there.
     */
    public void refreshAddFlagGuide() {
        if (addFlagTipsView != null && addFlagTipsView.getVisibility() == View.VISIBLE) {
            showAddFlagGuide();
        }
    }

    /**
     * Runs only when AppSettings reports the guide not yet opened and InstallInfo reports no
     * update. The flag is set before anything is drawn. Positioning is posted to the tips view so
     * that it runs after layout, when screen locations are valid.
     */
    public void showAddFlagGuide() {
        if (!AppSettings.isFirstOpenAddFlag() && !InstallInfo.isUpdated()) {
            AppSettings.setFirstOpenAddFlag();
            inflateAddFlagGuide();
            addFlagTipsView.post(new Runnable() {
                @Override
                public void run() {
                    int itemCount = viewPager.getChildCount();
                    // The pager must have 1 to 9 child views, otherwise the guide stays hidden.
                    // The target is the last child of the pager's first child view.
                    if (itemCount > 0 && itemCount <= 9) {
                        ViewGroup pageRoot = (ViewGroup) viewPager.getChildAt(0);
                        if (pageRoot != null && pageRoot.getChildCount() > 0) {
                            View lastView = pageRoot.getChildAt(pageRoot.getChildCount() - 1);
                            if (lastView != null) {
                                addFlagTipsView.setVisibility(View.VISIBLE);
                                int[] appLocation = new int[2];
                                lastView.getLocationOnScreen(appLocation);
                                // Read once, while the guide views have no translation yet;
                                // getLocationOnScreen includes translation, so a later read would
                                // add the earlier offset.
                                if (topLocation[0] == 0 || bottomLocation[0] == 0) {
                                    addFlagTopView.getLocationOnScreen(topLocation);
                                    addFlagBottomView.getLocationOnScreen(bottomLocation);
                                }
                                // Example: if the target is at y=800, the top view is at y=200 and
                                // dpToPx(50) is 100, then top = 800-200+100 = 700 px. left is
                                // computed the same way with a 23dp offset.
                                int top = appLocation[1] - topLocation[1] + DensityUtils.dpToPx(activity, 50f);
                                int left = appLocation[0] - topLocation[0] + DensityUtils.dpToPx(activity, 23f);
                                addFlagTopView.setTranslationX(left);
                                addFlagTopView.setTranslationY(top);
                                addFlagBottomView.setTranslationY(top);
                                int[] contentLoc = new int[2];
                                mainContentView.getLocationOnScreen(contentLoc);
                                // Example: with the content at x=0 and width 1080, and the bottom
                                // view at x=300 and width 400, the right-half case gives
                                // 0+1080-(300+400) = 380 px. A target wholly in the left half
                                // aligns the bottom view with the content's left edge instead. A
                                // target spanning the middle keeps the bottom view's current x.
                                if (lastView.getRight() < viewPager.getWidth() / 2) {
                                    addFlagBottomView.setTranslationX(contentLoc[0] - bottomLocation[0]);
                                } else if (lastView.getLeft() > viewPager.getWidth() / 2) {
                                    addFlagBottomView.setTranslationX(contentLoc[0] + mainContentView.getWidth() - (bottomLocation[0] + addFlagBottomView.getWidth()));
                                }
                                addFlagTipsView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        hideAddFlagGuide();
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }

    public void hideAddFlagGuide() {
        if (addFlagTipsView != null) {
            addFlagTipsView.setVisibility(View.GONE);
        }
    }

    public void setMainContentVisibility(int visibility) {
        if (mainContentView != null) {
            mainContentView.setVisibility(visibility);
        }
    }

    public void setNotAdVisibility(int visibility) {
        if (notAdIcon != null) {
            notAdIcon.setVisibility(visibility);
        }
    }


    /**
     * 显示Clean ad，失败时隐藏
     */
    private boolean tryShowCleanAd() {
        // Picks a banner-type recommendation. If it is cached, the BannerView and the native drag
        // banner are hidden and the recommend banner is inflated and filled. If not, only a
        // visible recommend banner is hidden. Returns whether it was shown.
        RecommendCache.RecommendItem recommendItem = RecommendCache.pickRecommendation(RecommendCache.TYPE_BANNER);
        boolean showed = false;
        if (RecommendCache.checkRecommendCached(recommendItem)) {
            if (appnextBanner != null && appnextBanner.getVisibility() == View.VISIBLE) {
                appnextBanner.setVisibility(View.GONE);
            }
            if (nativeBannerDragView != null && nativeBannerDragView.getVisibility() == View.VISIBLE) {
                nativeBannerDragView.setVisibility(View.GONE);
            }
            inflateCleanAdBanner();
            // contentBottom is still 0 if this runs before the first layout has measured it.
            AdManager.getInstance().showRecommendBanner(activity, cleanAdBanner, contentBottom, recommendItem);
            showed = true;
        } else {
            if (cleanAdBanner != null && cleanAdBanner.getVisibility() == View.VISIBLE) {
                cleanAdBanner.setVisibility(View.GONE);
            }
        }
        return showed;
    }

    /**
     * The arrow container turns 180° while the drag layout is opened and back to 0 when it closes.
     * When the native ad loads, the arrow resets and starts bouncing; when it fails,
     * tryShowCleanAd fills the slot. dragLayout and the native views must already be set, as
     * onLayoutReady does.
     */
    private void setupNativeBanner() {
        dragLayout.setStretchListener(new DragLayout.StretchListener() {
            @Override
            public void onOpened() {
                nativeArrowContainer.setRotation(180);
            }

            @Override
            public void onClosed() {
                nativeArrowContainer.setRotation(0);
            }
        });
        AdManager.getInstance().loadNativeBanner(activity, nativeBannerContainer, new AdManager.AdListener() {
            @Override
            public void onAdLoaded() {
                nativeArrowContainer.setRotation(0);
                startArrowAnimation();
            }

            @Override
            public void onAdFailed() {
                tryShowCleanAd();
            }
        });
    }

    private void startArrowAnimation() {
        nativeArrowContainer.setVisibility(View.VISIBLE);
        // The getAnimation check means repeated loads don't restart the bounce.
        if (nativeArrowIcon.getAnimation() == null) {
            // The arrow bounces 30px upward from its place on repeat.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -30);
            translateAnimation.setDuration(600);
            translateAnimation.setRepeatCount(Animation.INFINITE);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            nativeArrowIcon.startAnimation(translateAnimation);
        }
    }

    /**
     * Hides every visible banner, the recommend banner included. Setting bannersHidden makes a
     * first layout that comes later skip onLayoutReady, so no banner is loaded.
     */
    public void hideAds() {
        if (appnextBanner != null && appnextBanner.getVisibility() == View.VISIBLE) {
            appnextBanner.setVisibility(View.GONE);
        }
        if (nativeBannerDragView != null && nativeBannerDragView.getVisibility() == View.VISIBLE) {
            nativeBannerDragView.setVisibility(View.GONE);
        }
        if (cleanAdBanner != null && cleanAdBanner.getVisibility() == View.VISIBLE) {
            cleanAdBanner.setVisibility(View.GONE);
        }
        bannersHidden = true;
    }

    /**
     * Restores only the BannerView and the native drag banner; the recommend banner is not made
     * visible here. Clearing bannersHidden lets a first layout that comes later load banners.
     */
    public void showAds() {
        if (appnextBanner != null && appnextBanner.getVisibility() != View.VISIBLE) {
            appnextBanner.setVisibility(View.VISIBLE);
        }
        if (nativeBannerDragView != null && nativeBannerDragView.getVisibility() != View.VISIBLE) {
            nativeBannerDragView.setVisibility(View.VISIBLE);
        }
        bannersHidden = false;
    }

    public void hideClearIcon() {
        if (clearIcon != null) {
            clearIcon.clearAnimation();
            clearIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a new endless linear spin around the view's center, one turn every 1000 ms, so each
     * caller gets its own instance.
     */
    public Animation createRotateAnimation() {
        Animation anim = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }

    /**
     * Inflates the tips once, shows them and formats the string resource with name. The spinner
     * starts only if none is running, so repeated updates don't restart it.
     */
    public void showInstallingTips(String name) {
        inflateOpenTips();
        openTipsView.setVisibility(View.VISIBLE);
        String txt = String.format(activity.getString(R.string.app_installing), name);
        openTipsText.setText(txt);
        if (openTipsCircle.getAnimation() == null) {
            openTipsCircle.startAnimation(createRotateAnimation());
        }
    }

    /**
     * Same steps as showInstallingTips, with the update_app text.
     */
    public void showUpdatingTips(String name) {
        inflateOpenTips();
        openTipsView.setVisibility(View.VISIBLE);
        String txt = String.format(activity.getString(R.string.update_app), name);
        openTipsText.setText(txt);
        if (openTipsCircle.getAnimation() == null) {
            openTipsCircle.startAnimation(createRotateAnimation());
        }
    }

    /**
     * Same steps as showInstallingTips, with the app_start text.
     */
    public void showStartingTips(String name) {
        inflateOpenTips();
        openTipsView.setVisibility(View.VISIBLE);
        String txt = String.format(activity.getString(R.string.app_start), name);
        openTipsText.setText(txt);
        if (openTipsCircle.getAnimation() == null) {
            openTipsCircle.startAnimation(createRotateAnimation());
        }
    }

    /**
     * perStr starts empty, so a percent of "42" appends " 42%", while an empty or null percent
     * appends nothing.
     */
    public void showUpdateProgress(String name, String percent) {
        inflateOpenTips();
        openTipsView.setVisibility(View.VISIBLE);
        String message = String.format(activity.getString(R.string.update_app), name);
        String perStr = "";
        if (!TextUtils.isEmpty(percent)) {
            perStr += (perStr + " " + percent);
            perStr += '%';
        }
        openTipsText.setText(
                message
                        + perStr);

        if (openTipsCircle.getAnimation() == null) {
            openTipsCircle.startAnimation(createRotateAnimation());
        }
    }

    /**
     * Stops the spinner and hides the tips; the circle keeps its visibility until the next
     * inflateOpenTips call makes it visible.
     */
    public void hideOpenTips() {
        if (openTipsCircle != null) {
            openTipsCircle.clearAnimation();
        }
        if (openTipsView != null) {
            openTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops and hides the spinner and swaps the text, leaving the tips view showing; openTipsText
     * must be bound by an earlier show call.
     */
    public void showStartFailedTips(String name) {
        if (openTipsCircle != null) {
            openTipsCircle.clearAnimation();
            openTipsCircle.setVisibility(View.GONE);
        }
        String txt = String.format(activity.getString(R.string.app_start_failed), name);
        openTipsText.setText(txt);
    }

    /**
     * Needs inflateMainContent to have bound the pager.
     */
    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    /**
     * The adapter is set first, so the pager handed to the indicator already has its pages.
     */
    public void bindPagerAdapter(LauncherPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        pageIndicator.setAnimationEnabled(true).setAnimatorClass(ScaleUpAnimator.class).setViewPager(viewPager);
    }

    public void updateIndicator() {
        pageIndicator.refresh();
    }

    /**
     * Views with an Integer tag pass it to activity.onMenuAction, and all others are ignored.
     * Within this class, only the not-ad icon registers this listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            int menuId = (int) v.getTag();
            activity.onMenuAction(menuId);
        }
    }
}
