package ad.network;

import android.animation.Animator;

/**
 * Wraps an android.animation.Animator.
 */
public class zb {
    final Animator animator;

    zb(Animator animator) {
        this.animator = animator;
    }

    /** Listener: a start, b end, c cancel, d repeat. */
    public interface a_2 {
        void a(zb animation);

        void b(zb animation);

        void c(zb animation);

        void d(zb animation);
    }
}
