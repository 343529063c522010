package common;

import android.os.Process;

public class ArchUtil {

    public static boolean is64Bit() {
        return Process.is64Bit();
    }
}
