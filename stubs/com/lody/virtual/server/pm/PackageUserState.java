// Stand-in for the app-virtualization engine's per-user package state
// (com.lody.virtual.server.pm.PackageUserState). The app only names the type.
package com.lody.virtual.server.pm;

public class PackageUserState {
}
