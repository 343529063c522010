// Stand-in for the app-virtualization engine's (com.lody.virtual) package blacklists, kept
// under the letters the app calls: a and b are the packages the engine refuses to clone. The
// stand-in refuses none, so both sets are empty.
package com.lody.virtual;

import java.util.Collections;
import java.util.Set;

public class c {
    public static final Set<String> a = Collections.emptySet();
    public static final Set<String> b = Collections.emptySet();
}
