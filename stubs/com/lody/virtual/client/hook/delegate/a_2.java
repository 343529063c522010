// Stand-in for the app-virtualization engine's activity hook delegate
// (com.lody.virtual.client.hook.delegate.a_2). The host's own activities need no hook, so a() does
// nothing.
package com.lody.virtual.client.hook.delegate;

import android.app.Activity;

public class a_2 {
    public static void a(Activity activity) {
    }
}
