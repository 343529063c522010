/*
 * One dialog layout used for two purposes, chosen by an int type. TYPE_UPDATE shows the update
 * title and icon, the text from UpdateManager.getUpdateInfo(), a visible cancel button and an
 * update-now label. Any other value shows the guide title, icon and text with the cancel button
 * hidden. The constructor inflates the views and then applies the type. The caller supplies button
 * handlers and is responsible for dismissing the dialog.
 */
package ad.network;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelor.mulapp.dualspace.account.R;

public class UpdateAgreementDialog extends Dialog {
    public static final int TYPE_UPDATE = 0;
    public static final int TYPE_GUIDE = 1;
    private Context context;
    private ImageView titleBg;
    private TextView titleText;
    private TextView descText;
    private View btnCancel;
    private View btnKnow;

    public UpdateAgreementDialog(Context context, int type) {
        super(context, R.style.dialog);
        initViews(context);
        setType(type);
    }

    void initViews(Context context) {
        setContentView(R.layout.dialog_update_agreement);
        this.context = context;
        titleBg = findViewById(R.id.iv_title_bg);
        titleText = findViewById(R.id.tv_title);
        descText = findViewById(R.id.tv_desc);
        btnCancel = findViewById(R.id.btn_cancel);
        btnKnow = findViewById(R.id.btn_i_know);
        // This text is overwritten by setType(), which the constructor calls next.
        descText.setText(R.string.guide_desc);
        // Lets a long description scroll inside its TextView rather than growing the dialog.
        descText.setMovementMethod(ScrollingMovementMethod.getInstance());
        setCanceledOnTouchOutside(false);
    }

    public void setType(int type) {
        // Any type other than TYPE_UPDATE, not only TYPE_GUIDE, takes the guide branch.
        if (type == TYPE_UPDATE) {
            titleText.setText(R.string.update_title);
            titleBg.setBackgroundResource(R.drawable.update_icon);
            btnCancel.setVisibility(View.VISIBLE);
            ((TextView) btnKnow).setText(R.string.update_now);
            // This is empty until UpdateManager.needUpdate() has parsed stored config, so that
            // call should come first.
            String updateData = UpdateManager.getInstance().getUpdateInfo();
            descText.setText(updateData);
        } else {
            titleText.setText(R.string.guide_title);
            titleBg.setBackgroundResource(R.drawable.guide_tips_icon);
            btnCancel.setVisibility(View.GONE);
            ((TextView) btnKnow).setText(R.string.guide_i_know);
            descText.setText(R.string.guide_desc);
        }
    }

    public void setCancelListener(View.OnClickListener cancel) {
        btnCancel.setOnClickListener(cancel);
    }

    public void setKnowListener(View.OnClickListener know) {
        btnKnow.setOnClickListener(know);
    }
}
