/*
 * Reports Wi-Fi status through the system WifiManager and reads a network interface's hardware
 * address. Each method catches its own failures and returns a neutral value instead: false,
 * WIFI_STATE_UNKNOWN or an empty string.
 */
package ad.network;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.oblelor.mulapp.framework.utils.AppContext;

import java.net.NetworkInterface;

public class WifiUtil
{

    private static final String TAG = "WiFi";
    
    public static boolean isWifiEnabled()
    {
        boolean enabled = false;
        
        try
        {
            // Any failure, including a missing service, is logged and leaves the result false.
            enabled = ((WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
        }
        catch (Throwable t)
        {
            LogUtil.warn(TAG, t);
        }
        
        return enabled;        
    }
    
    public static int getWifiState()
    {
        int state = WifiManager.WIFI_STATE_UNKNOWN;
        
        try
        {
            // On failure the state stays WIFI_STATE_UNKNOWN, so callers can't tell an error apart
            // from an unknown state.
            state = ((WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE)).getWifiState();
        }
        catch(Throwable t)
        {
            LogUtil.warn(TAG, t);
        }
        
        return state;        
    }
    
    /**
     * Returns the MAC address of eth1, or of wlan0 if eth1 is missing, as colon-separated hex.
     */
    public static String getMacAddress()
    {

        String strMacAddr = null;
        try
        {
            // eth1 is tried first and wlan0 only when eth1 doesn't exist; with neither, the result
            // is "".
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");

            if (networkInterface == null)
            {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            
            if (networkInterface == null)
            {
                strMacAddr = "";
                return strMacAddr;
            }

            // getHardwareAddress can return null; the loop then throws, and the catch below yields
            // "".
            byte[] macBytes = networkInterface.getHardwareAddress();

            StringBuffer res1 = new StringBuffer();
            for (byte b : macBytes)
            {
                // Each byte becomes two uppercase hex digits plus a colon, so {0x0A, 0xFF} gives
                // "0A:FF:" before the last colon is removed.
                res1.append(String.format("%02X:", b));
            }

            if (res1.length() > 0)
            {
                res1.deleteCharAt(res1.length() - 1);
            }
            strMacAddr = res1.toString();
        }
        catch (Exception ex)
        {
            CrashReporter.report(ex);
            strMacAddr = "";
        }

        return strMacAddr;
    }
}
