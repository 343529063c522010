package ad.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComponentBinderTest {
    @Test
    public void wrapsOnlyAccountAuthenticatorBinders() throws Exception {
        ComponentName component = new ComponentName("com.example", "com.example.AuthService");
        Binder authenticator = new Binder();
        authenticator.attachInterface(null, "android.accounts.IAccountAuthenticator");
        IBinder wrapped = new ComponentBinder(component, authenticator).getService();
        assertTrue(wrapped instanceof UidSwappingBinder);
        assertEquals("android.accounts.IAccountAuthenticator", wrapped.getInterfaceDescriptor());

        Binder other = new Binder();
        other.attachInterface(null, "com.example.IOther");
        assertSame(other, new ComponentBinder(component, other).getService());
    }
}
