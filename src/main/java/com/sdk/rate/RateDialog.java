/*
 * Asks the user to rate the app. Each of its three buttons dismisses the dialog and then reports
 * the choice to the listener; backing out of the dialog counts as cancel.
 */
package com.sdk.rate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.oblelor.muladapter.R;

public class RateDialog extends Dialog implements View.OnClickListener {

    public interface RateDialogListener {
        void onRateUs();

        void onFeedback();

        void onCancel();
    }

    private final RateDialogListener listener;

    public RateDialog(Context context, RateDialogListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rate_dialog);
        findViewById(R.id.rate_button).setOnClickListener(this);
        findViewById(R.id.feedback_button).setOnClickListener(this);
        findViewById(R.id.rate_cancel_button).setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.rate_button) {
            listener.onRateUs();
        } else if (v.getId() == R.id.feedback_button) {
            listener.onFeedback();
        } else {
            listener.onCancel();
        }
    }
}
