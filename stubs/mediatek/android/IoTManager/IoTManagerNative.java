// Stand-in for the MediaTek IoT smart-connection library (a device library that cannot be had
// here): it logs what it was asked to send or stop under the tag "IoTManager".
package mediatek.android.IoTManager;

import android.util.Log;

public class IoTManagerNative
{
    public int StartSmartConnection(String ssid, String password, byte authMode)
    {
        Log.i("IoTManager", "start ssid=" + ssid + " password=" + password + " authmode=" + authMode);
        return 0;
    }

    public int StopSmartConnection()
    {
        Log.i("IoTManager", "stop");
        return 0;
    }
}
