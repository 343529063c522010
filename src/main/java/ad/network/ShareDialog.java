/*
 * Share prompt dialog with a close icon and a share button. Its window is sized to nearly the full
 * display width and centered. The constructor sets the content. The content-change hook then sizes
 * the window. Clicks dismiss the dialog, and the share click also calls the OnShareListener passed
 * in.
 */
package ad.network;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.dualspace.account.application.SuperBoostApplication;
import com.oblelor.mulapp.framework.utils.DensityUtils;

public class ShareDialog extends Dialog {

    public interface OnShareListener {
        public void onShare();
    }

    private OnShareListener listener;

    public ShareDialog(Context context, OnShareListener listener) {
        super(context, R.style.dialog);
        // setContentView here triggers onContentChanged(), which sizes the window. listener is
        // assigned afterwards, which works because clicks can only arrive once the dialog is
        // shown.
        setupViews();
        this.listener = listener;
    }

    void setupViews() {
        setContentView(R.layout.dialog_share);

        // clickListener is an instance field initializer. Java runs it before the constructor
        // body, so it is non-null here.
        findViewById(R.id.image_close).setOnClickListener(clickListener);
        findViewById(R.id.text_share).setOnClickListener(clickListener);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        SuperBoostApplication application = SuperBoostApplication.getInstance();
        //noinspection deprecation
        Display display = ((WindowManager) application.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The display width less a 30 dp margin converted by DensityUtils. If dip2px returns 90 on
        // a 1080 px display, the width is 990 px.
        params.width = display.getWidth() - DensityUtils.dip2px(application, 30.0F);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.text_share:
                    // The dialog is dismissed before the listener runs, so the share flow starts
                    // with the prompt already gone.
                    dismiss();
                    listener.onShare();
                    break;
                case R.id.image_close:
                    dismiss();
                    break;
            }
        }
    };

}
