/*
 * Base dialog that uses the shared dialog style and, on every show(), sets its window width to a
 * fraction of the display width. Subclasses get this sizing just by calling show().
 */
package ad.network;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.oblelor.mulapp.dualspace.account.R;

public class ScaledDialog extends Dialog {
    /**
     * Used by show(). On a 1080 px wide display this gives (int)(1080 × 0.8) = 864 px.
     */
    public static final float DIALOG_WIDTH_RATIO = 0.8f;

    public ScaledDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    protected void setWidthRatio(@FloatRange(from = 0.5f, to = 0.9f) float widthRatio) {
        WindowManager manager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager or window the width is left as the layout defines it.
        if (manager == null) {
            return;
        }
        //noinspection deprecation
        Display display = manager.getDefaultDisplay();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Only the width is changed. Height and gravity keep the values from the style and layout.
        params.width = (int) (display.getWidth() * widthRatio);
        window.setAttributes(params);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() on every show, so the width is reapplied each time the dialog
        // appears.
        setWidthRatio(DIALOG_WIDTH_RATIO);
    }
}
