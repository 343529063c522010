package ad.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageSettingsTest {
    private static Parcel written(boolean withExtraVersion) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString("com.whatsapp");
        parcel.writeString("skipped");
        parcel.writeString("skipped");
        parcel.writeByte((byte) 1);
        parcel.writeInt(6);
        parcel.writeSparseArray(new SparseArray<Object>());
        parcel.writeByte((byte) 0);
        if (withExtraVersion) {
            parcel.writeInt(9);
        }
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void readsFieldsInWriterOrderAndExtraVersionFromVersion4() {
        PackageSettings settings = new PackageSettings();
        settings.readFromParcel(written(true), 4);
        assertEquals("com.whatsapp", settings.packageName);
        assertTrue(settings.enabled);
        assertEquals(6, settings.flags);
        assertEquals(0, settings.userStates.size());
        assertEquals(9, settings.extraVersion);

        PackageSettings old = new PackageSettings();
        old.extraVersion = 2;
        old.readFromParcel(written(false), 3);
        assertEquals(2, old.extraVersion);
        assertEquals(6, old.flags);
    }
}
