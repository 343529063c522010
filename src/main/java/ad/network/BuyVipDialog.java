package ad.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblelor.mulapp.dualspace.account.R;

/**
 * No-ads offer: shows the price and hands the buy click to the listener, which starts the
 * purchase. The dialog itself grants nothing.
 */
public class BuyVipDialog extends ScaledDialog {
    private TextView priceText;
    private Button buyButton;

    public BuyVipDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_buy_vip);
        priceText = (TextView) findViewById(R.id.tv_vip_price);
        buyButton = (Button) findViewById(R.id.btn_vip_buy);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setPrice(String price) {
        priceText.setText(getContext().getString(R.string.vip_price, price));
    }

    public void setBuyListener(View.OnClickListener listener) {
        buyButton.setOnClickListener(listener);
    }
}
