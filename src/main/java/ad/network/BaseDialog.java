package ad.network;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.oblelor.mulapp.dualspace.account.R;

/**
 * Bottom dialog as wide as the screen on a transparent window, without a title; subclasses fill it
 * in initContent, which runs once from the constructor.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.dialog);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        initContent();
        // Set once the content is in: a floating window's decor resets the size to wrap_content.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    protected abstract void initContent();
}
