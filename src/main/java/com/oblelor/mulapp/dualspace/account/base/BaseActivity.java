/*
 * Base activity that calls a virtual-client hook delegate before the normal onCreate work. It also
 * records whether onDestroy has run, so subclasses can check that before showing UI.
 */
package com.oblelor.mulapp.dualspace.account.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseActivity extends FragmentActivity {
    public static final boolean DEBUG_MODE = false;

    /**
     * True only between onDestroy and a later onCreate; the permission dialogs check it together
     * with isFinishing before showing.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it runs ahead of the framework's own creation work.
        com.lody.virtual.client.hook.delegate.a_2.a(this);
        super.onCreate(savedInstanceState);
        destroyed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

}
