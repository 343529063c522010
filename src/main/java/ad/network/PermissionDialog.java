/*
 * Modal dialog that shows a permission explanation with a single OK button, sized by ScaledDialog
 * when shown.
 */
package ad.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.oblelor.mulapp.dualspace.account.R;

public class PermissionDialog extends ScaledDialog {
    private Button okButton;

    public PermissionDialog(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(R.layout.dialog_permission_request_info);
        okButton = findViewById(R.id.btn_ok);
        // Neither back press nor an outside touch closes it. The OK handler supplied through
        // setOkListener must dismiss it itself.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setOkListener(View.OnClickListener ok) {
        okButton.setOnClickListener(ok);
    }
}
