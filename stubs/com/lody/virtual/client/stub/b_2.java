// Stand-in for the app-virtualization engine's stub constants (com.lody.virtual.client.stub.b_2).
// b names the 32-bit plugin package; this host has no 32-bit plugin, so it is null.
package com.lody.virtual.client.stub;

public class b_2 {
    public static String b;
}
