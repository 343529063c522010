/*
 * A bottom-anchored full-screen dialog that shows app items in a grid, lets the user check some,
 * and hands the checked ones to an OnAppsSelectedListener. setApps fills the shared apps list,
 * which the AppListAdapter also displays, and pre-checks the first entry. The adapter's selection
 * callbacks and updateTitle keep the selected/total title in step. Pressing OK orders the checked
 * apps, passes them on, and swaps the buttons for a spinning progress view that dismissal hides
 * again.
 */
package com.oblelor.mulapp.dualspace.account.dualspace.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.dualspace.account.Va;
import com.oblelor.mulapp.dualspace.account.application.SuperBoostApplication;
import com.oblelor.mulapp.dualspace.account.dualspace.adapter.AppListAdapter;
import com.oblelor.mulapp.dualspace.account.dualspace.model.AppItemModel;
import com.oblelor.mulapp.dualspace.account.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import ad.network.VaManager;
import ad.network.ViewId;
import ad.network.ViewInjector;

public class SelectAppDialog extends Dialog {

    private List<AppItemModel> apps = new ArrayList<>();
    private AppListAdapter appAdapter;
    /**
     * Only stored and returned here; callers set and read it.
     */
    private boolean busy = false;

    @ViewId(viewId = R.id.grid)
    GridView appGrid;
    @ViewId(viewId = R.id.btn_ok)
    Button okButton;
    @ViewId(viewId = R.id.btn_cancel)
    Button cancelButton;
    @ViewId(viewId = R.id.tv_title)
    TextView titleView;

    @ViewId(viewId = R.id.ll_clone_tips)
    View cloneTipsLayout;
    @ViewId(viewId = R.id.tv_clone_tips)
    TextView cloneTipsText;
    @ViewId(viewId = R.id.iv_circle)
    ImageView circleImage;
    @ViewId(viewId = R.id.ll_btn_group)
    View buttonGroup;
    @ViewId(viewId = R.id.iv_loading)
    ImageView loadingImage;

    /**
     * Both counts feed the title text; removeApps lowers both by the number of apps handed off.
     */
    private int selectedCount = 0;
    private int totalCount = 0;

    OnAppsSelectedListener selectListener;

    public SelectAppDialog(Context context) {
        super(context, R.style.select_app_dialog);
        init(context);
    }

    public SelectAppDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected SelectAppDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        Va.call(context, "show_select_app_dialog");
        setContentView(R.layout.dialog_select_app);
        ViewInjector.inject(this);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // The adapter is built over the same apps list that setApps later refills.
        appAdapter = new AppListAdapter(context, apps);
        appGrid.setAdapter(appAdapter);
        appAdapter.setListener(new AppListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean checked, int total) {
                // An uncheck at zero is clamped, so the title never shows a negative count.
                selectedCount += checked ? 1 : -1;
                selectedCount = selectedCount < 0 ? 0 : selectedCount;
                titleView.setText(getContext().getString(R.string.add_app_to_shortcut,
                        selectedCount, total));
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks further checking while the chosen apps are handed off; show() lifts this
                // again.
                appAdapter.selectionDisabled = true;
                List<AppItemModel> selectedApps = new ArrayList<>();
                List<AppItemModel> allNeedDownList = new ArrayList<>();

                for (AppItemModel app : apps) {
                    if (app.checked) {
                        // Apps that must be downloaded first go last
                        if (VaManager.get().needsDownload(app.getPackageName())) {
                            app.isNeedDown = true;
                            allNeedDownList.add(app);
                        } else {
                            app.isNeedDown = false;
                            selectedApps.add(app);
                        }
                    }
                }
                // Apps needing a download are appended after the others, and each group keeps its
                // list order: checked A (no download), B (download), C (no download) become A, C,
                // B.
                selectedApps.addAll(allNeedDownList);
                if (CollectionUtil.isNullOrEmpty(selectedApps)) {
                    dismiss();
                } else {
                    cloneTipsText.setText(SuperBoostApplication.getInstance().getString(R.string.cloning_application));
                    if (!CollectionUtil.isNullOrEmpty(selectedApps)) {
                        // The counts are lowered and the listener called only when one is set; the
                        // progress view appears either way.
                        removeApps(selectedApps);
                        showCloneTips();
                        buttonGroup.setVisibility(View.INVISIBLE);
                    }

                }
            }
        });
        // dismissListener has a field initializer, which runs before this constructor body, so it
        // is already non-null here.
        setOnDismissListener(dismissListener);
    }

    public void setCloneTipsText(String tips) {
        cloneTipsText.setText(tips);
    }

    private void showButtonGroup() {
        cloneTipsLayout.setVisibility(View.GONE);
        buttonGroup.setVisibility(View.VISIBLE);
    }

    private void removeApps(List<AppItemModel> selectedApps) {
        if (selectListener != null) {
            selectedCount -= selectedApps.size();
            totalCount -= selectedApps.size();
            selectListener.onAppsSelected(selectedApps);
        }
    }

    /**
     * Each showing re-enables selection and recomputes the total from the current list.
     */
    @Override
    public void show() {
        super.show();
        appAdapter.selectionDisabled = false;
        updateTitle();
    }

    public void setApps(List<AppItemModel> appItemModels) {
        // The list is refilled in place rather than replaced, so the adapter's reference to it
        // stays valid.
        apps.clear();
        apps.addAll(appItemModels);
        selectedCount = 0;
        // Hides any progress view left from an earlier OK press and brings the buttons back.
        showButtonGroup();
        if (apps.size() > 0) {
            // The first app starts checked, so pressing OK with no changes still hands off one
            // app.
            apps.get(0).checked = true;
            selectedCount = 1;
        }
        appAdapter.setItems(apps);
        updateTitle();
    }

    private void updateTitle() {
        totalCount = apps == null ? 0 : apps.size();
        titleView.setText(getContext().getString(R.string.add_app_to_shortcut,
                selectedCount, totalCount));
    }

    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        loadingImage.setImageResource(R.drawable.loading);
        loadingImage.startAnimation(createRotateAnimation());
    }

    /**
     * clearAnimation stops the endless rotation started in showLoading; hiding the view alone
     * would leave that animation set on it.
     */
    public void hideLoading() {

        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    private void showCloneTips() {
        cloneTipsLayout.setVisibility(View.VISIBLE);
        circleImage.startAnimation(createRotateAnimation());
    }

    @NonNull
    private Animation createRotateAnimation() {
        // Builds a new animation on each call: one full turn about the view's centre every 1000 ms
        // at constant speed, repeated until clearAnimation.
        Animation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }

    /**
     * Runs on every dismissal. It stops the circle's rotation, hides the progress view and records
     * the hide event through Va.call.
     */
    private void onDismissed() {
        if (circleImage != null)
            circleImage.clearAnimation();
        if (cloneTipsLayout != null) {
            cloneTipsLayout.setVisibility(View.GONE);

            Va.call(getContext(), "hide_select_app_dialog");
        }
    }

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            onDismissed();
        }
    };

    public void setSelectListener(OnAppsSelectedListener listener) {
        selectListener = listener;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public interface OnAppsSelectedListener {
        void onAppsSelected(List<AppItemModel> selectedApps);
    }
}
