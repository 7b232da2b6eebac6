/*
 * Robolectric tests that drive the ble module through Launch.host with a JSON model and check what
 * it reports to the core and writes to the device. Setup turns on a shadow BLE adapter and starts
 * the service. It feeds one scan result and builds a GATT service ffe0 on the device that gets
 * connected, with a notify characteristic ffe1 and a write characteristic ffe2. It then runs
 * discovery. The tests reuse the captured scan and GATT callbacks to play device events. They read
 * the outcome from Launch.core() and from the shadow GATT's latest written bytes.
 */
package org.ty.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.ty.Launch;

@RunWith(RobolectricTestRunner.class)
public class BLEModuleTest
{
    /**
     * The model filters the scan on ffe0 and names actions for connection and for discovery. It
     * lists the characteristics to set up with their types, notify for ffe1 and write for ffe2.
     * onChanged is keyed by the full 128-bit form, which is what uuid("ffe1") yields, so a change
     * on the notifier looks up that key.
     */
    private static final String MODEL = "{\"scanForPeripheralsWithServices\":[\"ffe0\"],"
            + "\"onConnected\":[{\"cmd\":\"lamp\",\"on\":1}],"
            + "\"discoverServiceCharacteristic\":[{\"service\":\"ffe0\",\"characteristic\":[\"ffe1\",\"ffe2\"],\"types\":[\"notify\",\"write\"]}],"
            + "\"onServiceDiscovered\":[{\"cmd\":\"ready\"}],"
            + "\"onChanged\":{\"0000ffe1-0000-1000-8000-00805f9b34fb\":[{\"cmd\":\"level\"}]}}";

    private BluetoothAdapter adapter;
    private BluetoothAdapter.LeScanCallback scan;
    private BluetoothGatt gatt;
    private BluetoothGattCallback device;
    private BluetoothGattCharacteristic notifier;
    private BluetoothGattCharacteristic writer;

    /**
     * Puts a 16-bit short id into the Bluetooth base UUID: "ffe1" gives
     * "0000ffe1-0000-1000-8000-00805f9b34fb".
     */
    private static UUID uuid(String shortId)
    {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    /**
     * params is inserted raw into the message, so it must already be JSON text such as an object,
     * not a quoted string.
     */
    private static void exec(String cmd, String params)
    {
        Launch.host(7, "{\"id\":\"ble\",\"cmd\":\"" + cmd + "\",\"params\":" + params + "}");
    }

    /** Starts the service and lets the scan find a device whose GATT has service ffe0. */
    @Before
    public void connectTheFirstDeviceFound() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        // The BLE feature and the enabled adapter are set before Launch.start and startService, so
        // any checks made at those points see Bluetooth present and on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager)app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        Launch.start(null);

        exec("startService", MODEL);
        BluetoothDevice found = adapter.getRemoteDevice("00:11:22:33:44:55");
        // getSingleLeScanCallback fails unless exactly one LE scan callback is registered, so
        // startService must have started exactly one scan.
        scan = shadowOf(adapter).getSingleLeScanCallback();
        scan.onLeScan(found, -40, new byte[0]);
        // After the first matching result the scan has to be stopped, which leaves no registered
        // callbacks.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // The module is expected to have opened a GATT connection to the found device; the first
        // one is the connection every test uses.
        gatt = shadowOf(found).getBluetoothGatts().get(0);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        // The module's own GATT callback; tests call it directly to deliver reads and changes as
        // if the device sent them.
        device = shadowGatt.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(uuid("ffe0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifier = new BluetoothGattCharacteristic(uuid("ffe1"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        writer = new BluetoothGattCharacteristic(uuid("ffe2"), BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        // 2902 is the standard client characteristic configuration descriptor. Enabling
        // notifications on ffe1 writes ENABLE_NOTIFICATION_VALUE into it, which the first test
        // checks.
        notifier.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifier);
        service.addCharacteristic(writer);
        // Discovery only finds services registered on the shadow first, so this must come before
        // discoverServices.
        shadowGatt.addDiscoverableService(service);
        gatt.discoverServices();
    }

    @Test
    public void connectionDiscoveryAndChangesReachTheCore()
    {
        // Simulates a notification on ffe1, whose full UUID keys the model's onChanged actions.
        device.onCharacteristicChanged(gatt, notifier);
        List<String> core = Launch.core();
        // Connection and discovery actions reach the core as the bare model arrays, while a change
        // is wrapped as {"actions":[...]} and is the newest entry.
        assertTrue(core.toString(), core.contains("0 [{\"cmd\":\"lamp\",\"on\":1}]"));
        assertTrue(core.toString(), core.contains("0 [{\"cmd\":\"ready\"}]"));
        assertEquals("0 {\"actions\":[{\"cmd\":\"level\"}]}", core.get(core.size() - 1));
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void aLaterScanResultConnectsNoSecondDevice()
    {
        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:66");
        // The old callback is still held in the field, so a late result can reach it after the
        // scan stopped. No GATT may be opened for the second device.
        scan.onLeScan(other, -50, new byte[0]);
        assertTrue(shadowOf(other).getBluetoothGatts().isEmpty());
    }

    @Test
    public void aModelWithoutTheDiscoveryListStillReportsTheServices()
    {
        // Restarting with a model that has no discoverServiceCharacteristic list must still post
        // the onServiceDiscovered actions on the next discovery.
        exec("startService", "{\"onServiceDiscovered\":[{\"cmd\":\"bare\"}]}");
        gatt.discoverServices();
        assertTrue(Launch.core().contains("0 [{\"cmd\":\"bare\"}]"));
    }

    @Test
    public void writeSendsChunksOf20BytesEachAfterTheReadBack()
    {
        // 45 characters split into 20 + 20 + 5 bytes. The first chunk is written at once, and each
        // later chunk only after a successful read-back on the writer: 0–20, then 20–40, then
        // 40–45.
        String value = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHI";
        exec("write", "{\"service\":\"ffe0\",\"characteristic\":\"ffe2\",\"value\":\"" + value + "\"}");
        assertArrayEquals(value.substring(0, 20).getBytes(), shadowOf(gatt).getLatestWrittenBytes());
        device.onCharacteristicRead(gatt, writer, BluetoothGatt.GATT_SUCCESS);
        assertArrayEquals(value.substring(20, 40).getBytes(), shadowOf(gatt).getLatestWrittenBytes());
        device.onCharacteristicRead(gatt, writer, BluetoothGatt.GATT_SUCCESS);
        assertArrayEquals(value.substring(40).getBytes(), shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void aBusyWriteKeepsItsChunkForTheNextReadBack()
    {
        // The first write attempt is refused as busy. The chunk must stay queued so that the
        // read-back after success is reset sends "on" again.
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
        exec("write", "{\"service\":\"ffe0\",\"characteristic\":\"ffe2\",\"value\":\"on\"}");
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);
        device.onCharacteristicRead(gatt, writer, BluetoothGatt.GATT_SUCCESS);
        assertArrayEquals("on".getBytes(), shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void writeToAnUnknownCharacteristicSendsNothing()
    {
        // fff9 is not in the discovered service, so nothing is written.
        exec("write", "{\"service\":\"ffe0\",\"characteristic\":\"fff9\",\"value\":\"on\"}");
        // the last write is still the one that switched notifications on
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());
    }
}
