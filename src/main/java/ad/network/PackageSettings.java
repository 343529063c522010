/*
 * Reads one package's settings from a Parcel in a fixed field order, which must match the order in
 * which they were written. The two strings after the package name and the byte after the user
 * states are read only to move past them. extraVersion is read only when version is greater than
 * 3, so for older data it keeps the int default of 0.
 */
package ad.network;

import android.os.Parcel;
import android.util.SparseArray;

import com.lody.virtual.server.pm.PackageUserState;

public class PackageSettings {
    public String packageName;
    public boolean enabled;
    public int flags;
    public int extraVersion;
    public SparseArray<PackageUserState> userStates;

    public void readFromParcel(Parcel in, int version) {
        packageName = in.readString();
        in.readString();
        in.readString();
        enabled = in.readByte() != 0;
        flags = in.readInt();
        // The PackageUserState class loader is passed so that the array's elements can be rebuilt.
        userStates = in.readSparseArray(PackageUserState.class.getClassLoader());
        in.readByte();
        if (version > 3) {
            extraVersion = in.readInt();
        }
    }
}
