/*
 * Drives a Bluetooth LE peripheral for the host core. A startService command stores the JSON model
 * and starts a scan, and the first scan result is connected. GATT events are then turned into
 * action lists looked up in that model and sent to the core through HostBridge. Once services are
 * discovered, the characteristics the model marks as notify get notifications switched on. A write
 * command splits its value into 20-byte chunks in _blePacket, and sendOneBlePacket sends the head
 * of that queue. Each successful write triggers a read-back and each successful read sends the
 * next chunk, so chunks go out one per round trip.
 */
package org.ty.module;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ty.app.AppConstance;
import org.ty.cpp.AppActivity;
import org.ty.cpp.HostBridge;
import org.ty.util.JsonUtil;

@SuppressLint("NewApi")
public class BLEModule extends TYModule
{
  /**
   * Set by connectBle. getServiceCh returns null until then, and the callbacks use it for
   * discovery, read-back and chunk writes.
   */
  private BluetoothGatt _bluetoothGatt;
  /**
   * Holds the params of the last startService command. Every GATT callback looks up its action
   * list here.
   */
  protected JSONObject _btModel;
  /**
   * Static, so it is shared by all instances. DeviceScan checks it for null before scanning.
   */
  protected static BluetoothAdapter _bluetoothAdapter;
  /**
   * True from connectBle until a disconnect is reported. DeviceScan refuses to start while it is
   * true.
   */
  private boolean _connectionState;
  /**
   * FIFO of pending byte[] chunks. Access is guarded by synchronized on this, in onExec and in
   * sendOneBlePacket.
   */
  ArrayList _blePacket = new ArrayList();
  /**
   * Cleared by the scan timeout or by the first scan result, so each scan connects at most one
   * device.
   */
  private boolean _isScanning = false;
  /**
   * Scan timeout in milliseconds, as used by postDelayed, which is ten seconds.
   */
  private static final long SCAN_PERIOD = 10000;
  private static final int REQUEST_ENABLE_BT = 1;
  private Handler mHandler;

  public BLEModule(AppActivity activity,String id, JSONObject params) 
  {
    super(activity,id, params);
    m_activity = activity;
	// A no-argument Handler binds to the constructing thread's looper, so the scan timeout runs on
	// that thread.
	mHandler = new Handler();
    // Without the BLE feature nothing is set up here.
    if (!m_activity.getPackageManager().hasSystemFeature(
		PackageManager.FEATURE_BLUETOOTH_LE)) {
	} else {
		final BluetoothManager bluetoothManager = (BluetoothManager) activity
				.getSystemService(Context.BLUETOOTH_SERVICE);
		_bluetoothAdapter = bluetoothManager.getAdapter();
		if (_bluetoothAdapter != null) {
			if (!_bluetoothAdapter.isEnabled()) {
				// enable() switches the radio on directly, and the ACTION_REQUEST_ENABLE intent
				// also asks the user. That result is reported under REQUEST_ENABLE_BT.
				_bluetoothAdapter.enable();
				Intent intent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				activity.startActivityForResult(intent, REQUEST_ENABLE_BT);
			}
		}
	}
  }
  
  /**
   * The characteristic's UUID text is the key looked up in the onRead, onWrite and onChanged maps
   * of the model.
   */
  public String getCharacteristicName(BluetoothGattCharacteristic characteristic) 
  {
    return characteristic.getUuid().toString();
  }
  
  /**
   * Accepts a full UUID string, or a short form of at most four characters that is padded into the
   * Bluetooth base UUID. For example, "2902" becomes 00002902-0000-1000-8000-00805f9b34fb. A
   * malformed string makes UUID.fromString throw IllegalArgumentException.
   */
  public UUID transUUID(String uuidstr)
  {
	  int iUUIDlen = uuidstr.length();
	  UUID uuid;
	  if(iUUIDlen > 4)
	  {
		  uuid = UUID.fromString(uuidstr);
	  }
	  else
	  {
		  String uuidstrReal = "0000"+uuidstr+"-0000-1000-8000-00805f9b34fb";
		  uuid = UUID.fromString(uuidstrReal);
	  }
	  return uuid;
  }
  /**
   * Each callback forwards model-defined actions to the core as CORE_CMD_LOCAL_CMD messages. JSON
   * errors are logged and dropped.
   */
  private final BluetoothGattCallback _gattCallback = new BluetoothGattCallback() 
  {
	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status,
			int newState) 
	{
		String connKey = null;
		if (newState == BluetoothProfile.STATE_CONNECTED) 
		{
			connKey = "Connected";
			_connectionState = true;
			// Discovery continues the setup in onServicesDiscovered.
			_bluetoothGatt.discoverServices();

		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) 
		{
			connKey = "Disconnected";
			_connectionState = false;
			// The GATT client is closed, but the field still points at it until a later connectBle
			// replaces it.
			gatt.close();
		}
		try 
		{
			// Looks up "onConnected" or "onDisconnected" and sends that array unchanged.
			JSONArray conn = (JSONArray) JsonUtil.parseJpath(_btModel, "on"
					+ connKey, false);
			if (conn != null) 
			{
				HostBridge.getInstance().sendCoreMessage(AppConstance.CORE_CMD_LOCAL_CMD, conn.toString());
			}
		} catch (JSONException e) 
		{
			Log.w(BLEModule.class.getName(), e);
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) 
	{
		if (status == BluetoothGatt.GATT_SUCCESS) 
		{
			try 
			{
				JSONArray dis = (JSONArray) JsonUtil.parseJpath(_btModel,
						"discoverServiceCharacteristic", false);
				// "types" runs parallel to "characteristic": entry j of types decides whether
				// characteristic j gets notifications. A model without the list sets none.
				for (int i = 0; dis != null && i < dis.length(); i++) 
				{
					JSONObject item = (JSONObject) dis.get(i);
					String serstr = item.getString("service");
					JSONArray arr = item.getJSONArray("characteristic");
					JSONArray type = item.getJSONArray("types");
					for (int j = 0; j < arr.length(); j++) 
					{
						// If types is shorter than characteristic, getString throws here. The
						// JSONException then ends the whole loop and also skips the
						// onServiceDiscovered actions.
						if (type.getString(j).equals("notify")) 
						{
							BluetoothGattCharacteristic characteristic = getServiceCh(
									serstr, arr.getString(j));
							// Characteristics the device does not offer are skipped.
							if (characteristic == null)
								continue;
							gatt.setCharacteristicNotification(characteristic,
									true);
							// The peripheral sends notifications once its client configuration
							// descriptor says so.
							BluetoothGattDescriptor config = characteristic.getDescriptor(transUUID("2902"));
							if (config != null) {
								config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
								// Notifications then arrive in onCharacteristicChanged.
								gatt.writeDescriptor(config);
							}
						}
					}
				}
				// Sent only after notifications have been requested for every notify
				// characteristic found.
				JSONArray serconnected = (JSONArray) JsonUtil.parseJpath(
						_btModel, "onServiceDiscovered", false);
				if (serconnected != null) {
					Log.w(BLEModule.class.getName(), "do onConnect Device"
							+ " Trigger");
					HostBridge.getInstance().sendCoreMessage(AppConstance.CORE_CMD_LOCAL_CMD,
							serconnected.toString());
				}
			} catch (JSONException e) {
				Log.w(BLEModule.class.getName(), e);
			}
		} else 
		{
			Log.w(BLEModule.class.getName(), "onServicesDiscovered received: "
					+ status);
		}
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) 
	{
		if (status == BluetoothGatt.GATT_SUCCESS) 
		{

			byte[] value = characteristic.getValue();
			String value_str = null;
			try 
			{
				value_str = new String(value, "UTF-8");
			} catch (UnsupportedEncodingException e) 
			{
				Log.w(BLEModule.class.getName(), e);
			}
			// Each successful read, including the read-back after a write, sends the next queued
			// chunk.
			sendOneBlePacket(characteristic);

			try 
			{
				JSONObject readJson = (JSONObject) JsonUtil.parseJpath(
						_btModel, "onRead", false);
				if (readJson != null) 
				{
					String name = getCharacteristicName(characteristic);
					// org.json throws when the UUID has no entry. Characteristics missing from
					// onRead therefore send nothing, and the same holds for onWrite and onChanged.
					JSONArray jr = readJson.getJSONArray(name);
					JSONObject jb = new JSONObject();
					// The core receives the list wrapped as {"actions": [...]}.
					jb.put("actions", jr);
					HostBridge.getInstance().sendCoreMessage(AppConstance.CORE_CMD_LOCAL_CMD, jb.toString());
				}
			} catch (JSONException e) 
			{
				Log.w(BLEModule.class.getName(), e);
			}
		}
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) 
	{
		if (status == BluetoothGatt.GATT_SUCCESS) 
		{
			try 
			{
				JSONObject writeJson = (JSONObject) JsonUtil.parseJpath(
						_btModel, "onWrite", false);
				if (writeJson != null) 
				{
					String name = getCharacteristicName(characteristic);
					JSONArray jr = writeJson.getJSONArray(name);
					JSONObject jb = new JSONObject();
					jb.put("actions", jr);
					HostBridge.getInstance().sendCoreMessage(AppConstance.CORE_CMD_LOCAL_CMD, jb.toString());
				}
			} catch (JSONException e) 
			{
				Log.w(BLEModule.class.getName(), e);
			}
			// Reads back each written chunk. Its onCharacteristicRead sends the following chunk,
			// which chains the queue.
			_bluetoothGatt.readCharacteristic(characteristic);
		}
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) 
	{
		try 
		{
			JSONObject changeJson = (JSONObject) JsonUtil.parseJpath(_btModel,
					"onChanged", false);
			if (changeJson != null) {
				String name = getCharacteristicName(characteristic);
				JSONArray jr = changeJson.getJSONArray(name);
				JSONObject jb = new JSONObject();
				jb.put("actions", jr);
				HostBridge.getInstance().sendCoreMessage(AppConstance.CORE_CMD_LOCAL_CMD, jb.toString());
			}
		} catch (JSONException e) 
		{
			Log.w(BLEModule.class.getName(), e);
		}
	}
};

  private BluetoothAdapter.LeScanCallback _LeScanCallback =
          new BluetoothAdapter.LeScanCallback() 
          {

      @Override
      public void onLeScan(final BluetoothDevice device, int rssi,
              byte[] scanRecord) 
      {
          // Moves to the UI thread, where the scan flag and stopLeScan are handled.
          m_activity.runOnUiThread(new Runnable() 
          {
              @Override
              public void run() 
              {
                  //check service uuid
                  boolean uuidResult = device.fetchUuidsWithSdp();
                  if(uuidResult == true)
                  {
                      device.getUuids();
                  }
                  
                  // Every reported device passes, so the first scan result stops the scan and is
                  // connected; results still queued after it are dropped.
                  boolean connected = true;//此处还要检测Device的UUID，符合条件再连接

                  if (connected && _isScanning) 
                  {
                      _isScanning = false;
                      Log.w(BLEModule.class.getName(),"connect Device"+device.toString());
                      _bluetoothAdapter.stopLeScan(_LeScanCallback);
                      try 
                      {
              		      connectBle(device);
					  } catch (JSONException e) 
                      {
						Log.w(BLEModule.class.getName(), e);
					  }
                  }
              }
          });

      }
  };
  
  /**
   * Opens a GATT client without autoConnect. _connectionState is raised immediately, so DeviceScan
   * will not start again while the connection is pending.
   */
  public void connectBle(BluetoothDevice device) throws JSONException
  {
    _bluetoothGatt = device.connectGatt(this.m_activity, false, _gattCallback);
    _bluetoothGatt.connect();
    _connectionState = true;
  }
  
  /**
   * Starts one scan unless a scan is already running or a connection is up. The timer posted first
   * stops the scan after SCAN_PERIOD even if nothing was found. A null or empty srvuuids scans all
   * devices. Otherwise each entry goes through transUUID, so ["180d"] filters on
   * 0000180d-0000-1000-8000-00805f9b34fb.
   */
  public void DeviceScan(JSONArray srvuuids) 
  {
    //Set scan Time
    // Without BLE there is no adapter to scan with.
    if(_bluetoothAdapter != null && _isScanning == false && _connectionState == false)
    {
    mHandler.postDelayed(new Runnable() 
        {
           @Override
           public void run() 
           {
               _isScanning = false;
               _bluetoothAdapter.stopLeScan(_LeScanCallback);
           }
        }, SCAN_PERIOD);
    }
    else
    {
    	return;
    }
    
    try
    {   
      // Raised before startLeScan so that early results already see it set.
      _isScanning = true;  
      UUID[] uuids = null;

      int count = 0;
      if(srvuuids != null)
      {
         count = srvuuids.length();
      } 
      if (count > 0) 
      {
        uuids = new UUID[count];
        for (int i = 0; i < count; i++) 
        {
            uuids[i] = this.transUUID(srvuuids.get(i).toString());
        }  
      }
      Log.w(BLEModule.class.getName(),"DeviceScan:"+((srvuuids==null)?"all":srvuuids.toString()));
      if (uuids == null)
      {
    	 _bluetoothAdapter.startLeScan(_LeScanCallback);
      }
      else
      {
    	 _bluetoothAdapter.startLeScan(uuids,_LeScanCallback);
      }
    } 
    catch (JSONException e) 
    {
		Log.w(BLEModule.class.getName(), e);
    }
  }
  
  @Override
  protected void onInit(JSONObject params) throws JSONException 
  {

  }

  @Override
  public boolean isReady()
  {
	return false;
  }
  
  @Override 
  public void onExec(String cmd,JSONObject params) throws JSONException
  {
	 if(cmd.equalsIgnoreCase("startService") ) //start Scan
	 {
		 // The model is replaced even when DeviceScan then declines to scan.
		 _btModel = params;
		 JSONArray servicesUUID = (JSONArray)JsonUtil.parseJpath(_btModel,"scanForPeripheralsWithServices", false);
		 this.DeviceScan(servicesUUID);
	 } 
	 else if(cmd.equalsIgnoreCase("write"))  
	 {
		 String srvId = params.getString("service");
		 String chId = params.getString("characteristic");
		 String value = params.getString("value");
		 // The charset defaults to utf-8. An unknown charset name makes getBytes throw
		 // UnsupportedEncodingException, which is logged and queues nothing.
		 String charset = params.has("charset")?params.getString("charset"):"utf-8";
		 
		 BluetoothGattCharacteristic characteristic = getServiceCh(srvId,chId);
		 if(characteristic == null)
		 {
			 Log.w(BLEModule.class.getName(), "invalid service or characteristic");
			 return;
		 }
		 try 
         {
			synchronized(this)
			{
	            Log.w(BLEModule.class.getName(),"do write Device:"+value);
				byte[] data = value.getBytes(charset);
				//Split the data
				final int seqMax = 20;
				// Worked example: 45 bytes give chunks of 20, 20 and 5. At i=40, 40+20>45 sets
				// iseq to 5, and at i=45 the loop ends. Empty data queues nothing.
				int iseq = (data.length > seqMax)?seqMax:data.length;
				int count = data.length;
				for(int i = 0;i < count; )
				{
					byte[] seqData = subBytes(data,i,iseq);
					_blePacket.add(seqData);
					i += iseq;
					if(i + iseq > count)
						iseq = count - i;
				}
				// Only one chunk is sent here, and the callbacks send the rest. Chunks left from
				// an earlier write still come first.
				sendOneBlePacket(characteristic);
			}
		 } catch (UnsupportedEncodingException e) 
		 {
			Log.w(this.getClass().getName(), e);
		 }
	 }
	}
  
  /**
   * Sends the head of the queue to the characteristic passed in. After the first chunk, the read
   * callback supplies it, so later chunks go to the characteristic that last completed a read.
   */
  protected synchronized void sendOneBlePacket(BluetoothGattCharacteristic Characteristic)
  {
	  int count = _blePacket.size();
	  if(count > 0)
	  {
		byte[] packet = (byte[])_blePacket.get(0);
		Characteristic.setValue(packet);
		// A chunk that could not be written (another write still pending) stays queued for the
		// next read-back.
		if(_bluetoothGatt.writeCharacteristic(Characteristic))
			_blePacket.remove(0);
	  }
  }
  
  /**
   * Both ids go through transUUID, so short and full forms are accepted. Returns null before a
   * connection or when either lookup fails.
   */
  protected BluetoothGattCharacteristic getServiceCh(String serviceId, String chId)
  {
	BluetoothGattCharacteristic retval = null;
		
	if (_bluetoothGatt != null) { 
		BluetoothGattService gattser = _bluetoothGatt.getService(transUUID(serviceId)); 
		if (gattser != null) 
			 retval = gattser.getCharacteristic(transUUID(chId)); 
	}
	return retval;
  }
  
  /**
   * Copies count bytes starting at begin. The caller must keep begin+count within src.
   */
  public static byte[] subBytes(byte[] src, int begin, int count)
  {  
	    byte[] bs = new byte[count];   
	    for(int i=begin; i<begin+count; i++) bs[i-begin] = src[i];   
	    return bs;  
   }
}
