package ad.network;

import android.view.View;

/**
 * Sets a view's transform properties.
 */
public class zx {

    public static void a(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void g(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void h(View view, float scaleY) {
        view.setScaleY(scaleY);
    }

    public static void i(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    public static void j(View view, float translationY) {
        view.setTranslationY(translationY);
    }

    public static void d(View view, float rotation) {
        view.setRotation(rotation);
    }

    public static void f(View view, float rotationY) {
        view.setRotationY(rotationY);
    }

    public static void e(View view, float rotationX) {
        view.setRotationX(rotationX);
    }
}
