// Stand-in for the app-virtualization engine's install result (com.lody.virtual.remote):
// a is true when the package was installed into the engine.
package com.lody.virtual.remote;

public class InstallResult {
    public boolean a;
}
