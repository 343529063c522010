/*
 * Activity base that shows fragments in one container, whose id each subclass supplies through
 * getContainerId. It either replaces the container's content or hides the current fragment and
 * shows or adds another. currentFragment records the last fragment made visible. fragmentManager
 * is set only in onCreate, so neither method may be called before that.
 */
package com.oblelor.mulapp.dualspace.account.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

public abstract class BaseFragmentActivity extends BaseActivity {
    protected Fragment currentFragment;

    protected FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getFragmentManager();
    }

    public abstract int getContainerId();

    public void replaceFragment(Fragment fragment) {
        fragmentManager.beginTransaction().replace(getContainerId(), fragment).commit();
        currentFragment = fragment;
    }

    /**
     * Keeps earlier fragments alive instead of replacing them: an already added fragment is just
     * shown, and a new one is added. Either way the fragment set by replaceFragment or an earlier
     * switch is hidden, and passing the current fragment does nothing.
     */
    public void switchFragment(Fragment fragment) {
        if (currentFragment != fragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (fragment.isAdded()) {
                transaction.hide(currentFragment).show(fragment).commit();
            } else {
                transaction.hide(currentFragment).add(getContainerId(), fragment).commit();
            }
            currentFragment = fragment;
        }
    }
}
