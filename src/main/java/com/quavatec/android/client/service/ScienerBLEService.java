/*
 * Runs a background Android service that repeatedly scans for Bluetooth LE devices, connects to
 * one over GATT, and passes the frames it receives to ScienerAPI. startScanBluetooth runs
 * doDiscovery every SCAN_PERIOD while no connection is in progress, and scan results go to
 * ScienerAPI.scienerCallBack. connect opens the GATT link, and the GATT callback then discovers
 * the service, keeps the write characteristic, enables notifications on the read characteristic
 * and reports LOCK_CONNECTED once the descriptor write completes. Notification chunks are gathered
 * in mReadByteBuffer until a frame ends, then sent through mHandler to
 * ScienerAPI.processCommandResponse; a disconnect closes the link and restarts scanning.
 * Connection state, the GATT object and the characteristic sit in static fields shared with
 * ScienerAPI.
 */
package com.quavatec.android.client.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.quavatec.android.client.openapi.ScienerAPI;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

@SuppressLint({"NewApi", "NewApi"})
public class ScienerBLEService extends Service {
	private final static String TAG = "ScienerBLEService";
	private static final boolean DEBUG = true;
	private static Context mContext;

	private final static String NAME_SECURE = "BluetoothServiceSecure";
	private final static String NAME_INSECURE = "BluetoothServiceInsecure";

	public static final UUID MY_UUID_SECURE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final UUID MY_UUID_INSECURE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";

  
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	
	public static final int STATE_DISCONNECTED = 4;
	// Static so ScienerAPI can reach the current device and GATT link; connect sets them, closeBle
	// nulls the GATT, and onDestroy nulls the device.
	public static BluetoothDevice mConnectedDevice = null;
	public static BluetoothGatt mBluetoothGatt = null;
	private SharedPreferences preference;

	private String mBluetoothDeviceAddress;
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private boolean mScanning;
	public Timer timerForHeartBeat;
	public Timer mTimer;
	// Holds the characteristic whose UUID equals UUID_WRITE, found in onServicesDiscovered and
	// handed to processCommandResponse.
	public static BluetoothGattCharacteristic mNotifyCharacteristic;

	// Reassembly buffer for notification chunks, 256 bytes long; mReadCount is how many of its
	// bytes are filled.
	private byte[] mReadByteBuffer;
	private int mReadCount = 0;
	// Written from GATT callbacks, connect and the state setter; the scan timer reads it to skip
	// scanning while STATE_CONNECTING or STATE_CONNECTED.
	public static int mState;
	private BluetoothAdapter.LeScanCallback mLeScanCallback;
	private BluetoothGattCallback mGattCallback;

	public static final String TOAST = "toast";
	 
	public static boolean IS_ADDING_NEW_SWITCHER;
	public static boolean IS_ADDING_NEW_LOCK;
	
	private static String mConnectedDeviceName = null;
	// Maps a scanned device's address to the ScanedBluetoothDevice built from its scan record; a
	// later sighting of the same address replaces the earlier entry.
	public static Map lockMapVersion = new HashMap();
	private static short mUserCount;
	private String switcher_address_last_connected = "";
	public static final int COMMAND_STATE_CHANGE = 1;
	public static final int COMMAND_READ = 2;
	public static final int COMMAND_WRITE = 3;
	public static final int COMMAND_DEVICE_NAME = 4;
	public static final int COMMAND_TOAST = 5;
	public static final int COMMAND_UPLOAD_SINGLE_RECORD = 6;
	public static final String DEVICE_NAME = "device_name";
	
	// Moves frame handling and connect requests off the GATT callbacks onto the looper of the
	// thread that constructed the service.
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case COMMAND_READ:
				// arg1 is the frame length without any trailing CR LF. obj is the buffer, which
				// the GATT callback replaces with a new array after sending, so this array is not
				// overwritten later.
				int bufferLength = msg.arg1;
                byte[] array = (byte[]) msg.obj;
                
                // Skip leading zero bytes
                int removeNullStart = 0;
                
                // Finds the first nonzero byte. If all bytes are zero or the length is 0,
                // removeNullStart stays 0 and nothing is trimmed; bytes 0,0,5,… with length 10
                // give a start of 2 and a 8-byte copy.
                for (int i = 0 ; i < bufferLength; i++) {
                	if (array[i] != 0) {
                		removeNullStart = i;
                		break;
                	}
                }
                byte[] temp = new byte[bufferLength - removeNullStart];
                System.arraycopy(array, removeNullStart, temp, 0, temp.length);
            
                // Frames shorter than 7 bytes after trimming are dropped without any response.
                if (temp.length >= 7) { //最短的有效数据长度，强制性的数据
                		ScienerAPI.scienerAPI.processCommandResponse(temp,mConnectedDevice,mContext,mNotifyCharacteristic,mBluetoothGatt);
                }
				break;

			// Other code can request a connection by posting the device as msg.obj with what set
			// to 14.
			case HANDLER_CONNECT_TO_DEVICE:
				connect((BluetoothDevice)msg.obj, true);
				break;

			
			default:
				break;
			}
		}
	};

	private static final int HANDLER_CONNECT_TO_DEVICE = 14;

	// 数据发送多了就直接刷进队列
	public static Queue<byte[]> dataQueue;

	public static String UUID_WRITE = "0000fff2-0000-1000-8000-00805f9b34fb";
	public static String UUID_READ = "0000fff4-0000-1000-8000-00805f9b34fb";

	public static String UUID_SERVICE = "00001910-0000-1000-8000-00805f9b34fb";

	// 更多的UUID可以添加到这里。
	public static final UUID UUID_HEART_RATE_MEASUREMENT = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static final long SCAN_PERIOD = 2000;

	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";

	private static byte[] mPendingDynamicPassword;
	File logFile;

	@Override
	public void onCreate() {
		super.onCreate();
		Mylog.d(TAG, "create ble service", true);
		mState = STATE_NONE;
		mContext = getApplicationContext();
		preference = PreferenceManager.getDefaultSharedPreferences(this);
		mReadByteBuffer = new byte[256];
		ScienerAPI.scienerBLEService = this;
		initialize();
	}

	private boolean hasAlertForNoBlueTooth = false;

	// Builds the scan and GATT callbacks once, then resolves the adapter; it returns false when
	// the BluetoothManager or adapter is unavailable, a result onCreate does not check.
	private boolean initialize() {
		// 获得设备的蓝牙管理类
		Mylog.i(TAG, "BLE init", true);
		if (mLeScanCallback == null){
			mLeScanCallback = generateLeScanCallback();
		}
		if (mGattCallback == null){
			mGattCallback = new BluetoothGattCallback() {
				// Length of the most recent notification chunk.
				int bytesLen = 0;

				@Override
				public void onCharacteristicWrite(BluetoothGatt gatt,
						BluetoothGattCharacteristic characteristic, int status) {
					// Sends queued payloads one at a time: each completed write pulls the next
					// entry, so only one write is outstanding on the link.
					if (dataQueue.size() > 0) {
						characteristic.setValue(dataQueue.poll());
						gatt.writeCharacteristic(characteristic);
					}

					super.onCharacteristicWrite(gatt, characteristic, status);
				}

				@Override
				public void onDescriptorRead(BluetoothGatt gatt,
						BluetoothGattDescriptor descriptor, int status) {
					super.onDescriptorRead(gatt, descriptor, status);
				}

				@Override
				public void onDescriptorWrite(BluetoothGatt gatt,
						BluetoothGattDescriptor descriptor, int status) {
					super.onDescriptorWrite(gatt, descriptor, status);
					// Reached after onServicesDiscovered writes the notification descriptor, so
					// notifications are set up at this point; it reads the characteristic and
					// tells ScienerAPI.mHandler the lock is connected, with the device as obj.
					gatt.readCharacteristic(descriptor.getCharacteristic());
					//Send UI a callback message
					if(ScienerAPI.mHandler!=null)
					{
						Message message = new Message();
					    message.what = ScienerAPI.LOCK_CONNECTED;
					    message.obj = mConnectedDevice;
					    ScienerAPI.mHandler.sendMessage(message);	
					}else{
						Log.i(TAG, "Handler null");
					}
				   
					
				}

				@Override
				public void onReadRemoteRssi(BluetoothGatt gatt, int rssi,
						int status) {
					super.onReadRemoteRssi(gatt, rssi, status);
				}

				@Override
				public void onReliableWriteCompleted(BluetoothGatt gatt,
						int status) {
					super.onReliableWriteCompleted(gatt, status);
				}

				// 连接返回状态
				@Override
				public void onConnectionStateChange(BluetoothGatt gatt,
						int status, int newState) {
					
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						mState = STATE_CONNECTED;
						
						try {
							// Waits 100 ms on the callback thread before starting discovery, whose
							// result arrives in onServicesDiscovered.
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					
						Log.i(TAG,
								"Attempting to start service discovery:"
										+ mBluetoothGatt.discoverServices());// 发现服务，这步之后会有相应的回调
						
						
						// Once linked, the repeating scan timer is stopped; startScanBluetooth
						// creates a new one after a disconnect.
						if (mTimer != null) {//建立连接后直接取消扫描
							mTimer.cancel();
							mTimer = null;
						}
						
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						// 与GATT Server断开连接
						disconnectBle();
						// The GATT link is closed and nulled before the state changes, then
						// scanning restarts so the device can be found again.
						mState = STATE_DISCONNECTED;
						
						if(ScienerAPI.mHandler!=null){
							ScienerAPI.mHandler.sendEmptyMessage(ScienerAPI.LOCK_DISCONNECTED);
						}
						startScanBluetooth();
					}
				}

				// 返回的services中包含characteristic
				@Override
				public void onServicesDiscovered(BluetoothGatt gatt, int status) {
					if (status == BluetoothGatt.GATT_SUCCESS) {
						if (mBluetoothGatt == null) {
							return;
						}

						// Returns if the device lacks the UUID_SERVICE service, leaving
						// mNotifyCharacteristic unchanged and no notification enabled.
						if (mBluetoothGatt.getService(UUID.fromString(UUID_SERVICE)) == null) {
							return;
						}

						List<BluetoothGattCharacteristic> characteristics = mBluetoothGatt
								.getService(UUID.fromString(UUID_SERVICE))
								.getCharacteristics();

						int characteristicsCount = 0;
						if (characteristics != null) {
							characteristicsCount = characteristics.size();
						}
						for (BluetoothGattCharacteristic characteristic : characteristics) {
							// UUID.toString yields lowercase hex, which matches the lowercase
							// UUID_WRITE and UUID_READ strings.
							if (characteristic.getUuid().toString()
									.equals(UUID_WRITE)) {
								mNotifyCharacteristic = characteristic;
							}

							if (characteristic.getUuid().toString()
									.equals(UUID_READ)) {
								// Notification needs both the local setCharacteristicNotification
								// and writing the enable value to the descriptor on the device;
								// completion of that write triggers onDescriptorWrite.
								gatt.setCharacteristicNotification(
										characteristic, true);

								BluetoothGattDescriptor descriptor = characteristic
										.getDescriptor(UUID_HEART_RATE_MEASUREMENT);
								descriptor
										.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
								gatt.writeDescriptor(descriptor);
							}

						}
					} else {
						return;
					}
				}

				// 这个是消息上报回调
				@Override
				public void onCharacteristicChanged(
						BluetoothGatt gatt,
						BluetoothGattCharacteristic characteristic) {
					mState = STATE_CONNECTED;//when receive msg,set state connected

					byte[] data = characteristic.getValue();
					bytesLen = data.length;
					Mylog.i(TAG, "获取的data:" + Arrays.toString(data), true);
				
					// A chunk is appended only if it fits in the remaining space; otherwise it is
					// dropped and mReadCount stays unchanged.
					if (mReadCount >= 0 && bytesLen <= mReadByteBuffer.length - mReadCount) {
						System.arraycopy(data, 0, mReadByteBuffer, mReadCount,
								bytesLen);
						mReadCount += bytesLen;
					}

					/**
					 * 断是否完整的数据是以\r\n结尾的
					 */
					if (mReadCount >= 2) {
						byte[] tempCount = new byte[2];
						// 分析以\r\n为结尾的数据，取出传送的数据
						tempCount[0] = mReadByteBuffer[mReadCount - 2];
						tempCount[1] = mReadByteBuffer[mReadCount - 1];
						// 仅判断\r是不严格的，需要严格的判断
						if (tempCount[0] == 13 && tempCount[1] == 10) {
							// Example: chunks of 20 and 12 bytes ending in 13 and 10 give
							// mReadCount 32, and 30 is sent as the length, so the CR LF is left
							// out.
							mReadCount = mReadCount - 2;
							mHandler.obtainMessage(COMMAND_READ, mReadCount, -1,
									mReadByteBuffer).sendToTarget();
							// 清空mReadByte数组;
							mReadCount = 0;
							// A new array is allocated instead of clearing the old one, because
							// the old one was handed to mHandler and is still read there.
							mReadByteBuffer = null;
							mReadByteBuffer = new byte[256];
						} else if (Tools.isDataReceiverFinished(data)) {//此处为另一种判断是否是完整数据的方式
							// In this path the full count is sent, with nothing trimmed.
							mHandler.obtainMessage(COMMAND_READ, mReadCount, -1,
									mReadByteBuffer).sendToTarget();
							
							mReadCount = 0;

							mReadByteBuffer = null;
							mReadByteBuffer = new byte[256];
						}
					}
				}

				// 这个是当服务端成功响应后回调
				@Override
				public void onCharacteristicRead(BluetoothGatt gatt,
						BluetoothGattCharacteristic characteristic, int status) {
				}

			};
		}

		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			return false;
		}
		return true;
	}
	
	// Restarts the periodic scan: any earlier timer is cancelled, then the task runs at once and
	// again every SCAN_PERIOD, 2000 ms.
	public void startScanBluetooth() {
		if(mTimer!=null){
			mTimer.cancel();
			mTimer = null;
		}
		
		mTimer = new Timer();

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (mBluetoothAdapter == null) {
					mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				}
				if (mBluetoothAdapter != null) {
					if (mBluetoothAdapter.isEnabled()) {
						if(mState!=STATE_CONNECTING && mState !=STATE_CONNECTED){//优化连接状态
							doDiscovery();
						}
					}
				}
			}
		};
		mTimer.schedule(task, 0, SCAN_PERIOD);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		startScanBluetooth();
		// START_STICKY asks the system to recreate the service after it is killed; each start
		// request resets the scan timer.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
	     super.onDestroy();
		cancelDiscovery();
		disconnectBle();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (timerForHeartBeat != null) {
			timerForHeartBeat.cancel();
			timerForHeartBeat = null;
		}
		// Static fields are cleared so ScienerAPI does not keep the old device, name or context
		// after the service ends.
		mBluetoothAdapter = null;
		mConnectedDevice  = null;
		mConnectedDeviceName = null;
		mContext = null;
	}

	public void disconnectBle() {
	   
		// Does nothing without an adapter or an open GATT; otherwise it disconnects, then closeBle
		// closes and nulls the shared GATT reference.
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.disconnect();
		closeBle();
		
	}

	public void closeBle() {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.close();
		mBluetoothGatt = null;
	}


	private void doDiscovery() {
		if (mLeScanCallback == null){
			mLeScanCallback = generateLeScanCallback();
		}
		// Stopping first keeps the same callback from being registered twice when the timer fires
		// again.
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		mBluetoothAdapter.startLeScan(mLeScanCallback);
	}

	public void cancelDiscovery() {
		
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mScanning = false;
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	public class LocalBinder extends Binder {
		/**
		 * Package-private, so only classes in this package can get the service instance from the
		 * binder.
		 */
		ScienerBLEService getService() {
			return ScienerBLEService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	private synchronized void setState(int state) {
		mState = state;
	}

	public synchronized int getState() {
		return mState;
	}

	public short getUserCount() {
		return mUserCount;
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.readCharacteristic(characteristic);
	}

	/**
	 * Connect to a device first
	 * 
	 * @param device
	 *            The Bluetooth device to connect
	 * @param secure
	 *            not used
	 */
	public synchronized void connect(BluetoothDevice device, boolean secure) {

		// The secure flag is ignored.
		if (mBluetoothAdapter == null || device == null) {
			return;
		}

		// autoConnect is false, so this is a direct connection attempt; its outcome arrives in
		// onConnectionStateChange, and STATE_CONNECTING stops the scan timer from starting new
		// scans meanwhile.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		
		Log.d(TAG, "Trying to create a new connection.mBluetoothGatt:"
				+ mBluetoothGatt);
		mBluetoothDeviceAddress = device.getAddress();
		mState = STATE_CONNECTING;
		
	    ScienerBLEService.mConnectedDevice  = device;
	}
	
	private  BluetoothAdapter.LeScanCallback   generateLeScanCallback(){
		return new BluetoothAdapter.LeScanCallback() {
			@Override
			public void onLeScan(BluetoothDevice device, int rssi,
					byte[] scanRecord) {

				// Scan results are recorded and reported only while ScienerAPI has a callback
				// registered.
				if(ScienerAPI.scienerCallBack!=null){//if scanCallBack not null ,callback
					ScanedBluetoothDevice mDeviceTemp = new ScanedBluetoothDevice(scanRecord);
					String macAddressTemp = device.getAddress();
				    lockMapVersion.put(macAddressTemp, mDeviceTemp);
					ScienerAPI.scienerCallBack.foundDeviceCallBack(device, rssi);
				}
			}
		};
	}
}
