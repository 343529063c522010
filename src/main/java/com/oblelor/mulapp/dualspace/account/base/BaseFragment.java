/*
 * Fragment base that keeps the first non-null context it receives and drops it on detach.
 * Subclasses can therefore read the host context between onAttach and onDetach.
 */
package com.oblelor.mulapp.dualspace.account.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

public class BaseFragment extends Fragment {
    private Context attachedContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setAttachedContext(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the field here lets the next onAttach store the new activity.
        attachedContext = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setAttachedContext(Context context) {
        // Once a context is set, further calls are ignored until onDetach clears it, and a null
        // argument never overwrites it.
        if (attachedContext == null && context != null) { // 为了防止出现后来attach的Context遮住原先的Context
            attachedContext = context;
        }
    }

    public Context getAttachedContext() {
        return attachedContext;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
