/*
 * Five-star rating dialog. Tapping a star fills the stars up to that one and shows the action
 * area. A full five-star rating is logged to Statistics and shows only the submit button. Lower
 * ratings show a cancel button and relabel submit as a feedback button. Close, cancel and submit
 * behaviour comes entirely from handlers the caller sets.
 */
package ad.network;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelor.mulapp.dualspace.account.R;

import java.util.ArrayList;

public class RatingDialog extends Dialog {

    private TextView tvClose;
    private TextView tvCancel;
    private TextView tvSubmit;
    private View starContent;
    private View operationContent;
    private ImageView star1, star2, star3, star4, star5;
    /**
     * Holds the five stars in left-to-right order, so a list position equals the star's tag and
     * rating index.
     */
    private ArrayList<ImageView> stars = new ArrayList<>();
    private Context context;


    public RatingDialog(Context context) {
        super(context, R.style.dialog);
        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(R.layout.dialog_five_star);
        this.context = context;
        tvClose = findViewById(R.id.tv_close);
        tvCancel = findViewById(R.id.tv_cancel);
        tvSubmit = findViewById(R.id.tv_submit);
        starContent = findViewById(R.id.ll_star_content);
        operationContent = findViewById(R.id.rl_operation_content);
        star1 = findViewById(R.id.iv_star_1);
        star2 = findViewById(R.id.iv_star_2);
        star3 = findViewById(R.id.iv_star_3);
        star4 = findViewById(R.id.iv_star_4);
        star5 = findViewById(R.id.iv_star_5);
        // The order of these adds defines the index each star gets in the tagging loop below.
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);

        int starIndex = 0;
        for (ImageView star : stars) {
            // Tag index 0..4, the clicked star's position.
            star.setTag(starIndex++);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is an Integer, so toString() followed by parseInt gets back the same
                    // index. Clicking the third star passes 2.
                    final int index = Integer.parseInt(view.getTag().toString());
                    updateStars(index);
                }
            });
        }
        // Outside touches don't close it, but back press still does because cancelable stays at
        // its default.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Fills stars 0..index yellow and the rest grey, then shows the action area.
     */
    private void updateStars(int index) {
        // Guards the stars.get(i) loop below from an index beyond the list.
        if (index >= stars.size()) {
            return;
        }
        // Every star is reset to grey first, so lowering a rating from 4 to 2 clears the higher
        // stars.
        for (ImageView star : stars) {
            star.setBackgroundResource(R.drawable.five_star_g);
        }
        for (int i = 0; i <= index; i++) {
            stars.get(i).setBackgroundResource(R.drawable.five_star_y);
        }

        operationContent.setVisibility(View.VISIBLE);
        // With five stars this is 4. For example, tapping the last star takes the first branch,
        // while tapping the third (index 2) leaves stars 3 and 4 grey, shows cancel and sets the
        // feedback label.
        int fiveStarIndex = stars.size() - 1;
        if (index == fiveStarIndex) {
            // This is sent on every tap of the fifth star, so repeated taps log repeated events.
            Statistics.getInstance().sendNormal("five_star_praise", "five_star_click", false);
            tvCancel.setVisibility(View.GONE);
            tvSubmit.setText(R.string.submit);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            tvSubmit.setText(R.string.feedback);
        }
    }

    public void setCloseListener(View.OnClickListener view) {
        tvClose.setOnClickListener(view);
    }

    public void setCancelListener(View.OnClickListener view) {
        tvCancel.setOnClickListener(view);
    }

    public void setSubmitListener(View.OnClickListener view) {
        tvSubmit.setOnClickListener(view);
    }
}
