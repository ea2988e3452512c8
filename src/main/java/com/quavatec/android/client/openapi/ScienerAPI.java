/*
 * Drives a Bluetooth LE lock from the app side through multi-step command exchanges. Each public
 * operation records which operation is running and its inputs in fields, picks one of four
 * protocol generations (V2, V2S, V3, V4) and sends the first frame. sendCommand cuts every frame
 * into 20-byte packets on the BLE service's queue and writes the first packet. Each reply goes to
 * processCommandResponse, which decodes it (decrypting V3/V4 payloads with the static key and IV)
 * and uses the echoed command plus operateCommand to send the next step or to report through the
 * static callback. The instance, callback, key, IV and service are static, so starting a new
 * operation overwrites the state of one still in progress.
 */
package com.quavatec.android.client.openapi;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quavatec.android.client.CodecUtils;
import com.quavatec.android.client.Utils;
import com.quavatec.android.client.command.Command;
import com.quavatec.android.client.command.CommandUtils;
import com.quavatec.android.client.model.LockVersion;
import com.quavatec.android.client.service.Mylog;
import com.quavatec.android.client.service.ScanedBluetoothDevice;
import com.quavatec.android.client.service.ScienerBLEService;
import com.quavatec.android.client.service.Tools;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor stores itself in the static scienerAPI field and the callback in a static field,
 * so the most recently built instance is the one reachable through them.
 */
public class ScienerAPI {
	public static ScienerAPI scienerAPI;
	private static String TAG = "com.quavatec.android.client.openapi.ScienerAPI";
	private static boolean debug = true;
	private Context context;
	/**
	 * Static so the static mHandler can forward connection events to it; every constructor call
	 * replaces it.
	 */
	public static ScienerCallBack scienerCallBack;//回调接口对象

	/**
	 * Descriptors passed to Command for V2S, V3 and V4 frames; their first two bytes (5 and 4 for
	 * V4, 5 and 3 for V3, 5 and 1 for V2S) are the same pairs getLockVersionByResponseData looks
	 * for in reply bytes 2 and 3.
	 */
	private static LockVersion lockVersion_V4 = new LockVersion((byte)5, (byte)4, (byte)1, (short)1, (short)1);
	private static LockVersion lockVersion_V3 = new LockVersion((byte)5, (byte)3, (byte)1, (short)1, (short)1);
	private static LockVersion lockVersion_V2S = new LockVersion((byte)5, (byte)1, (byte)1, (short)1, (short)1);
	/**
	 * Request code passed to startActivityForResult in setUp when asking the user to turn
	 * Bluetooth on.
	 */
	public final static int REQUEST_ENABLE_BT = 1;
	/**
	 * Prefixes that getLockVersionByVersionInfo matches against the caller's version string; for
	 * example "5.3.1.1.1" starts with "5.3" and selects V3.
	 */
	private static final String V2_VERSION = "3.0";
	private static final String V2S_VERSION = "5.1";
	private static final String V3_VERSION = "5.3";
	private static final String V4_VERSION = "5.4";
	/**
	 * Full strings passed to addAdminSuccessCallBack; each begins with its *_VERSION prefix, so a
	 * caller that stores one and passes it back later selects the same generation.
	 */
	private static final String V2_STRING = "3.0.0.0.0";
	private static final String V2S_STRING = "5.1.1.1.1";
	private static final String V3_STRING = "5.3.1.1.1";
	private static final String V4_STRING = "5.4.1.1.1";
	/******************************锁功能参数******************************/
	public static final int LOCK_VERSION_V2 = 1;
	/**
	 * Generation codes returned by the getLockVersionBy* helpers and switched on throughout; the
	 * V2 code is also cast to a byte to build V2 Command objects.
	 */
	public static final int LOCK_VERSION_V2S = 2;
	public static final int LOCK_VERSION_V3 = 3;
	public static final int LOCK_VERSION_V4 = 4;//木门级
	/**
	 * Negative codes passed to errorCallBack. All but LOCK_LOCKID_ERROR come from
	 * processCommandResponse when a reply reports failure; LOCK_LOCKID_ERROR comes from
	 * synUserPassword before anything is sent.
	 */
	public static final int LOCK_IS_NOT_SETTING_MODE = -25;//当前不处于添加模式

	public static final int LOCK_ADMIN_EXIST = -3;//当前已存在管理员，不符合添加管理员的条件
	public static final int LOCK_LOCKID_ERROR = -30;//非法LockId
	public static final int LOCK_ADMIN_CHECK_ERROR = -5;//输入的管理员密码有误
	public static final int LOCK_INVALID_USER_TIME = -4;//有效期非法
	public static final int LOCK_INVALID_UNLOCK_FLAG = -18;//开锁标志非法
	public static final int LOCK_SET_ADMIN_SUPER_PWD_FAILED = -8;//设置管理员超级密码失败
	public static final int LOCK_UNLOCK_FAIL = -9;//开锁失败
	public static final int LOCK_CALIBATION_TIME_FAIL = -10;//校准时间失败
	public static final int LOCK_CRC_CHECK_FAIL = -17;//Crc校验失败
	public static final int LOCK_NO_POWER = -40;//锁电量不足
	/******************************锁功能参数******************************/
	
	public static final int LOCK_CONNECTED = 1;
	/**
	 * Message.what values that mHandler turns into connect and disconnect callbacks.
	 */
	public static final int LOCK_DISCONNECTED = 2;
	//设置锁功能变量
	private int packetLen = 28;
	/**
	 * The OP_* value of the running operation. Every public entry point sets it before sending its
	 * first frame, and replies read it to choose the next step.
	 */
	private int operateCommand;
	/**
	 * Inputs kept in fields because later steps, triggered by replies, need them after the entry
	 * point has returned.
	 */
	private String adminPs,unlockKey,startDate,endDate,lockId,clientId,accessToken;
	private int lockVersion;
	private int useTimes;
	private byte keyboardPwdType;
	private String keyboardPassword;
	/**
	 * Key and IV for every encrypted V3/V4 frame sent and for decrypting V3/V4 replies. Callers
	 * pass them per operation, addAdmin starts from defaultAesKey, and a successful 0x19 reply
	 * replaces both.
	 */
	public static byte[] encry_key_bytes;
	public static byte[] encry_IV_bytes;
	/**
	 * BleScan, stopBleScan and connect call through this static reference, so it must be assigned
	 * before those calls.
	 */
	public static ScienerBLEService scienerBLEService;
	/**
	 * Gets one JSON object per successful command-4 reply; readNormalUserKeyboardPassword creates
	 * it, and a failed command-4 reply with code 0x25 delivers it.
	 */
	private JSONArray normalUserPwdArray;
	/**
	 * datas_V4 holds the 1624-byte table from generateTransmissionData, which is sent to a V4 lock
	 * in packetLen-sized slices during password sync.
	 */
	private byte[] name,ps,datas_V4;
	/**
	 * Text forms of the sync table's parts, built alongside datas_V4 and uploaded after the last
	 * V4 sync frame is acknowledged.
	 */
	private StringBuilder fourKeyboardPwdList,timeControlTbBuilder,positionBuilder,checkDigitBuilder ;
	/**
	 * Byte offset of the V4 sync slice sent most recently within datas_V4.
	 */
	private int dataPos;
	/**
	 * Written into byte 1613 of the sync table.
	 */
	private int efficientCnt;
	/**
	 * Values of operateCommand; processCommandResponse uses them to decide what follows an
	 * acknowledged step.
	 */
	private static final int OP_GET_LOCK_VERSION = 1;
	private static final int OP_ADD_ADMIN = 2;
	private static final int OP_UNLOCK_ADMIN = 3;
	private static final int OP_UNLOCK_EKEY = 4;
	private static final int OP_SET_KEYBOARD_PASSWORD = 5;
	private static final int OP_CALIBRATE_TIME = 6;
	private static final int OP_SET_NORMAL_USER_PASSWORD = 7;
	private static final int OP_READ_NORMAL_USER_PASSWORD = 8;
	private static final int OP_CLEAR_NORMAL_USER_PASSWORD = 9;
	private static final int OP_REMOVE_SINGLE_NORMAL_USER_PASSWORD = 10;
	private static final int OP_SYN_USER_PASSWORD = 11;
	private static final int OP_SET_DELETE_PASSWORD = 12;
	/**
	 * V2S sync passwords generated so far, in send order. Its size is the count used both as the
	 * frame position and to choose the next password length.
	 */
	private Queue<String> pwdList;
	/**
	 * Key and IV that addAdmin installs for V3/V4 so the first 0x19 request can be encrypted
	 * before the lock supplies its own key.
	 */
	private static final byte[] defaultAesKey = new byte[]{(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};
	/**
	 * Reused by showTextToast so a new message replaces the text of the current toast instead of
	 * stacking another one.
	 */
	private Toast toast;

	/**
     * 在指令末尾追加\r\n，按20字节分包放入发送队列，并写出第一包；
     * @param datas 已组好的指令字节
     */
    private void sendCommand(byte[] datas) {
		// Example: a 45-byte frame grows to 47 bytes and is queued as packets of 20, 20 and 7
		// bytes.
		int dataLen = datas.length;
		byte[] temp = new byte[dataLen + 2];
		System.arraycopy(datas, 0, temp, 0, dataLen);
		temp[dataLen] = 0x0D;
		temp[dataLen + 1] = 0x0A;
		int remaining = dataLen + 2;
		int pos = 0;
		// The static queue is replaced on every call, so sending a new command drops any packets
		// of an earlier frame still waiting.
		ScienerBLEService.dataQueue = new LinkedList<byte[]>();
        while (remaining > 0) {
			// Math.min keeps the last packet short. remaining may then drop below zero, which ends
			// the loop.
			int writeLen = Math.min(remaining, 20);
			byte[] writeBuffer = new byte[writeLen];
			System.arraycopy(temp, pos, writeBuffer, 0, writeLen);
			ScienerBLEService.dataQueue.add(writeBuffer);
			remaining -= 20;
			pos += 20;
		}
		// The static characteristic and GATT must be non-null before any command is sent. Only the
		// head of the queue is written here; the rest stay in dataQueue.
		ScienerBLEService.mNotifyCharacteristic.setValue(ScienerBLEService.dataQueue.poll());
		ScienerBLEService.mBluetoothGatt.writeCharacteristic(ScienerBLEService.mNotifyCharacteristic);
    }
	public void getLockVersion() {
		// The version is requested with a V2-style 'E' frame. The reply is reported through
		// getLockVersionCallBack and then falls through to the add-admin step in
		// processCommandResponse.
		operateCommand = OP_GET_LOCK_VERSION;
		E_getLockVersion();
	}
	public void setAdminKeyBoardPassword(String versionInfo, String keyboardPwd, String admin, int adminPwdValidityTime, byte[] pwd, byte[] iV) {
		// Step one verifies the admin password, with adminPwdValidityTime as the three trailing
		// bytes. When the lock acknowledges 'A' (or, for V2, 'E' and then 'A'),
		// processCommandResponse sends the 'S' frame built from keyboardPassword. An unknown
		// versionInfo gives 0, which matches no case, so nothing is sent.
		operateCommand = OP_SET_KEYBOARD_PASSWORD;
		lockVersion = getLockVersionByVersionInfo(versionInfo);
		adminPs = admin;
		keyboardPassword = keyboardPwd;
		encry_key_bytes = pwd;
		encry_IV_bytes = iV;
		switch (lockVersion) {
			case LOCK_VERSION_V2:
				E_getLockVersion();
				break;
			case LOCK_VERSION_V2S:
				/** 校验管理员密码 */
				V2S_Check_Admin(lockVersion_V2S, adminPs.getBytes(), adminPwdValidityTime);
				break;
			case LOCK_VERSION_V3:
				V3_Check_Admin(lockVersion_V3, adminPs.getBytes(), adminPwdValidityTime);
				break;
			case LOCK_VERSION_V4:
				V4_Check_Admin(lockVersion_V4, adminPs.getBytes(), adminPwdValidityTime);
				break;
			default:
		}
	}

	public void synUserPassword(String clientId,String accessToken,String versionInfo, String lockId, String admin, int adminPwdValidityTime){
		// Only V2S and V4 are handled; other generations send nothing. Client id, token and lock
		// id are kept for the upload after the last V4 frame. Once the admin check is
		// acknowledged, V2S sends generated passwords five at a time and V4 sends the table from
		// generateTransmissionData.
		operateCommand = OP_SYN_USER_PASSWORD;
		lockVersion = getLockVersionByVersionInfo(versionInfo);
		this.clientId = clientId;
		this.accessToken = accessToken;
		this.lockId = lockId;
		adminPs = admin;
		switch (lockVersion){
			case LOCK_VERSION_V2S:
				/** 校验管理员密码 */
				V2S_Check_Admin(lockVersion_V2S, adminPs.getBytes(), adminPwdValidityTime);
				break;
			case LOCK_VERSION_V4:
				// A V4 sync needs a usable lockId for the later upload, so null, empty or "0" is
				// rejected with LOCK_LOCKID_ERROR before any frame is sent.
				if (lockId == null || "".equals(lockId) || "0".equals(lockId)){
					scienerCallBack.errorCallBack(LOCK_LOCKID_ERROR);
					return;
				}
				V4_Check_Admin(lockVersion_V4, adminPs.getBytes(), adminPwdValidityTime);
				break;
			default:
				break;
		}
	}

	/**
	 * 添加管理员
	 */
	public void addAdmin(){
		// Reads the connected device's address and name, then looks up its scan record in
		// lockMapVersion to pick the generation, so a device must be connected and present in that
		// map. Non-V2 locks whose record says an admin already exists are refused with a toast. V2
		// asks for the version first, V2S sends the add-admin frame at once, and V3/V4 first
		// request an AES key.
		operateCommand = OP_ADD_ADMIN;
		String macAddress = ScienerBLEService.mConnectedDevice.getAddress();
		String name = ScienerBLEService.mConnectedDevice.getName();
		ScanedBluetoothDevice device = (ScanedBluetoothDevice) ScienerBLEService.lockMapVersion.get(macAddress);
		lockVersion = getLockVersionByScanInfo(name, device);
		if (lockVersion != LOCK_VERSION_V2 && device.isAdminExist()) {
			showTextToast("当前处于非添加模式，请重新操作");
			return;
		}
		switch (lockVersion) {
			case LOCK_VERSION_V2:
				E_getLockVersion();
				break;
			case LOCK_VERSION_V2S:
				// Both values are 10 generated characters. V2S_AddAdmin writes the admin password
				// as one digit value per byte and parses the unlock key as an int.
				adminPs = new String(Utils.generateDynamicPassword(10));
				unlockKey = new String(Utils.generateDynamicPassword(10));
				V2S_AddAdmin(lockVersion_V2S, adminPs, unlockKey);
				break;
			case LOCK_VERSION_V3:
				// V3 and V4 exchange a key first: the 0x19 request is encrypted with
				// defaultAesKey, and the key in the lock's reply then encrypts V3_AddAdmin or
				// V4_AddAdmin.
				encry_key_bytes = defaultAesKey;
				encry_IV_bytes = defaultAesKey;
				getAESKey(lockVersion_V3);
				break;
			case LOCK_VERSION_V4:
				encry_key_bytes = defaultAesKey;
				encry_IV_bytes = defaultAesKey;
				getAESKey(lockVersion_V4);
				break;
			default:
		}
	}

	public void unlockAdmin(String versionInfo,String admin, String unlockKey, int op, byte[] pwd, byte[] iV){
		// The admin password is verified first, with op as the three trailing bytes.
		// processCommandResponse then combines the 4-byte value in the 'A' reply with unlockKey
		// through CommandUtils.getUnlockPassword and sends 'G'. For V2 the sequence is 'E', then
		// 'A', then 'G'.
		operateCommand = OP_UNLOCK_ADMIN;
		lockVersion = getLockVersionByVersionInfo(versionInfo);
		adminPs = admin;
		this.unlockKey = unlockKey;
		encry_key_bytes = pwd;
		encry_IV_bytes = iV;
		switch (lockVersion) {
			case LOCK_VERSION_V2:
				E_getLockVersion();
				break;
			case LOCK_VERSION_V2S:
				/** 校验管理员密码 */
				V2S_Check_Admin(lockVersion_V2S, admin.getBytes(), op);
				break;
			case LOCK_VERSION_V3:
				V3_Check_Admin(lockVersion_V3, admin.getBytes(), op);
				break;
			case LOCK_VERSION_V4:
				V4_Check_Admin(lockVersion_V4, admin.getBytes(), op);
				break;
			default:
		}
	}

	public void calibationTime(String versionInfo, String admin, int adminPwdValidityTime, byte[] pwd, byte[] iV){
		// After the admin check is acknowledged, the current local time in yyMMddHHmm form is
		// sent; the 'C' reply ends in calibationTimeSuccessCallBack or LOCK_CALIBATION_TIME_FAIL.
		operateCommand = OP_CALIBRATE_TIME;
		lockVersion = getLockVersionByVersionInfo(versionInfo);
		adminPs = admin;
		encry_key_bytes = pwd;
		encry_IV_bytes = iV;
		switch (lockVersion) {
			case LOCK_VERSION_V2:
				E_getLockVersion();
				break;
			case LOCK_VERSION_V2S:
				/** 校验管理员密码 */
				V2S_Check_Admin(lockVersion_V2S, admin.getBytes(), adminPwdValidityTime);
				break;
			case LOCK_VERSION_V3:
				V3_Check_Admin(lockVersion_V3, admin.getBytes(), adminPwdValidityTime);
				break;
			case LOCK_VERSION_V4:
				V4_Check_Admin(lockVersion_V4, admin.getBytes(), adminPwdValidityTime);
				break;
			default:
		}
	}

	public void unlockEKey(String versionInfo, String unlockKey,String startDate,String endDate, int op, byte[] pwd, byte[] iV){
		// Key-holder unlock without an admin password: a 'U' frame from startDate+endDate and op
		// asks the lock to check the validity period. The 'U' reply carries the 4-byte value that,
		// combined with unlockKey, gives the password for the 'G' frame.
		operateCommand = OP_UNLOCK_EKEY;
		lockVersion = getLockVersionByVersionInfo(versionInfo);
		this.unlockKey = unlockKey;
		this.startDate = startDate;
		this.endDate = endDate;
		encry_key_bytes = pwd;
		encry_IV_bytes = iV;
		switch (lockVersion) {
			case LOCK_VERSION_V2:
				E_getLockVersion();
				break;
			case LOCK_VERSION_V2S:
				V2S_Check_User_Time(lockVersion_V2S, startDate, endDate, op);
				break;
			case LOCK_VERSION_V3:
				V3_Check_User_Time(lockVersion_V3, startDate, endDate, op);
				break;
			case LOCK_VERSION_V4:
				V4_Check_User_Time(lockVersion_V4, startDate, endDate, op);
				break;
			default:
				break;
		}
	}

	public void setNormalUserKeyboardPassword(String versionInfo, String admin, int adminPwdValidityTime, byte[] pwd, byte[] iV,int kbPwdType,String keyboardPwd,int userNumCount, String startDate,String endDate){
		// Stores type, password, use count and period for the set step. Only V3 goes on, by
		// verifying the admin password; the 'A' acknowledgement then calls adminManageKeyboardPwd
		// with op 2.
		Mylog.i(TAG,"setNormalUserKeyboardPassword : ",debug);
		operateCommand = OP_SET_NORMAL_USER_PASSWORD;
		lockVersion = getLockVersionByVersionInfo(versionInfo);
		this.startDate = startDate;
		this.endDate = endDate;
		encry_key_bytes = pwd;
		encry_IV_bytes = iV;
		keyboardPwdType = (byte)kbPwdType;
		keyboardPassword = keyboardPwd;
		useTimes = userNumCount;
		if (lockVersion == LOCK_VERSION_V3){
			V3_Check_Admin(lockVersion_V3, admin.getBytes(), adminPwdValidityTime);
			return;
		}
	}

	public void clearNormalUserKeyboardPassword(String versionInfo, String admin, int adminPwdValidityTime, byte[] pwd, byte[] iV){
		// V3 only. On the 'A' acknowledgement adminManageKeyboardPwd runs with op 1, which sends
		// only the op byte, so no password or type is needed.
		operateCommand = OP_CLEAR_NORMAL_USER_PASSWORD;
		lockVersion = getLockVersionByVersionInfo(versionInfo);
		encry_key_bytes = pwd;
		encry_IV_bytes = iV;
		keyboardPwdType = keyboardPwdType;
		if (lockVersion == LOCK_VERSION_V3){
			V3_Check_Admin(lockVersion_V3, admin.getBytes(), adminPwdValidityTime);
			return;
		}
	}

	public void readNormalUserKeyboardPassword(String versionInfo, String admin, int adminPwdValidityTime, byte[] pwd, byte[] iV){
		// Starts a fresh list, then verifies the admin password for V3. The acknowledgement sends
		// command 4; each successful command-4 reply adds one entry, and a failed one with code
		// 0x25 delivers the list.
		operateCommand = OP_READ_NORMAL_USER_PASSWORD;
		lockVersion = getLockVersionByVersionInfo(versionInfo);
		normalUserPwdArray = new JSONArray();
		encry_key_bytes = pwd;
		encry_IV_bytes = iV;
		keyboardPwdType = keyboardPwdType;
		if (lockVersion == LOCK_VERSION_V3){
			V3_Check_Admin(lockVersion_V3, admin.getBytes(), adminPwdValidityTime);
			return;
		}
	}

	public void removeSingleNormalUserKeyboardPassword(String versionInfo, String admin, int adminPwdValidityTime, byte[] pwd, byte[] iV,int kbPwdType,String keyboardPwd){
		// V3 only. On the 'A' acknowledgement adminManageKeyboardPwd runs with op 3, sending the
		// type and the password to remove.
		operateCommand = OP_REMOVE_SINGLE_NORMAL_USER_PASSWORD;
		lockVersion = getLockVersionByVersionInfo(versionInfo);
		encry_key_bytes = pwd;
		encry_IV_bytes = iV;
		keyboardPwdType = (byte)kbPwdType;
		keyboardPassword = keyboardPwd;
		if (lockVersion == LOCK_VERSION_V3){
			V3_Check_Admin(lockVersion_V3, admin.getBytes(), adminPwdValidityTime);
			return;
		}
	}

	public void setDeletePassword(String versionInfo, String admin, int adminPwdValidityTime, String keyboardPwd){
		// V2S only. The 'A' acknowledgement sends a 'D' frame with keyboardPassword, and a
		// successful 'D' reply passes that same password to setDeletePasswordSuccessCallBack.
		operateCommand = OP_SET_DELETE_PASSWORD;
		lockVersion = getLockVersionByVersionInfo(versionInfo);
		keyboardPwdType = keyboardPwdType;
		keyboardPassword = keyboardPwd;
		if (lockVersion == LOCK_VERSION_V2S){
			/** 校验管理员密码 */
			V2S_Check_Admin(lockVersion_V2S, admin.getBytes(), adminPwdValidityTime);
		}
	}

	/**
	 * 请求锁固件版本号
	 */
	private void E_getLockVersion() {
		// Built with the byte constructor and the V2 code, like the other single-letter builders
		// used only on the V2 path.
		Command command = new Command((byte) LOCK_VERSION_V2);
		command.setCommand((byte)'E');
		byte[] datas = new byte[1];
		datas[0] = 0x01;//请求锁固件版本号（LockVersion，前端使用）
		command.setData(datas);
		sendCommand(command.buildCommand());	
	}

	private void V2S_E_getLockVersion(LockVersion lockVersion) {
		// Same one-byte 'E' request, built with a LockVersion descriptor instead of the V2 code.
		Command command = new Command(lockVersion);
		command.setCommand((byte)'E');
		byte[] datas = new byte[1];
		datas[0] = 0x01;//请求锁固件版本号（LockVersion，前端使用）
		command.setData(datas);
		sendCommand(command.buildCommand());
	}

	/**
	 * 组包获取AES密钥指令后发送数据
	 */
	private void getAESKey(LockVersion lockVersion) {
		// Encrypted with whatever key and IV are current; addAdmin sets both to defaultAesKey just
		// before calling this.
		Command command = new Command(lockVersion);
		command.setCommand((byte)0x19);
		command.setData(Command.ENCRYPT_TYPE_AES,"".getBytes(), encry_key_bytes, encry_IV_bytes);
		sendCommand(command.buildCommand());
	}

	/**
	 * 生成管理员密码和解锁码，以空格分隔后发送添加管理员指令
	 */
	private void V_addAdmin() {
		// The 21 bytes are ten admin characters, a space at index 10 and ten unlock characters at
		// 11 to 20. Both values go into fields so the 'V' reply can report them through
		// addAdminSuccessCallBack.
		Command command = new Command((byte) LOCK_VERSION_V2);
		command.setCommand((byte)'V');
		byte[] b_ps = Utils.generateDynamicPassword(10);
		byte[] b_unlock = Utils.generateDynamicPassword(10);
		adminPs = new String(b_ps);
		unlockKey = new String(b_unlock);
		byte[] datas = new byte[21];
		System.arraycopy(b_ps, 0, datas, 0, 10);
		datas[10] = (byte) ' ';
		System.arraycopy(b_unlock, 0, datas, 11, 10);
		command.setData(datas);
		sendCommand(command.buildCommand());
	}

	/**
	 * 添加管理员：管理员密码与解锁码各转为4字节整数，加密后发送
	 */
	private void V3_AddAdmin(LockVersion mLockVersion,String ps,String unlock) {
		Command command = new Command(mLockVersion);
		command.setCommand((byte)'V');
		byte[] datas = new byte[8];
		// Each string is parsed as a decimal int; a value that does not parse throws
		// NumberFormatException before anything is sent.
		int ps_value = Integer.valueOf(ps);
		int unlock_vlaue = Integer.valueOf(unlock);
		byte[] ps_array = Tools.integerToByte(ps_value);
		byte[] unlock_array = Tools.integerToByte(unlock_vlaue);
		System.arraycopy(ps_array, 0, datas, 0, ps_array.length);
		System.arraycopy(unlock_array, 0, datas, 4, unlock_array.length);
		command.setData(Command.ENCRYPT_TYPE_AES, datas, encry_key_bytes, encry_IV_bytes);
		sendCommand(command.buildCommand());	
	}
	/**
	 * 添加管理员：管理员密码按十进制数字逐位右对齐到前10字节，后接4字节解锁码
	 * @param mLockVersion
	 * @param ps
	 * @param unlock
	 */
	private void V2S_AddAdmin(LockVersion mLockVersion,String ps,String unlock) {
		// Example: ps "12345" gives datas[5..9] = 1,2,3,4,5 and zeros at 0..4, then the unlock int
		// at 10..13. A password longer than 10 characters drives j below zero and throws
		// ArrayIndexOutOfBoundsException.
		Command command = new Command(mLockVersion);
		byte[] datas = new byte[14];
		command.setCommand((byte)'V');
		int i = ps.length()-1;
		int j = 9;
		// Walks from the last character so the final digit always lands at index 9.
		while(i>=0) {
			byte temp = (byte) ps.charAt(i);
			byte temp2 = (byte)(temp - (byte)'0');
			datas[j--] = temp2;
			i--;
		}
		while(j>=0) {
			datas[j--] = 0;
		}
		int unlock_value = Integer.valueOf(unlock);
		byte[] unlock_array = Tools.integerToByte(unlock_value);
		// Exactly 4 bytes are copied, so Tools.integerToByte must return at least 4.
		System.arraycopy(unlock_array, 0, datas, 10, 4);
		command.setData(datas);
		sendCommand(command.buildCommand());	
	}	
	/**
	 * 添加管理员：编码同V2S，数据加密后发送
	 */
	private void V4_AddAdmin(LockVersion mLockVersion,String ps,String unlock) {
		// Same 14-byte layout as V2S_AddAdmin, encrypted with the key taken from the 0x19 reply.
		Command command = new Command(mLockVersion);
		byte[] datas = new byte[14];
		command.setCommand((byte)'V');
		int i = ps.length()-1;
		int j = 9;
		while(i>=0) {
			byte temp = (byte) ps.charAt(i);
			byte temp2 = (byte)(temp - (byte)'0');
			datas[j--] = temp2;
			i--;
		}
		while(j>=0) {
			datas[j--] = 0;
		}
		int unlock_value = Integer.valueOf(unlock);
		byte[] unlock_array = Tools.integerToByte(unlock_value);
		System.arraycopy(unlock_array, 0, datas, 10, 4);
		command.setData(Command.ENCRYPT_TYPE_AES,datas, encry_key_bytes, encry_IV_bytes);//"VM"
		sendCommand(command.buildCommand());	
	}	
	/**
	 * 校验管理员密码：
	 * 密码按十进制数字逐位右对齐到前10字节，不足补0；
	 * 后3个字节为参数的高、中、低字节。
	 */
	public void V2S_Check_Admin(LockVersion mLockVersion,byte[] ps, int firstWordAfterItsLen) {
		// Example: ps "987" with firstWordAfterItsLen 0x012345 gives zeros at 0..6, 9,8,7 at 7..9
		// and 0x01, 0x23, 0x45 at 10..12. Only the low 24 bits of the int are sent. ps holds ASCII
		// digit bytes, turned into digit values by subtracting '0'.
		Command command = new Command(mLockVersion);
		byte[] datas = new byte[13];
		command.setCommand((byte)'A');
		int i = ps.length-1;
		int j = 9;
		while(i>=0) {
			byte temp = (byte) (ps[i] - (byte)'0');
			datas[j--] = temp;
			i--;
		}
		while(j>=0) {
			datas[j--] = 0;
		}
		datas[10] = (byte) (firstWordAfterItsLen>>16);
		datas[11] = (byte) (firstWordAfterItsLen>>8);
		datas[12] = (byte) (firstWordAfterItsLen);
		command.setData(datas);
		sendCommand(command.buildCommand());
	}	
	/**
	 * 校验管理员密码：密码转为4字节整数，后接参数的3个字节，加密后发送
	 * @param mLockVersion
	 * @param ps
	 */
	private void V3_Check_Admin(LockVersion mLockVersion,byte[] ps,int op) {
		// Unlike V2S_Check_Admin, the password is parsed as one int, and the three op bytes are
		// the first three bytes returned by Tools.integerToByte(op), not a fixed high-to-low
		// split.
		Command command = new Command(mLockVersion);
		command.setCommand((byte)'A');
		String adminPs = new String(ps);
		int ps_int = Integer.valueOf(adminPs);
		byte[] psArray = Tools.integerToByte(ps_int);
		byte[] opArray = Tools.integerToByte(op);
		byte[] datas2 = new byte[7];
		System.arraycopy(psArray, 0, datas2, 0, psArray.length);
		System.arraycopy(opArray, 0, datas2, 4, 3);
		command.setData(Command.ENCRYPT_TYPE_AES, datas2, encry_key_bytes, encry_IV_bytes);
		sendCommand(command.buildCommand());	
	}
	/**
	 * 校验管理员密码：编码同V2S，数据加密后发送
	 */
	private void V4_Check_Admin(LockVersion mLockVersion,byte[] ps,int op) {
		// Encoded exactly like V2S_Check_Admin, then encrypted with the current key and IV.
		Command command = new Command(mLockVersion);
		byte[] datas = new byte[13];
		command.setCommand((byte)'A');
		int i = ps.length-1;
		int j = 9;
		while(i>=0) {
			byte temp = (byte) (ps[i] - (byte)'0');
			datas[j--] = temp;
			i--;
		}
		while(j>=0) {
			datas[j--] = 0;
		}
		datas[10] = (byte) (op>>16);
		datas[11] = (byte) (op>>8);
		datas[12] = (byte) (op);
		command.setData(Command.ENCRYPT_TYPE_AES,datas, encry_key_bytes, encry_IV_bytes);
		sendCommand(command.buildCommand());	
	}
	
	/**
	 * 校验用户有效期：开始时间与结束时间以空格分隔
	 */
	private void U_userExpirationVerify(String startDate,String endDate) {
		// Each date must fit in 10 bytes: the space at index 10 and the end date from 11 overwrite
		// any excess of the start date, and an end date over 10 bytes throws.
		Command command = new Command((byte) LOCK_VERSION_V2);
		byte[] datas = new byte[21];
		command.setCommand((byte)'U');
		System.arraycopy(startDate.getBytes(), 0, datas, 0, startDate.getBytes().length);
		datas[10] = (byte) ' ';
		System.arraycopy(endDate.getBytes(), 0, datas, 11, endDate.getBytes().length);
		command.setData(datas);
		sendCommand(command.buildCommand());	
	}
	/**
	 * 校验用户有效期：10字节的开始-结束时间，后接参数的3个字节
	 */
	private void V2S_Check_User_Time(LockVersion mLockVersion,String startDate,String endDate, int op) {
		// The two dates are joined before conversion and exactly 10 converted bytes are copied, so
		// Utils.convertTimeToBytes must yield at least 10 bytes for the joined string. op is
		// written high, middle, low.
		Command command = new Command(mLockVersion);
		command.setCommand((byte)'U');
		byte[] datas = new byte[13];
		String date = startDate +endDate;
		
		byte[] start_array = Utils.convertTimeToBytes(date);
		System.arraycopy(start_array, 0, datas, 0, 10);
		datas[10] = (byte)(op>>16);
		datas[11] = (byte)(op>>8);
		datas[12] = (byte)op;
		command.setData(datas);
		sendCommand(command.buildCommand());	
	}
	/**
	 * 校验用户有效期：开始-结束时间后接参数的3个字节，加密后发送
	 */
	private void V3_Check_User_Time(LockVersion mLockVersion,String startDate,String endDate, int op) {
		// Uses Tools.convertTimeToBytes and copies its whole result, so anything past 10 bytes is
		// overwritten by the op bytes at 10..12, and more than 13 throws.
		Command command = new Command(mLockVersion);
		command.setCommand((byte)'U');
		byte[] datas = new byte[13];
		String date = startDate +endDate;
		byte[] start_array = Tools.convertTimeToBytes(date);
		byte[] op_array = Tools.integerToByte(op);
		System.arraycopy(start_array, 0, datas, 0, start_array.length);
		System.arraycopy(op_array, 0, datas, 10, 3);
		command.setData(Command.ENCRYPT_TYPE_AES, datas, encry_key_bytes, encry_IV_bytes);
		sendCommand(command.buildCommand());	
	}
	/**
	 * 校验用户有效期：编码同V2S，数据加密后发送
	 */
	private void V4_Check_User_Time(LockVersion mLockVersion,String startDate,String endDate, int op) {
		// Same layout as V2S_Check_User_Time. The & 0xFF masks give the same byte as a plain cast;
		// they only make the extraction explicit.
		Command command = new Command(mLockVersion);
		command.setCommand((byte)'U');
		byte[] datas = new byte[13];
		String date = startDate +endDate;
		byte[] start_array = Utils.convertTimeToBytes(date);
		System.arraycopy(start_array, 0, datas, 0, 10);
		datas[10] = (byte)(op>>16&0xFF);
		datas[11] = (byte)(op>>8&0xFF);
		datas[12] = (byte)(op&0xFF);
		command.setData(Command.ENCRYPT_TYPE_AES,datas, encry_key_bytes, encry_IV_bytes);
		sendCommand(command.buildCommand());	
	}
	/**
	 * 锁反馈指令解析，并按当前操作继续发送下一步指令或回调结果；
	 * @param data 锁反馈指令的原始数据形式；
	 * @param device 事件反馈对应的蓝牙设备；
	 */
	public void processCommandResponse(byte[] data, BluetoothDevice device, Context context, BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
		// This overwrites the lockVersion the entry point chose, so the reply header decides which
		// branch runs.
		lockVersion = getLockVersionByResponseData(data);
		Mylog.i(TAG,"datas:"+Arrays.toString(data),debug);
		Command command = new Command(data);
		switch (lockVersion){
			case LOCK_VERSION_V2:
			case LOCK_VERSION_V2S:
				data = command.getData();
				break;
			case LOCK_VERSION_V3:
			case LOCK_VERSION_V4:
				data = command.getData(encry_key_bytes, encry_IV_bytes);
				break;
			default:
				data = null;
				break;
		}
		// When decoding yields null the reply is dropped without any callback, leaving the
		// operation unfinished.
		if (data == null){
			Mylog.i(TAG,"data : null",debug);
			return;
		}
		Mylog.i(TAG,"反馈指令："+(char)data[0],debug);
		Mylog.i(TAG,"成功失败："+data[1],debug);
		if(command.getCommand() == 0x19) {
			if(data[0] == 0x19) {
				if (data[1] == 1){
					// The bytes after the status become both the key and the IV for all following
					// frames. The 'V' success callback hands these arrays back so the caller can
					// supply them to later operations.
					encry_key_bytes = Arrays.copyOfRange(data, 2, data.length);
					encry_IV_bytes = Arrays.copyOfRange(data, 2, data.length);
					// A fresh admin password and unlock key are generated only after the key
					// exchange, then sent encrypted with the new key.
					byte[] b_ps = Utils.generateDynamicPassword(10);
					byte[] b_unlock = Utils.generateDynamicPassword(10);
					adminPs = new String(b_ps);
					unlockKey = new String(b_unlock);
					switch (lockVersion){
						case LOCK_VERSION_V3:
							V3_AddAdmin(lockVersion_V3, adminPs, unlockKey);
							break;
						case LOCK_VERSION_V4:
							V4_AddAdmin(lockVersion_V4, adminPs, unlockKey);
							break;
					}
				} else if (data[2] == 0x07){
					scienerCallBack.errorCallBack(LOCK_IS_NOT_SETTING_MODE);
					return;
				}
			}
		} else if(command.getCommand() == 'T') {
			if (data[1] == 1){
				// Successful results are dispatched on the echoed command byte.
				switch (data[0]) {
					// Command 3 comes from adminManageKeyboardPwd; data[2] is matched against its
					// op values (1 clear, 2 set, 3 remove) to choose the callback.
					case 3:
						switch (data[2]) {
							case 1:
								scienerCallBack.clearNormalUserPasswordSuccessCallBack();
								break;
							case 2:
								scienerCallBack.setNormalUserPasswordSuccessCallBack();
								break;
							case 3:
								scienerCallBack.removeSingleNormalUserPasswordSuccessCallBack();
								break;
						}
						break;
					case 4:
						// Each successful command-4 reply holds one stored password; it is added
						// to the list, and nothing is delivered until the failure reply with 0x25
						// arrives.
						JSONObject obj = generateNoarmalUserPwdJsonObject(Arrays.copyOfRange(data, 2, data.length));
						normalUserPwdArray.put(obj);
						break;
					case  'A':
						// Admin-password acknowledgement. The next frame depends on both the
						// generation and operateCommand; an operation with no case for its
						// generation stops here without a callback.
						switch (lockVersion){
							case LOCK_VERSION_V2:
								switch (operateCommand){
									case OP_UNLOCK_ADMIN:
										// For V2 the acknowledgement carries 10 ASCII characters
										// after the status, which G_unlock parses as a number.
										byte[] psByte = new byte[10];
										System.arraycopy(data, 2,psByte, 0, 10);
										G_unlock(new String(psByte), unlockKey);
										break;
									case OP_SET_KEYBOARD_PASSWORD:
										S_setKeyboardPassword(keyboardPassword);
										break;
									case OP_CALIBRATE_TIME:
										C_calibrateTime();
										break;
								}
								break;
							case LOCK_VERSION_V2S:
								switch (operateCommand){
									case OP_UNLOCK_ADMIN:
										// A 4-byte value after the status is expected; any other
										// length leaves value at 0, and the password is computed
										// from 0.
										int dataLen = data.length - 2;
										byte[] datas = new byte[dataLen];
										System.arraycopy(data, 2, datas, 0, dataLen);
										long value = 0;
										if(dataLen == 4){
											value = Tools.fourBytesToLong(datas);
										}
										// Long.valueOf throws unless unlockKey is a decimal
										// number, so the unlock key passed to unlockAdmin must be
										// numeric.
										String unlock_pwd = CommandUtils.getUnlockPassword(value, Long.valueOf(unlockKey));
										V2S_Unlock(lockVersion_V2S,unlock_pwd,(byte)0);
										break;
									case OP_SET_KEYBOARD_PASSWORD:
										V2S_setKeyboardPassword(lockVersion_V2S, keyboardPassword);
										break;
									case OP_CALIBRATE_TIME:
										V2S_Calibrate_Time(lockVersion_V2S);
										break;
									case OP_SYN_USER_PASSWORD:
										// Sync starts at position 0 with five passwords from
										// Utils.generatePwdByType(1). V2S_SYN_PWD reads exactly 30
										// characters of the joined string, so the five must total
										// at least 30.
										pwdList = new LinkedList<String>();
										String pwd;
										StringBuilder pwdSb = new StringBuilder();
										for (int i = 0 ; i < 5 ; i ++){
											pwd = Utils.generatePwdByType(1);
											pwdList.add(pwd);
											pwdSb.append(pwd);
										}
										V2S_SYN_PWD(lockVersion_V2S,pwdSb.toString(),0);
										break;
									case OP_SET_DELETE_PASSWORD:
										V2S_Delete_Pwd(lockVersion_V2S, keyboardPassword);
										break;
								}
								break;
							case LOCK_VERSION_V3:
								switch (operateCommand){
									case OP_UNLOCK_ADMIN:
										int dataLen2 = data.length - 2;
										byte[] datas2 = new byte[dataLen2];
										System.arraycopy(data, 2, datas2, 0, dataLen2);
										long value2 = 0;
										if(dataLen2 == 4){
											value2 = Tools.fourBytesToLong(datas2);
										}
										String unlock_pwd2 = CommandUtils.getUnlockPassword(value2, Long.valueOf(unlockKey));
										V3_Unlock(lockVersion_V3,unlock_pwd2,(byte)0);
										break;
									case OP_SET_KEYBOARD_PASSWORD:
										V3_Set_Super_Keyboard_Pwd(lockVersion_V3, keyboardPassword);
										break;
									case OP_CALIBRATE_TIME:
										V3_Calibrate_Time(lockVersion_V3);
										break;
									case OP_SET_NORMAL_USER_PASSWORD:
										// Each V3 keyboard-password operation sends command 3 with
										// its own op (2 set, 1 clear, 3 remove), using the fields
										// saved by the entry point.
										adminManageKeyboardPwd(lockVersion_V3, (byte)2, keyboardPwdType, keyboardPassword, useTimes, startDate, endDate);
										break;
									case OP_READ_NORMAL_USER_PASSWORD:
										adminReadKeyboardPwd(lockVersion_V3);
										break;
									case OP_CLEAR_NORMAL_USER_PASSWORD:
										adminManageKeyboardPwd(lockVersion_V3, (byte)1, keyboardPwdType, keyboardPassword, useTimes, startDate, endDate);
										break;
									case OP_REMOVE_SINGLE_NORMAL_USER_PASSWORD:
										adminManageKeyboardPwd(lockVersion_V3, (byte)3, keyboardPwdType, keyboardPassword, useTimes, startDate, endDate);
										break;
								}
								break;
							case LOCK_VERSION_V4:
								switch (operateCommand){
									case OP_UNLOCK_ADMIN:
										int dataLen4 = data.length - 2;
										byte[] datas4 = new byte[dataLen4];
										System.arraycopy(data, 2, datas4, 0, dataLen4);
										long value4 = 0;
										if(dataLen4 == 4){
											value4 = Tools.fourBytesToLong(datas4);
										}
										String unlock_pwd4 = CommandUtils.getUnlockPassword(value4, Long.valueOf(unlockKey));
										V4_Unlock(lockVersion_V4,unlock_pwd4,(byte)0);
										break;
									case OP_SET_KEYBOARD_PASSWORD:
										V4_Set_Super_Keyboard_Pwd(lockVersion_V4, keyboardPassword);
										break;
									case OP_CALIBRATE_TIME:
										V4_Calibrate_Time(lockVersion_V4);
										break;
									case OP_SYN_USER_PASSWORD:
										// The whole table is built once and its first 28-byte
										// slice goes out at offset 0; each 'I' acknowledgement
										// advances to the next slice.
										datas_V4 = generateTransmissionData();
										dataPos = 0;
										V4_SYN_PWD(lockVersion_V4, Arrays.copyOfRange(datas_V4,dataPos,dataPos+packetLen),dataPos);
										break;
								}
								break;
						}
						break;
					case 'C':
						scienerCallBack.calibationTimeSuccessCallBack();
						break;
					case 'D':
						scienerCallBack.setDeletePasswordSuccessCallBack(keyboardPassword);
						break;
					case  'E':
						// The version reply continues the V2 sequence that operateCommand selects.
						switch (operateCommand){
							case OP_GET_LOCK_VERSION:
								scienerCallBack.getLockVersionCallBack(command.protocol_type);
								// 没有break，继续执行添加管理员
							case OP_ADD_ADMIN:
								V_addAdmin();
								break;
							case OP_UNLOCK_ADMIN:
							case OP_SET_KEYBOARD_PASSWORD:
							case OP_CALIBRATE_TIME:
								// V2 checks the admin password using the plain text bytes of
								// adminPs.
								A_adminVerify(adminPs);
								break;
							case OP_UNLOCK_EKEY:
								U_userExpirationVerify(startDate, endDate);
								break;
						}
						break;
					case 'G':
						// flag stays -1 when nothing follows the status byte; otherwise data[2] is
						// passed to unlockSuccessCallBack.
						byte flag = -1;
						if(data.length > 2) {
							flag = data[2];
						}
						scienerCallBack.unlockSuccessCallBack(device, flag);
						break;
					case 'I':
						switch (lockVersion){
							case LOCK_VERSION_V2S:
								// This local dataPos is the count of passwords sent so far and
								// hides the field used by V4. Progress is count/9, so 450 sent
								// reports 50. The length of the next five rises from 1 (below 300)
								// through 2, 3, 4, 5, 6 and 7 at 450, 550, 650, 700, 750 and 800,
								// and stays 8 from 800 to 899. At 900 or more the list is turned
								// into JSON and reported, and no more frames are sent.
								int dataPos = pwdList.size();
								scienerCallBack.synPwdProgressCallBack(dataPos/9);
								int pwdLen = 8;
								if(dataPos < 300){
									pwdLen = 1;
								} else if(dataPos < 450){
									pwdLen = 2;
								} else if(dataPos < 550) {
									pwdLen = 3;
								} else if(dataPos < 650) {
									pwdLen = 4;
								} else if(dataPos < 700) {
									pwdLen = 5;
								} else if(dataPos < 750) {
									pwdLen = 6;
								} else if(dataPos < 800) {
									pwdLen = 7;
								} else if(dataPos >= 900){
									try {
										String pwdJson = Tools.generateKeyboardPwd_Json(pwdList);
										scienerCallBack.synPwdSuccessCallBack(ScienerBLEService.mConnectedDevice, pwdJson);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									return;
								}
								StringBuilder pwdSb = new StringBuilder();
								String pwd;
								for (int i = 0 ; i < 5 ; i ++){
									pwd = Utils.generatePwdByType(pwdLen);
									pwdSb.append(pwd);
									pwdList.add(pwd);
								}
								V2S_SYN_PWD(lockVersion_V2S,pwdSb.toString(),dataPos);
								break;
							case LOCK_VERSION_V4:
								// Moves one slice forward. While the new offset is below 1623 the
								// next 28 bytes are sent and progress is offset*100/length; for
								// example 812*100/1624 = 50. The 1624-byte table is exactly 58
								// slices, so the acknowledgement of offset 1596 takes the offset
								// to 1624 and starts the upload.
								this.dataPos += packetLen;
								if ((this.dataPos+1) < datas_V4.length){
									scienerCallBack.synPwdProgressCallBack(this.dataPos*100/datas_V4.length);
									V4_SYN_PWD(lockVersion_V4, Arrays.copyOfRange(datas_V4,this.dataPos,this.dataPos+packetLen),this.dataPos);
								} else {
									// RequestUtils.uploadKeyboardPwd runs on a new thread, and its
									// result reaches synPwdSuccessCallBack on that thread, not on
									// the thread that delivered the reply.
									new Thread(new Runnable() {
										@Override
										public void run() {
											String uploadResult = RequestUtils.uploadKeyboardPwd(clientId,accessToken,lockId,-1,fourKeyboardPwdList.toString(),timeControlTbBuilder.toString(),positionBuilder.toString(),checkDigitBuilder.toString());
											scienerCallBack.synPwdSuccessCallBack(ScienerBLEService.mConnectedDevice, uploadResult);
											Mylog.i(TAG,"上传键盘密码返回的json:"+uploadResult,debug);
										}
									}).start();
								}
								break;
						}
						break;
					case 'S':
						scienerCallBack.setAdminKeyboardPasswordSuccessCallBack(device, keyboardPassword);
						break;
					case 'U':
						// The validity-check reply carries the value for computing the unlock
						// password, so a successful 'U' leads straight to the generation's unlock
						// frame; V2 reads 10 ASCII characters starting at data[2].
						switch (lockVersion){
							case LOCK_VERSION_V2:
								G_unlock(new String(data, 2, 10), unlockKey);
								break;
							case LOCK_VERSION_V2S:
								int dataLen = data.length - 2;
								byte[] datas = new byte[dataLen];
								System.arraycopy(data, 2, datas, 0, dataLen);
								long value = 0;
								if(dataLen == 4){
									value = Tools.fourBytesToLong(datas);
								}
								String unlock_pwd = CommandUtils.getUnlockPassword(value, Long.valueOf(unlockKey));
								V2S_Unlock(lockVersion_V2S,unlock_pwd,(byte)0);
								break;
							case LOCK_VERSION_V3:
								int dataLen2 = data.length - 2;
								byte[] datas2 = new byte[dataLen2];
								System.arraycopy(data, 2, datas2, 0, dataLen2);
								long value2 = 0;
								if(dataLen2 == 4){
									value2 = Tools.fourBytesToLong(datas2);
								}
								String unlock_pwd2 = CommandUtils.getUnlockPassword(value2, Long.valueOf(unlockKey));
								V3_Unlock(lockVersion_V3,unlock_pwd2,(byte)0);
								break;
							case LOCK_VERSION_V4:
								int dataLen4 = data.length - 2;
								byte[] datas4 = new byte[dataLen4];
								System.arraycopy(data, 2, datas4, 0, dataLen4);
								long value4 = 0;
								if(dataLen4 == 4){
									value4 = Tools.fourBytesToLong(datas4);
								}
								String unlock_pwd4 = CommandUtils.getUnlockPassword(value4, Long.valueOf(unlockKey));
								V4_Unlock(lockVersion_V4,unlock_pwd4,(byte)0);
								break;
						}
						break;
					case 'V':
						// Reports the full version string of the generation with the admin
						// password and unlock key generated earlier; only V3 and V4 include the
						// key and IV, which later encrypted operations need.
						switch (lockVersion){
							case LOCK_VERSION_V2:
								scienerCallBack.addAdminSuccessCallBack(V2_STRING, device, adminPs, unlockKey,null,null);
								break;
							case LOCK_VERSION_V2S:
								scienerCallBack.addAdminSuccessCallBack(V2S_STRING, device, adminPs, unlockKey,null,null);
								break;
							case LOCK_VERSION_V3:
								scienerCallBack.addAdminSuccessCallBack(V3_STRING, device, adminPs, unlockKey,encry_key_bytes,encry_IV_bytes);
								break;
							case LOCK_VERSION_V4:
								scienerCallBack.addAdminSuccessCallBack(V4_STRING, device, adminPs, unlockKey,encry_key_bytes,encry_IV_bytes);
								break;
						}
						break;
				}
			} else {
				/** crc16校验失败  */
				if(data[2] == 0x01) {
					// The switch below still runs after this, so a failed 'C', 'G' or 'S' reply
					// with code 0x01 raises a second error for the same reply.
					scienerCallBack.errorCallBack(LOCK_CRC_CHECK_FAIL);
				}
				/**  操作失败  */
				switch (data[0]) {
					case 4:
						// Code 0x25 on the read command is treated as the end of the stored list:
						// earlier entries are wrapped as {"list": [...]} and delivered as success.
						if(data[2] == 0x25) {
							JSONObject json = new JSONObject();
							try {
								json.put("list",normalUserPwdArray);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							scienerCallBack.readNormalUserPasswordSuccessCallBack(json.toString());
						}
						break;
					case  'A':
						// Only code 0x03 is reported for a failed admin check; other codes end
						// without a callback.
						if(data[2] ==  0x03) {
							scienerCallBack.errorCallBack(LOCK_ADMIN_CHECK_ERROR);
							return;
						}
						break;
					case 'C':
						scienerCallBack.errorCallBack(LOCK_CALIBATION_TIME_FAIL);
						return;
					case  'G':
						// For unlock, 0x08 maps to LOCK_UNLOCK_FAIL and every other failure code
						// to LOCK_NO_POWER.
						if(data[2] ==  0x08) {
							scienerCallBack.errorCallBack(LOCK_UNLOCK_FAIL);
							return;
						}
						scienerCallBack.errorCallBack(LOCK_NO_POWER);
						return;
					case 'S':
						scienerCallBack.errorCallBack(LOCK_SET_ADMIN_SUPER_PWD_FAILED);
						return;
					case 'U':
						// Validity-check failures: 0x0E is an invalid period and 0x0D an invalid
						// unlock flag; other codes end without a callback.
						if(data[2] ==  0x0E) {
							scienerCallBack.errorCallBack(LOCK_INVALID_USER_TIME);
							return;
						}
						if(data[2] ==  0x0D) {
							scienerCallBack.errorCallBack(LOCK_INVALID_UNLOCK_FLAG);
							return;
						}
						break;
					case 'V':
						// Add-admin failures: 0x06 means an admin already exists and 0x07 means
						// the lock is not in add mode; other codes end without a callback.
						if(data[2] == 0x06) {
							scienerCallBack.errorCallBack(LOCK_ADMIN_EXIST);
							return;
						}
						if(data[2] == 0x07) {
							scienerCallBack.errorCallBack(LOCK_IS_NOT_SETTING_MODE);
							return;
						}
						break;
				}
			}
		}
	}
	  
	/*****************************************
	 *                 SDK API                                    *
	 ******************************************/
	public static boolean isBleSupported(Context context) {
	    // Asks the package manager for the BLE system feature; any exception is printed and the
	    // result stays false.
	    boolean ret = false;
	    try {
	        ret = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	        if (ret) {
				Mylog.i("tag", "##########支持ble＃＃＃＃＃＃＃＃＃＃＃＃＃＃", debug);
			} else {
				Mylog.i("tag", "##########不支持ble＃＃＃＃＃＃＃＃＃＃＃＃＃＃", debug);
			}
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	    return ret;
	}

    public ScienerAPI(Context context, ScienerCallBack callBack){
    	this.context = context;
		scienerAPI = this;
    	scienerCallBack = callBack;
    	// The CodecUtils instance is created and discarded, so only its constructor's effects
    	// matter.
    	new CodecUtils();
    }


	/**
	 * 初始化蓝牙设备
	 */
	public void setUp(Context context) {
		// If an adapter exists but is off, the user is asked to enable it through an activity
		// result with REQUEST_ENABLE_BT; the cast requires context to be an Activity and throws
		// ClassCastException otherwise. The BLE service is started either way, without waiting for
		// the user's answer.
		Mylog.d(TAG, "启动蓝牙", debug);
		//开启蓝牙
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			((Activity)context).startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		}
		Intent service = new Intent(context, ScienerBLEService.class);
		context.startService(service);
	}
		  
	/**
	 * 开始扫描设备
	 */
	public void BleScan() {
		scienerBLEService.startScanBluetooth();
    }

	/**
	 * 取消扫描设备
	 */
	public void stopBleScan() {
		scienerBLEService.cancelDiscovery();
	}

	/**
	 * 连接设备，正在连接或已连接时只提示稍候
	 * @param device
	 */
	public void connect(BluetoothDevice device) {
		// While the service is connecting or connected this only shows a toast, so another device
		// can be connected only after disconnect resets the state.
		if (ScienerBLEService.mState == ScienerBLEService.STATE_CONNECTED
				|| ScienerBLEService.mState == ScienerBLEService.STATE_CONNECTING) {
			showTextToast("请稍候……");
			return;
		}
		scienerBLEService.connect(device, true);
	}

	/**
	 * 断开连接
	 */
	public void disconnect(BluetoothDevice device) {
		// Works on the shared static GATT: disconnects it, sets the state to disconnected, then
		// closes it and clears the reference. When no GATT exists nothing changes.
		if (ScienerBLEService.mBluetoothGatt != null) {
			ScienerBLEService.mBluetoothGatt.disconnect();
			ScienerBLEService.mState = ScienerBLEService.STATE_DISCONNECTED;
			if (ScienerBLEService.mBluetoothGatt != null) {
				ScienerBLEService.mBluetoothGatt.close();
				ScienerBLEService.mBluetoothGatt = null;
			}
		}
	}
	
	/**
	 * 校验管理员密码
	 */
	private void A_adminVerify(String adminPs) {
		// Sends the admin password as its plain text bytes, unlike the one-digit-per-byte encoding
		// used by V2S and V4.
		Command command = new Command((byte) LOCK_VERSION_V2);
		command.setCommand((byte)'A');
		command.setData(adminPs.getBytes());
		sendCommand(command.buildCommand());	
	}
	
	/**
	 * 根据锁返回的数值与解锁码计算开锁密码，后接空格和'1'发送开锁指令
	 */
	private void G_unlock(String ps,String unlock) {
		// The computed password fills the start of 12 bytes, followed by a space at 10 and '1' at
		// 11, so it must be at most 10 characters.
		Command command = new Command((byte) LOCK_VERSION_V2);
		command.setCommand((byte)'G');
		long unlockLong = Long.valueOf(unlock);
		long psLong = Long.valueOf(ps);
		String unlock_pwd = CommandUtils.getUnlockPassword(psLong, unlockLong);
		byte[] datas = new byte[12];
		System.arraycopy(unlock_pwd.getBytes(), 0, datas, 0, unlock_pwd.length());
		datas[10] = (byte) ' ';
		datas[11] = (byte) '1';
		command.setData(datas);
		sendCommand(command.buildCommand());	
	}
	/**
	 * 发送开锁指令：4字节开锁密码后接1字节标志
	 */
	private void V2S_Unlock(LockVersion lockVersion,String unlock,byte xZero) {
		// The decimal password is parsed as an int, and its 4 bytes from Tools.integerToByte come
		// before the flag byte; every caller here passes 0 as the flag.
		Command command = new Command(lockVersion_V2S);
		command.setCommand((byte)'G');
		byte[] datas = new byte[5];
		int unlock_v = Integer.valueOf(unlock);
		byte[] unlockBytes = Tools.integerToByte(unlock_v);
		System.arraycopy(unlockBytes, 0, datas, 0, 4);
		datas[4] = xZero;
		command.setData(datas);
		sendCommand(command.buildCommand());	
	}
	/**
	 * 发送开锁指令：4字节开锁密码后接1字节标志，加密后发送
	 */
	private void V3_Unlock(LockVersion lockVersion,String unlock,byte xZero) {
		// The whole Tools.integerToByte result is copied, so it must be at most 4 bytes for the
		// flag at index 4 to survive.
		Command command = new Command(lockVersion);
		command.setCommand((byte)'G');
		byte[] datas = new byte[5];
		int unlock_v = Integer.valueOf(unlock);
		byte[] unlockBytes = Tools.integerToByte(unlock_v);
		System.arraycopy(unlockBytes, 0, datas, 0, unlockBytes.length);
		datas[4] = xZero;
		command.setData(Command.ENCRYPT_TYPE_AES, datas, encry_key_bytes, encry_IV_bytes);
		sendCommand(command.buildCommand());	
	}
	/**
	 * 发送开锁指令：4字节开锁密码后接1字节标志，加密后发送
 	 */
	private void V4_Unlock(LockVersion lockVersion,String unlock,byte xZero) {
		Command command = new Command(lockVersion);
		command.setCommand((byte)'G');
		byte[] datas = new byte[5];
		int unlock_v = Integer.valueOf(unlock);
		byte[] unlockBytes = Tools.integerToByte(unlock_v);
		System.arraycopy(unlockBytes, 0, datas, 0, unlockBytes.length);
		datas[4] = xZero;
		command.setData(Command.ENCRYPT_TYPE_AES,datas, encry_key_bytes, encry_IV_bytes);
		sendCommand(command.buildCommand());	
	}

	/**
	 * 设置管理员键盘密码
	 */
	private void S_setKeyboardPassword(String mp) {
		// V2 sends the password's text bytes unchanged.
		Command command = new Command((byte) LOCK_VERSION_V2);
		command.setCommand((byte)'S');
		byte[] datas = mp.getBytes();
		command.setData(datas);
		sendCommand(command.buildCommand());	
	}
	/**
	 * 设置管理员键盘密码：
	 * 密码转换为十进制数字串；
	 * 注意后面没用上的几个字节都是0xFF；
	 */
	private void V2S_setKeyboardPassword(LockVersion lockVersion,String password) {
		// Example: "1234" becomes 1,2,3,4 followed by six 0xFF bytes; more than 10 characters
		// throws ArrayIndexOutOfBoundsException.
		Command command = new Command(lockVersion);
		byte[] datas = new byte[10];
		command.setCommand((byte)'S');
		int i;
		int len = password.length();
		for(i=0; i<len; i++) {
			byte temp = (byte) password.charAt(i);
			byte temp2 = (byte)(temp - (byte)'0');
			datas[i] = temp2;
		}
		while(i<(10)) {
			datas[i++] = (byte)0xFF;
		}
		command.setData(datas);
		sendCommand(command.buildCommand());	
	}
	/**
	 * 设置管理员键盘密码：密码字节加密后发送
	 */
	private void V3_Set_Super_Keyboard_Pwd(LockVersion lockVersion,String password) {
		// Unlike V2S and V4, this sends the text bytes rather than digit values, with no padding.
		Command command = new Command(lockVersion);
		command.setCommand((byte)'S');
		command.setData(Command.ENCRYPT_TYPE_AES, password.getBytes(), encry_key_bytes, encry_IV_bytes);
		sendCommand(command.buildCommand());
	}
	/**
	 * 设置管理员键盘密码：
	 * 密码转换为十进制数字串；
	 * 注意后面没用上的几个字节都是0xFF；
	 * 数据加密后发送。
	 */
	private void V4_Set_Super_Keyboard_Pwd(LockVersion lockVersion,String password) {
		// Same 10-byte digit layout as V2S_setKeyboardPassword, encrypted with the current key and
		// IV.
		Command command = new Command(lockVersion);
		byte[] datas = new byte[10];
		command.setCommand((byte)'S');
		int i;
		int len = password.length();
		for(i=0; i<len; i++) {			
			byte temp = (byte) password.charAt(i);
			byte temp2 = (byte)(temp - (byte)'0');
			datas[i] = temp2;
		}
		while(i<(10)) {
			datas[i++] = (byte)0xFF;
		}
		command.setData(Command.ENCRYPT_TYPE_AES,datas, encry_key_bytes, encry_IV_bytes);
		sendCommand(command.buildCommand());	
	}

	/**
	 * Turns the first 30 characters of pwdStr into digit values and appends pos as two bytes, high
	 * byte first; pos 300 gives 0x01, 0x2C. A string shorter than 30 throws
	 * StringIndexOutOfBoundsException.
	 */
	private void V2S_SYN_PWD(LockVersion mLockVersion,String pwdStr,int pos) {
		Command command = new Command(mLockVersion);
		command.setCommand((byte)'I');
		byte[] datas = new byte[32];
		for (int i = 0 ; i < 30 ; i++){
			datas[i] = (byte) (pwdStr.charAt(i) - (byte)'0');
		}
		datas[30] = (byte) (pos>>8&0xFF);
		datas[31] = (byte) (pos&0xFF);
		command.setData(datas);
		sendCommand(command.buildCommand());
	}
	/**
	 * Copies 28 bytes of the slice and appends the offset low byte first, the reverse of
	 * V2S_SYN_PWD; offset 1596 gives 0x3C, 0x06. The packet must hold at least 28 bytes.
	 */
	private void V4_SYN_PWD(LockVersion mLockVersion,byte[] packet,int pos) {
		Command command = new Command(mLockVersion);
		command.setCommand((byte)'I');
		byte[] datas = new byte[30];
		for (int i = 0 ; i < 28 ; i++){
			datas[i] = packet[i];
		}
		datas[28] = (byte) (pos&0xFF);
		datas[29] = (byte) (pos>>8&0xFF);
		command.setData(Command.ENCRYPT_TYPE_AES,datas, encry_key_bytes, encry_IV_bytes);
		sendCommand(command.buildCommand());
	}

	/**
	 * Same digit-per-byte, 0xFF-padded 10-byte layout as V2S_setKeyboardPassword, sent as a 'D'
	 * frame.
	 */
	private void V2S_Delete_Pwd(LockVersion mLockVersion,String password) {
		Command command = new Command(mLockVersion);
		command.setCommand((byte)'D');
		byte[] datas = new byte[10];
		int i;
		int len = password.length();
		for(i = 0 ; i < len ; i++) {
			byte temp = (byte) password.charAt(i);
			byte temp2 = (byte)(temp - (byte)'0');
			datas[i] = temp2;
		}
		while(i < 10) {
			datas[i++] = (byte)0xFF;
		}
		command.setData(datas);
		sendCommand(command.buildCommand());
	}

	/** op 1清空，2设置，3删除单个；设置时pwdType 2附带次数，3附带有效期 */
	private void adminManageKeyboardPwd(LockVersion lockVersion, byte op, byte pwdType, String pwd, int cycle, String startDate, String endDate) {
		// Every form starts with op, type and length. Example: op 2, type 2, "123456", cycle 10
		// gives 2, 2, 6, the six text bytes and the 4 bytes of cycle, 13 bytes in all. Type 3
		// appends the converted start+end time, which must fit in 10 bytes. The length is cast to
		// a byte, so the password must be shorter than 128 characters.
		Command command = new Command(lockVersion);
		command.setCommand((byte)3);
		Mylog.i(TAG, "adminManageKeyboardPwd : ", debug);
		Mylog.i(TAG, "opType : "+op, debug);
		Mylog.i(TAG, "pwdType : "+pwdType, debug);
		Mylog.i(TAG, "count : "+cycle, debug);
		Mylog.i(TAG, "startDate : "+startDate, debug);
		Mylog.i(TAG, "endDate : "+endDate, debug);
		byte[] bytes = null;
		switch (op) {
		case 1:
			bytes = new byte[]{op};
			break;
		case 2:
		{
			byte pwdLength = (byte) pwd.length();
			byte[] cycleBytes;
			switch (pwdType) {
			case 1:
				bytes = new byte[3 + pwdLength];
				bytes[0] = op;
				bytes[1] = pwdType;
				bytes[2] = pwdLength;
				System.arraycopy(pwd.getBytes(), 0, bytes, 3, pwdLength);
				break;
			case 2:
			{
				cycleBytes = Tools.integerToByte(cycle);
				bytes = new byte[3 + pwdLength + 4];
				bytes[0] = op;
				bytes[1] = pwdType;
				bytes[2] = pwdLength;
				System.arraycopy(pwd.getBytes(), 0, bytes, 3, pwdLength);
				System.arraycopy(cycleBytes, 0, bytes, 3 + pwdLength, cycleBytes.length);
				break;
			}
			case 3:
			{
				byte[] startBytes = Utils.convertTimeToBytes(startDate + endDate);
				bytes = new byte[3 + pwdLength + 10];
				bytes[0] = op;
				bytes[1] = pwdType;
				bytes[2] = pwdLength;
				System.arraycopy(pwd.getBytes(), 0, bytes, 3, pwdLength);
				System.arraycopy(startBytes, 0, bytes, 3 + pwdLength, startBytes.length);
				break;
			}
			default:
				break;
			}
		}
			break;
		case 3:
		{
			byte pwdLength = (byte) pwd.length();
			bytes = new byte[3 + pwdLength];
			bytes[0] = op;
			bytes[1] = pwdType;
			bytes[2] = pwdLength;
			System.arraycopy(pwd.getBytes(), 0, bytes, 3, pwdLength);
		}
			break;
		default:
			break;
		}
		command.setData(Command.ENCRYPT_TYPE_AES, bytes, encry_key_bytes, encry_IV_bytes);
		sendCommand(command.buildCommand());
	}
	/**
	 * 校准锁内时间，时间格式为yyMMddHHmm
	 */
	private void C_calibrateTime() {
		// Sends the 10 characters of the yyMMddHHmm string as text, taken from the device clock at
		// the moment of sending.
		Command command = new Command((byte) LOCK_VERSION_V2);
		command.setCommand((byte)'C');
		byte[] datas = new byte[10];
		String date = Tools.getDateString(new Date(), "yyMMddHHmm");
		System.arraycopy(date.getBytes(), 0, datas, 0, date.getBytes().length);
		command.setData(datas);
		sendCommand(command.buildCommand());	
	}
	/**
	 * Same time string, converted by Utils.convertTimeToBytes rather than sent as text.
	 */
	private void V2S_Calibrate_Time(LockVersion lockVersion) {
		Command command = new Command(lockVersion);
		String date = Tools.getDateString(new Date(), "yyMMddHHmm");
		byte[] datas = Utils.convertTimeToBytes(date);
		command.setCommand((byte)'C');
		command.setData(datas);
		sendCommand(command.buildCommand());	
	}
	/**
	 * 校准锁内时间：当前时间（yyMMddHHmm）转换为字节后加密发送
	 */
	private void V3_Calibrate_Time(LockVersion lockVersion) {
		Command command = new Command(lockVersion);
		String date = Tools.getDateString(new Date(), "yyMMddHHmm");
		command.setCommand((byte)'C');
		command.setData(Command.ENCRYPT_TYPE_AES, Utils.convertTimeToBytes(date), encry_key_bytes, encry_IV_bytes);
		sendCommand(command.buildCommand());	
	}
	/**
	 * 校准锁内时间：当前时间（yyMMddHHmm）转换为字节后加密发送
	 */
	private void V4_Calibrate_Time(LockVersion lockVersion) {
		Command command = new Command(lockVersion);
		String date = Tools.getDateString(new Date(), "yyMMddHHmm");
		byte[] datas = Utils.convertTimeToBytes(date);
		command.setCommand((byte)'C');
		command.setData(Command.ENCRYPT_TYPE_AES,datas, encry_key_bytes, encry_IV_bytes);
		sendCommand(command.buildCommand());	
	}

	/**
	 * The first call creates the toast with the context given to the constructor; later calls
	 * reuse it and only change its text.
	 */
	private void showTextToast(String s) {
		if(toast == null)
			toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
		else
			toast.setText(s);
		toast.show();
	}

	private int getLockVersionByScanInfo(String name,ScanedBluetoothDevice device){
		// Protocol type 5 with version 4 or 3 and scene 1 in the scan record means V4 or V3.
		// Otherwise a name starting with LOCK_ in any letter case means V2S, and anything else
		// means V2. device must be non-null even for V2, since its fields are read first.
		int lockVersion = 0;
		if (device.getProtocol_type() == 5 && device.getProtocol_version() == 4 && device.getScene() == 1) {
			lockVersion = ScienerAPI.LOCK_VERSION_V4;
		} else if (device.getProtocol_type() == 5 && device.getProtocol_version() == 3 && device.getScene() == 1) {
			lockVersion =ScienerAPI.LOCK_VERSION_V3;
		} else if (name.toUpperCase().startsWith("LOCK_")) {
			lockVersion =ScienerAPI.LOCK_VERSION_V2S;
		} else {
			lockVersion =ScienerAPI.LOCK_VERSION_V2;
		}
		return lockVersion;
	}

	private int getLockVersionByResponseData(byte[] data){
		// Looks at raw bytes 2 and 3, before any decryption: 5,4 is V4, 5,3 is V3, 5,1 is V2S and
		// anything else V2, so it never returns 0. The reply must be at least 4 bytes long.
		int lockVersion = 0;
		if(data[2] == 0x05 && data[3] == 0x04){
			lockVersion = ScienerAPI.LOCK_VERSION_V4;
		}else if(data[2] == 0x05 && data[3] == 0x03){
			lockVersion = ScienerAPI.LOCK_VERSION_V3;
		} else if(data[2] == 0x05 && data[3] == 0x01) {
			lockVersion = ScienerAPI.LOCK_VERSION_V2S;
		} else {
			lockVersion = ScienerAPI.LOCK_VERSION_V2;
		}
		return lockVersion;
	}

	private int getLockVersionByVersionInfo(String versionInfo){
		// Prefixes are tried in V2, V2S, V3, V4 order. When none matches it returns 0, which no
		// caller's switch or if handles, so nothing is sent. A null versionInfo throws.
		int lockVersion = 0;
		if (versionInfo.startsWith(V2_VERSION)){
			lockVersion = LOCK_VERSION_V2;
		}else if (versionInfo.startsWith(V2S_VERSION)){
			lockVersion = LOCK_VERSION_V2S;
		}else if (versionInfo.startsWith(V3_VERSION)){
			lockVersion = LOCK_VERSION_V3;
		}else if (versionInfo.startsWith(V4_VERSION)){
			lockVersion = LOCK_VERSION_V4;
		}
		return lockVersion;
	}

	private JSONObject generateNoarmalUserPwdJsonObject(byte[]datas){
		// Parses one stored password: type at 0, length at 1, then the text. Type 2 is followed by
		// a 4-byte use count; type 3 by two 5-byte times of year offset from 2000, month, day,
		// hour and minute. Other types keep use count and both times at 0.
		JSONObject jsonObject = new JSONObject();
		int pwdLen = datas[1];
		String pwd = new String(datas, 2, pwdLen);
		long startDate,endDate;
		startDate = endDate = 0;
		int useTimes = 0;
		Calendar calendar = Calendar.getInstance();
		// Seconds and milliseconds are cleared once; the five-field set below replaces only year
		// through minute, so both times fall on whole minutes in the local time zone. A month byte
		// m becomes Calendar month m-1.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		switch (datas[0]) {
			case 2:
				long l = Utils.fourBytesToLong(Arrays.copyOfRange(datas,2 + pwdLen,datas.length));
				useTimes = (int)l;
				break;
			case 3:
				byte[] start = Arrays.copyOfRange(datas,2 + pwdLen,2+pwdLen+5);
				byte[] end = Arrays.copyOfRange(datas,2+pwdLen+5,datas.length);
				calendar.set(2000+start[0],start[1]-1,start[2],start[3],start[4]);
				startDate = calendar.getTimeInMillis();
				calendar.set(2000+end[0],end[1]-1,end[2],end[3],end[4]);
				endDate = calendar.getTimeInMillis();
				break;
		}
		try {
			jsonObject.put("keyboardPwdType",datas[0]);
			jsonObject.put("keyboardPwd",pwd);
			jsonObject.put("useTimes",useTimes);
			jsonObject.put("startDate",startDate);
			jsonObject.put("endDate",endDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	private void adminReadKeyboardPwd(LockVersion lockVersion) {
		// Asks a V3 lock for its stored passwords; results come back as a series of command-4
		// replies handled in processCommandResponse.
		Command command = new Command(lockVersion);
		command.setCommand((byte)4);
		command.setData(Command.ENCRYPT_TYPE_AES, "".getBytes(), encry_key_bytes, encry_IV_bytes);
		sendCommand(command.buildCommand());
	}

	public byte[] generateTransmissionData(){
		// Builds the 1624-byte V4 sync table: 300 distinct 4-digit passwords as 600 little-endian
		// bytes at 0..599, a 1000-byte time-control table at 600..1599, three positions at
		// 1600..1602, ten check digits at 1603..1612 and efficientCnt at 1613; the last 10 bytes
		// stay zero. The same values are kept as text in the four builders for the upload.
		byte[] datas = new byte[1624];
		//1.四位密码存储进字节数组
		/**  准备四位密码列表 */
		Set<String> fourSet = new LinkedHashSet<>();
		fourKeyboardPwdList = new StringBuilder();
		fourKeyboardPwdList.append('[');
		// Loops until 300 distinct values are in the set. Repeats are skipped, and insertion order
		// fixes both the byte order and the text list.
		do {
			String string = Utils.generatePwdByLength(4);
			if (fourSet.add(string)){
				fourKeyboardPwdList.append(string);
				fourKeyboardPwdList.append(',');
			}
		} while (fourSet.size() < 300);
		// Swaps the trailing comma for ']', giving [a,b,...].
		fourKeyboardPwdList.replace(fourKeyboardPwdList.length()-1,fourKeyboardPwdList.length(),"]");
		/** Set To Arr */
		int i = 0;
		int temp;
		for( String pwd : fourSet){
			temp = Integer.valueOf(pwd);
			// Example: "1234" is 0x04D2 and is stored as 0xD2 then 0x04.
			datas[i++] = (byte) temp;
			datas[i++] = (byte) (temp>>8);//低字节在前
		}

		/**  时间控制表  1000*/
		byte[] timeControlTb = new byte[1000];
		int random;
		for (int j = 0;j < 1000;j++){
			timeControlTb[j] = (byte) 0xFF;
		}
		timeControlTbBuilder = new StringBuilder();
		timeControlTbBuilder.append('{');
		for (int j = 0 ; j < 218 ; j++){
			do{
				random = Utils.generateRandomIntegerByUpperBound(1000);
			}while (timeControlTb[random] != (byte) 0xFF);
			timeControlTb[random] = (byte) (j < 10 ? 0 : (j-9));
			if (j == 0){
				// The text form groups the ten 0-valued slots in one list and keys each later slot
				// by its value, with slots written as three digits: {0:[a,...,j],1:k,2:l,...}.
				timeControlTbBuilder.append(0).append(':').append('[').append(String.format("%03d",random));
			}else if (j > 0 && j < 9){
				timeControlTbBuilder.append(',').append(String.format("%03d",random));
			}else if(j == 9){
				timeControlTbBuilder.append(',').append(String.format("%03d",random)).append(']');
			}else {
				timeControlTbBuilder.append(',').append(j-9).append(':').append(String.format("%03d",random));
			}
		}
		timeControlTbBuilder.append('}');
		System.arraycopy(timeControlTb,0,datas,i,timeControlTb.length);
		i+=timeControlTb.length;
		/**  3个不重复的位置（1-7，升序） */
		byte[] positionArr = new byte[3];
		Iterator<Byte> iterator;
		// The TreeSet drops repeats and iterates in ascending order, which gives the sorted
		// positions.
		Set<Byte> set3 = new TreeSet<>();
		do{
			set3.add((byte)(Utils.generateRandomIntegerByUpperBound(7)+1));
		}while (set3.size() < 3);
		positionBuilder = new StringBuilder();
		positionBuilder.append('[');
		iterator = set3.iterator();
		for (int j = 0 ; j < 3 ; j++){
			positionArr[j] = iterator.next();
			positionBuilder.append(positionArr[j]).append(',');
		}
		positionBuilder.replace(positionBuilder.length()-1,positionBuilder.length(),"]");
		System.arraycopy(positionArr,0,datas,i,positionArr.length);
		i+=positionArr.length;
		/**  0-9的随机排列作为校验数字  */
		byte[] checkArr = new byte[10];
		Set<Byte> checkSet = new LinkedHashSet<>();
		// Draws until all ten values are present; LinkedHashSet keeps first-draw order, which
		// becomes the order in both the table and the text.
		do{
			checkSet.add((byte)Utils.generateRandomIntegerByUpperBound(10));
		}while (checkSet.size() < 10);
		iterator = checkSet.iterator();
		checkDigitBuilder = new StringBuilder();
		for (int j = 0; j < 10 ; j++){
			checkArr[j] = iterator.next();
			checkDigitBuilder.append(checkArr[j]);
		}
		System.arraycopy(checkArr,0,datas,i,checkArr.length);
		// Offset 1613 comes right after the ten check digits at 1603..1612.
		datas[1613] = (byte) efficientCnt;
		return datas;
	}

	/**
	 * 将服务传来的连接、断开消息转发给回调接口
	 */
	public static Handler mHandler = new Handler(new Handler.Callback() {
    	// The Handler is created without an explicit Looper when the class is initialised, so it
    	// binds to the looper of the thread that first loads the class. Returning false leaves
    	// each message unconsumed.
    	@Override
    	public boolean handleMessage(Message msg) {
    		switch (msg.what) {
    		case LOCK_CONNECTED:
    			// For LOCK_CONNECTED, msg.obj must be the connected BluetoothDevice.
    			scienerCallBack.connectCallBack((BluetoothDevice)msg.obj);
    			break;
    		case LOCK_DISCONNECTED:
    			scienerCallBack.disconnectCallBack();
    			break;
    		default:
    			break;
    		}
    		return false;
    	}
    });
}
