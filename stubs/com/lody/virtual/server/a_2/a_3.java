// Stand-in for the app-virtualization engine's base record of a bound service connection
// (com.lody.virtual.server.a_2.a_3): the component and the binder handed out for it.
package com.lody.virtual.server.a_2;

import android.content.ComponentName;
import android.os.IBinder;

public abstract class a_3 {
    public a_3() {
    }

    public abstract ComponentName getComponent();

    public abstract IBinder getService();
}
