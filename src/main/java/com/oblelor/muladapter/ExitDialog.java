/*
 * Dialog that asks the user to confirm leaving, and embeds the exit-app ad above a divider when
 * that ad is ready. onCreate inflates the layout, wires both buttons to this class's onClick and
 * tries to show the ad. OK dismisses and forwards to the listener given through setClickListener,
 * while cancel only dismisses. The listener has an effect only if it is set before OK is tapped.
 */
package com.oblelor.muladapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

public class ExitDialog extends Dialog implements View.OnClickListener{

    private View.OnClickListener clickListener;

    private ViewGroup adContainer;
    private View splitView;

    public ExitDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after this layout is set, so every field stays null until
        // onCreate runs.
        setContentView(R.layout.rpa_exit_dialog_layout);

        adContainer = findViewById(R.id.ad_container);

        Button ok = findViewById(R.id.ok_button);
        Button cancel = findViewById(R.id.cancel_button);

        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);

        splitView = findViewById(R.id.split_view);

        ImageView appIcon = findViewById(R.id.rpa_app_icon);
        if (appIcon != null) {
            // Loads the launcher icon by name from the host package. A 0 id from getIdentifier
            // leaves the image blank.
            appIcon.setImageResource(getDrawableId("ic_launcher"));
        }

        showExitAd();

        adjustDialogWidth();
    }

    private int getDrawableId(String name) {
        return getContext().getResources().getIdentifier(name, "drawable", getContext().getPackageName());
    }

    private void adjustDialogWidth() {
        try {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Uses 95% of the screen width; 1080 px becomes 1026 px. Any failure keeps the
            // layout's own width.
            params.width = (int)(getContext().getResources().getDisplayMetrics().widthPixels * 0.95f);
            getWindow().setAttributes(params);
        } catch (Exception e) {

        }
    }

    private void showExitAd() {
        // The divider is made visible only alongside a shown ad. Otherwise it keeps the layout's
        // default visibility.
        if (com.app.config.AdManager2.getInstance(getContext()).isReady(Vb.AD_EXIT_APP)) {
            com.app.config.AdManager2.getInstance(getContext()).show(Vb.AD_EXIT_APP, adContainer);
            splitView.setVisibility(View.VISIBLE);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_button) {
            dismiss();
            // Dismisses before calling the listener, so the caller's finish and exit-ad flow runs
            // with the dialog already gone.
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        } else if (v.getId() == R.id.cancel_button) {
            dismiss();
        }
    }
}
