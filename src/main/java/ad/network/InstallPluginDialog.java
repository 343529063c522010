/*
 * Dialog that asks the user to install a plugin, with close, install and contact-us buttons whose
 * handlers the caller supplies. It extends ScaledDialog, so each show() sets its width to 80% of
 * the display. The constructor inflates the layout and finds the views. The setters only attach
 * handlers or text, so they can be called in any order before showing. pluginName is stored for
 * the caller and not read by the dialog.
 */
package ad.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelor.mulapp.dualspace.account.R;

public class InstallPluginDialog extends ScaledDialog {
    private ImageView imageClose;
    private TextView descText;
    private Button installButton;
    /**
     * Kept so setDescription() can load its format string after construction.
     */
    private Context context;
    private String pluginName;

    public InstallPluginDialog(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginName() {
        return pluginName;
    }

    private void initViews(Context context) {
        this.context = context;
        setContentView(R.layout.dialog_install_64_bit_plugin);
        imageClose = findViewById(R.id.iv_close);
        descText = findViewById(R.id.tv_desc);
        installButton = findViewById(R.id.btn_install);
        // Back press can close it, but a touch outside the window can't.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void setDescription(String appName) {
        // A null or empty name becomes "app", so the format argument is never empty.
        String name = TextUtils.isEmpty(appName) ? "app" : appName;
        // The install_plugin_desc string must contain a placeholder such as %s; the chosen name
        // fills it.
        String message = String.format(context.getString(R.string.install_plugin_desc), name);
        descText.setText(message);
    }

    public void setCloseListener(View.OnClickListener close) {
        imageClose.setOnClickListener(close);
    }

    public void setInstallListener(View.OnClickListener install) {
        installButton.setOnClickListener(install);
    }

    public void setContactUsListener(View.OnClickListener contact) {
        // The contact button is looked up on each call rather than cached in a field like the
        // other buttons.
        Button buttonContact = findViewById(R.id.btn_contact_us);
        buttonContact.setOnClickListener(contact);
    }
}
