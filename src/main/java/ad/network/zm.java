package ad.network;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Makes property animators.
 */
public class zm {

    public static zb a(View target, String property, float... values) {
        return new zb(ObjectAnimator.ofFloat(target, property, values));
    }
}
