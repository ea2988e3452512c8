/*
 * Static helpers for the lock client. They convert between signal strength and unlock distance,
 * pack numbers into big-endian byte arrays and hex strings, and build hand-made JSON strings and
 * hex request digests from a fixed prefix plus parameters. They also classify locks by protocol
 * type and version, and assemble the option lists for the key detail and settings screens. Every
 * member is static, and the only mutable state is leftDataLength, which isDataReceiverFinished
 * carries across chunks of one incoming packet, so chunks must be fed in arrival order and one
 * packet at a time. The public tuning fields are not final, so reassigning them changes every
 * later conversion.
 */
package com.quavatec.android.client.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.mm.park.R;

import com.quavatec.android.client.CodecUtils;
import com.quavatec.android.client.SCAFApplication;
import com.quavatec.android.client.Utils;
import com.quavatec.android.client.command.Command;
import com.quavatec.android.client.model.DoorKey;
import com.quavatec.android.client.model.KeyBoardPasswordManagerType;
import com.quavatec.android.client.model.KeyboardPwd;
import com.quavatec.android.client.model.LockVersion;
import com.quavatec.android.client.model.Option;
import com.quavatec.android.client.model.PwdParam;
import com.quavatec.android.client.net.ResponseService;
import com.quavatec.android.client.ui.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and is never instantiated here. Some helpers come in pairs that must
 * stay in step: generateKeyboardPwd and generateKeyboardPwd_Json poll the same group sizes from
 * the queue, and getNetErrorMsg and showErrorMsg carry the same error-code table.
 */
public class Tools {
	public static double DISTANCE_DEFAULT_FOR_SAVE = 2.0;
	public static String KEY_BOTTOM_LABEL_SETTING = "KEY_BOTTOM_LABEL_SETTING";
	public static int RSSI_DEFAULT_FOR_SAVE = 100;
	public static int RSSI_SETTING_FAR = -150;
	/**
	 * Strongest-signal bound for the RSSI and distance conversions. Any reading above it counts as
	 * 0.5 m, and a distance of 0.5 m or less maps back to it.
	 */
	public static int RSSI_SETTING_MAX = -60;
	public static int RSSI_SETTING_CLOSE = -65;
	public static int RSSI_SETTING_MIDDLE = -85;
	/**
	 * Weakest-signal bound. Readings below it count as 10 m, and distances of 10 m or more map
	 * back to it. MAX minus MIN is the 40-unit span that both linear conversions scale against.
	 */
	public static int RSSI_SETTING_MIN = -100;
	/**默认的最小信号值**/
	public static int RSSI_MIN_DEFAULT = -75;
	/**
	 * Passed to Mylog as its enable flag by isBleSupported; the other log calls in this class pass
	 * true directly instead.
	 */
	public static boolean DEBUG = true;
	/** 基频数据报剩余长度 */
	private static int leftDataLength;

	/**
	 * 根据信号强度换算开锁距离
	 *
	 * @param rssi 信号强度
	 * @return 距离
	 */
	public static double getUnlockDistanceFromRssi(int rssi) {
		// Linear map over the MAX..MIN span using int arithmetic, so the middle range yields whole
		// numbers only. With the shown values, rssi -80 gives (-60 - -80) * 10 / 40 = 200 / 40 =
		// 5, returned as 5.0, and rssi -90 gives 300 / 40, truncated to 7.
		if (rssi > RSSI_SETTING_MAX) {
			return 0.5;
		}
		if (rssi < RSSI_SETTING_MIN) {
			return 10.0;
		}
		return (RSSI_SETTING_MAX - rssi) * 10 / (RSSI_SETTING_MAX - RSSI_SETTING_MIN);
	}

	/**
	 * 根据开锁距离换算信号强度
	 *
	 * @param distance 距离
	 * @return 信号强度
	 */
	public static int getRssiFromUnlockDistance(double distance) {
		// Inverse of getUnlockDistanceFromRssi. The cast applies to distance alone before the
		// multiply, so fractional metres are dropped: 2.7 becomes 2, giving -60 - 2 * 40 / 10 =
		// -68, while 5.0 gives -80, matching the forward example.
		if (distance <= 0.5) {
			return RSSI_SETTING_MAX;
		}
		if (distance >= 10.0) {
			return RSSI_SETTING_MIN;
		}
		return RSSI_SETTING_MAX - (int) distance * (RSSI_SETTING_MAX - RSSI_SETTING_MIN) / 10;
	}

	public static boolean isBleSupported(Context mContext) {
		boolean isSupport = false;
		// Asks the package manager for the Bluetooth LE system feature. Any exception is printed,
		// and the method then reports false.
		try {
			isSupport = mContext.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE);
			if (isSupport == false) {
				Mylog.i("tag", "", DEBUG);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSupport;
	}

	public static String generateJsonObject(Map<String, String> map) {
		// Writes every entry as a quoted string pair, with keys and values inserted verbatim:
		// quotes or backslashes inside them are not escaped, and a null value becomes the text
		// null inside quotes. Pair order follows the map's iteration order, which for the HashMaps
		// built in this class is not fixed.
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		Set<String> keys = map.keySet();
		for (String key : keys) {
			String value = map.get(key);
			builder.append("\"");
			builder.append(key);
			builder.append("\"");
			builder.append(":");
			builder.append("\"");
			builder.append(value);
			builder.append("\"");
			builder.append(",");
		}
		// Each pair ends with a comma, and replacing the final character turns the last comma into
		// the closing brace. For example, a single entry a=1 builds {"a":"1", and this step turns
		// it into {"a":"1"}.
		builder.replace(builder.length() - 1, builder.length(), "}");
		return builder.toString();
	}

	/**
	 * 生成一个键值对
	 *
	 * @param key     键
	 * @param content 值
	 * @return 符合json格式要求的字符串
	 */
	public static String generateJsonParam(String key, String content) {
		// Emits one quoted key/value pair with no braces or trailing comma, so callers can join
		// several pairs themselves; key id and content 7 give "id":"7". No escaping is applied.
		StringBuilder builder = new StringBuilder();
		builder.append("\"");
		builder.append(key);
		builder.append("\"");
		builder.append(":");
		builder.append("\"");
		builder.append(content);
		builder.append("\"");
		return builder.toString();
	}


	public static String getLockVersion(DoorKey key) {
		// Each numeric field is turned into decimal text, so the resulting JSON carries all five
		// values as strings rather than numbers.
		String protocolType = Integer.toString(key.getProtocol_type());
		String protocoVersion = Integer.toString(key.getProtocol_version());
		String scene = Integer.toString(key.getScene());
		String groupId = Integer.toString(key.getGroup_id());
		String orgId = Integer.toString(key.getOrg_id());

		Map<String, String> map = new HashMap<String, String>();
		map.put("protocolType", protocolType);
		map.put("protocolVersion",
				protocoVersion);
		map.put("scene", scene);
		map.put("groupId", groupId);
		map.put("orgId", orgId);

		return generateJsonObject(map);
	}


	/**
	 * 将锁绑定到app平台
	 *
	 * @param lockMac
	 * @param mContext
	 * @return
	 */
	public static boolean BindLock(Context mContext, String lockMac) {
		String userName = SettingHelper.GET_SCIENER_ACCOUNT(mContext);
		// A missing account or MAC is reported as success without contacting the server, so
		// callers cannot tell a skipped bind from a completed one.
		if ((userName == null || userName.length() == 0)
				|| (lockMac == null || lockMac.length() == 0)) {
			return true;
		}

		ResponseService service = new ResponseService();

		// The current epoch time in milliseconds is sent as a decimal string, and the returned
		// flag is whatever ResponseService reports.
		boolean result = service.BindLock(lockMac, userName,
				new StringBuilder(String.valueOf(new Date().getTime()))
						.toString(), mContext);

		return result;
	}

	/**
	 * 将字节数组转换成16进制字符串
	 *
	 * @param array
	 * @return
	 */
	public static String getStringFromByres(byte[] array, int offset) {
		// Each byte from offset onward is masked to 0..255 and printed as two lowercase hex
		// digits; {0x0A, 0xFF} from offset 0 gives 0aff. An offset at or past the end leaves the
		// result with no digits.
		String result = "";

		for (int i = offset; i < array.length; i++) {
			String temp = String.format("%02x", array[i] & 0xFF);
			result += temp;
		}

		return result;

	}

	/**
	 * 将char转换成2字节数组表示
	 *
	 * @param num
	 * @return
	 */
	public static byte[] charToByte(char num) {
		// Big-endian split with the high byte first, so 'A' (0x0041) becomes {0x00, 0x41};
		// byteToChar reverses it.
		byte[] byteNum = new byte[2];
		// 传送高字节
		byteNum[0] = (byte) ((num & 0xff00) >> 8);
		// 传送低字节
		byteNum[1] = (byte) (num & 0xff);

		return byteNum;
	}

	public static char byteToChar(byte[] byteNum) {
		char num = 0;
		int temp;
		// Masking with 0xff stops a negative byte from sign-extending into the high bits; {0x12,
		// 0x34} rebuilds 0x1234. Only the first two elements are read.
		temp = byteNum[0] & 0xff;
		// 将高位转换成16进制，并加入到num
		num |= temp << 8;
		temp = byteNum[1] & 0xff;
		// 将低位转换成16进制，并加入到num
		num |= temp;

		return num;
	}

	/**
	 * 将short转换成字节数组表示
	 *
	 * @param num
	 * @return
	 */
	public static byte[] shortToBytes(short num) {
		// Fills index 1 first and shifts right by 8 on each pass, so the result is big-endian:
		// 0x1234 gives {0x12, 0x34}. Negative values keep their two's-complement bytes, so -2
		// gives {0xFF, 0xFE}.
		byte[] byteNum = new byte[2];
		for (int ix = 1; ix >= 0; --ix) {
			int offset = 8;
			byteNum[ix] = (byte) num;
			num >>= offset;
		}
		return byteNum;
	}

	/**
	 * 将字节数组转换成short表示
	 *
	 * @param byteNum
	 * @return
	 */
	public static short bytesToShort(byte[] byteNum) {
		short num = 0;
		int temp;
		// Reads only the first two bytes, big-endian. The compound |= narrows the value back to
		// short, so {0xFF, 0xFE} yields 0xFFFE, which is -2, undoing shortToBytes.
		temp = byteNum[0] & 0xff;
		num |= temp << 8;
		temp = byteNum[1] & 0xff;
		num |= temp;
		return num;
	}

	/**
	 * 将整数转换成字节数组表示
	 *
	 * @param num 待转换的四字节
	 * @return 返回字节数组
	 */
	public static byte[] integerToByte(int num) {
		// Big-endian: the shifts 24, 16, 8, 0 take the highest byte first. So 0x01020304 gives {1,
		// 2, 3, 4}, and -1 gives four 0xFF bytes.
		int longLen = 4;
		byte[] byteNum = new byte[longLen];
		int[] moveBit = {24, 16, 8, 0};

		for (int ix = 0; ix < longLen; ++ix) {
			byteNum[ix] = (byte) (num >> moveBit[ix]);
		}

		return byteNum;
	}


	public static String EncodeDigestForFeedBack(String userName,
												 String LockVersion, String pwd, String time) {
		String res = "";
		// Request digest built from a fixed prefix followed by the lock version, time and
		// password, in that order. The order fixes the digest, so swapping arguments yields a
		// different value, and a null argument is hashed as the text null.
		String source = "GESTION11"
				+ LockVersion + time + pwd;

		try {
			// If the algorithm named here is unavailable, the NoSuchAlgorithmException is caught
			// and res keeps its initial value.
			MessageDigest digest = MessageDigest.getInstance("");
			// The text is encoded with the platform default charset before hashing.
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				// Widens the signed byte and adds 256 when it is negative, giving 0..255. Values
				// under 16 get a leading zero, so each byte becomes exactly two lowercase hex
				// digits: -1 becomes ff and 5 becomes 05.
				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	public static String EncodeDigestForBindLock(String userName,String pwd, String uniqueid, String time) {
		String res = "";
		// Same digest pattern with its own prefix, hashing user name, password, time and unique id
		// in that order. EncodeDigestForJudgeIsAdmin uses the same prefix with different fields.
		String source = "DACC11"
				+ userName
				+ pwd + time + uniqueid;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	public static String EncodeDigestForThirdAccount(String userName,
													 String password, String uniqueid, String time) {
		String res = "";
		// Prefix, then user name, password, unique id and time; the digest-to-hex steps match
		// EncodeDigestForFeedBack.
		String source = "BING11" + userName
				+ password + uniqueid + time;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	public static String EncodeDigestSimple(String userName, String LockVersion,
											String pwd, String time) {
		String res = "";
		// Prefix, user name, lock version, time and password. EncodeDigestForReadLockUser and
		// EncodeDigestForGetKeyState share this prefix but concatenate different fields, so only
		// the field order keeps their digests apart.
		String source = "RATOR11" + userName
				+ LockVersion + time + pwd;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	public static String EncodeDigestRegister(String userName,
											  String password, String uniqueid, String time) {
		String res = "";
		// Prefix, user name, password, unique id and time, hashed the same way as the other digest
		// helpers.
		String source = "OUNT11" + userName
				+ password + uniqueid + time;

		// The unique id, the time and, further down, the raw digest bytes are handed to Mylog with
		// its flag set to true rather than DEBUG.
		Mylog.i("", "uniqueid:" + uniqueid, true);
		Mylog.i("", "date:" + time, true);

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());

			byte messageDigest[] = digest.digest();
			// Create Hex String
			Mylog.i("", "byte->" + Arrays.toString(messageDigest), true);
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	@SuppressLint("NewApi") public static String EncodePS(String pwd) {
		// Each character is XORed with the key character at i modulo the key length, so the key
		// repeats over longer input. The XORed text is then Base64-encoded from its
		// default-charset bytes.
		char[] res = pwd.toCharArray();
		char[] key = "".toCharArray();

		int keyLen = key.length;

		char[] password = new char[res.length];

		// password starts as a copy of the input so that the XOR loop can overwrite each position
		// while reading the untouched original from res.
		for (int i = 0; i < password.length; i++) {
			password[i] = res[i];
		}

		for (int i = 0; i < pwd.length(); i++) {
			int keyIdx = i % keyLen;

			char a = res[i];
			password[i] = (char) (a ^ key[keyIdx]);
		}

		String endPwd = new String(password);

		// Base64.DEFAULT wraps output every 76 characters and ends it with a newline. The replaces
		// turn those breaks into spaces and trim removes only the outer ones, so long input keeps
		// spaces inside the result.
		byte[] res2 = Base64.encode(endPwd.getBytes(), Base64.DEFAULT);
		String encodedPsw = new String(res2);

		endPwd = "" + encodedPsw;
		endPwd = endPwd.replace('\n', ' ');
		endPwd = endPwd.replace('\r', ' ');
		endPwd = endPwd.trim();

		return endPwd;
	}

	public static int getLockType(byte[] lockData) {
		// Classifies raw advertisement bytes by bytes 2 and 3. The pairs (5,3) and (5,4) also need
		// byte 10 to be 0xAA and give 4 and 5, (10,1) gives 3, and anything else gives 0. Arrays
		// shorter than 11 bytes throw when bytes 2 and 3 match either of the first two pairs.
		int type = 0;
		if ((lockData[2] == 0x05 && lockData[3] == 3
				&& lockData[10] == (byte) 0xAA)) {
			type = 4;
		} else if (lockData[2] == 5 && lockData[3] == 4
				&& lockData[10] == (byte) 0xAA) {
			type = 5;
		} else if (lockData[2] == 0x0A && lockData[3] == 1) {
			type = 3;
		}
		return type;
	}

	public static int getLockType(ScanedBluetoothDevice scanedBluetoothDevice) {
		// Only versions 3 and 4 of type 5 and version 1 of type 10 are recognised here. A type-5
		// lock with version 1 or 2 therefore gets 0 from this overload but 1 or 2 from the
		// LockVersion and DoorKey overloads. The literal 05 is octal for 5.
		byte protocol_type = scanedBluetoothDevice.getProtocol_type();
		byte protocol_version = scanedBluetoothDevice.getProtocol_version();
		scanedBluetoothDevice.getScene();
		scanedBluetoothDevice.getGroup_id();
		scanedBluetoothDevice.getOrg_id();

		int type = 0;
		if (protocol_type == 05 && protocol_version == (byte) 0x03) {
			type = 4;
		} else if (protocol_type == 05 && protocol_version == (byte) 0x04) {
			type = 5;
		} else if (protocol_type == 10 && protocol_version == (byte) 0x01) {
			type = 3;
		}
		return type;
	}
	/**
	 * 获取锁的类型
	 *
	 * @param lockVersion
	 * @return
	 */
	public static int getLockType(LockVersion lockVersion) {
		// Full table: type 5 with version 1, 2, 3 or 4 gives 1, 2, 4 or 5, and type 10 with
		// version 1 gives 3. Every other pair gives 0.
		byte protocol_type = lockVersion.getProtocol_type();
		byte protocol_version = lockVersion.getProtocol_version();
		lockVersion.getScene();
		lockVersion.getGroup_id();
		lockVersion.getOrg_id();

		int type = 0;
		if (protocol_type == (byte) 0x05 && protocol_version == (byte) 0x01) {
			type = 1;
		} else if (protocol_type == (byte) 0x05
				&& protocol_version == (byte) 0x02) {
			type = 2;
		} else if (protocol_type == 10 && protocol_version == (byte) 0x01) {
			type = 3;
		} else if (protocol_type == (byte) 0x05
				&& protocol_version == (byte) 0x03) {
			type = 4;
		} else if (protocol_type == (byte) 0x05
				&& protocol_version == (byte) 0x04) {
			type = 5;
		}
		return type;
	}

	/**
	 * 获取锁的类型
	 *
	 * @param key
	 * @return
	 */
	public static int getLockType(DoorKey key) {
		// Same table as the LockVersion overload but compared as ints, so values outside the byte
		// range are matched exactly rather than after truncation. getKeyDetailOptions uses a
		// result of 4 to add the extra admin rows.
		int protocol_type = key.getProtocol_type();
		int protocol_version = key.getProtocol_version();
		key.getScene();
		key.getGroup_id();
		key.getOrg_id();

		int type = 0;
		if (protocol_type == 05 && protocol_version == 0x01) {
			type = 1;
		} else if (protocol_type == 05 && protocol_version == 0x02) {
			type = 2;
		} else if (protocol_type == 10 && protocol_version == 0x01) {
			type = 3;
		} else if (protocol_type == 05 && protocol_version == 0x03) {
			type = 4;
		} else if (protocol_type == 05 && protocol_version == 0x04) {
			type = 5;
		}
		return type;
	}

	/**
	 * 获取详情列表
	 *
	 * @param key
	 * @param mContext
	 * @return
	 */
	public static List<Option> getKeyDetailOptions(DoorKey key, Context mContext) {
		// Builds the rows of the key detail list. The fourth Option argument holds each row's
		// value: 1 or 0 taken from key flags, > for plain rows, or a sound label. null entries are
		// added between groups, so whatever displays the list must accept null items.
		List<Option> mOptions = new ArrayList<Option>();

		int lockType = getLockType(key);
		int validType = key.getOpenType();

		Option optionShareLock = new Option(
				mContext.getString(R.string.share_lock), "", "",
				key.isBackUp() ? "1" : "0");
		Option optionUnlock = new Option(
				mContext.getString(R.string.unlock_type), "", "", "0");
		Option unlockBluetooth = new Option("", "", "", "");
		Option unlockMyPassword = new Option(
				mContext.getString(R.string.my_password), "", "", ">");

		Option optionPressUnlock = new Option(
				mContext.getString(R.string.press_unlock), "", "", "0");
		Option optionShakeUnlock = new Option(
				mContext.getString(R.string.shake_unlock), "", "", "0");
		// openType decides which unlock flags become 1: 0 marks the general unlock row, 2 press, 3
		// shake, 4 both press and shake, and 1 neither. Any other value leaves every flag at its
		// initial 0.
		switch (validType) {
		case 0:
			optionUnlock.setOperate("1");
			break;
		case 1:
			optionUnlock.setOperate("0");
			optionPressUnlock.setOperate("0");
			optionShakeUnlock.setOperate("0");
			break;
		case 2:
			optionUnlock.setOperate("0");
			optionPressUnlock.setOperate("1");
			optionShakeUnlock.setOperate("0");
			break;
		case 3:
			optionUnlock.setOperate("0");
			optionPressUnlock.setOperate("0");
			optionShakeUnlock.setOperate("1");
			break;
		case 4:
			optionUnlock.setOperate("0");
			optionPressUnlock.setOperate("1");
			optionShakeUnlock.setOperate("1");
			break;
		}
		// 连接提示音
		String connectSoundInt = key.getSoundForConnect();
		// Compares the stored connect sound against localized resource strings to pick a display
		// label. An unmatched value shows the murmur string and a null one shows an empty label.
		// Because the comparison is against localized text, a value stored under another language
		// falls through to murmur.
		String connectSound = connectSoundInt != null ?
				connectSoundInt.equals(mContext.getString(R.string.open))?mContext.getString(R.string.sound_hint_open):
					connectSoundInt.equals(mContext.getString(R.string.sound_hint))?mContext.getString(R.string.sound_setting_connect):
					connectSoundInt.equals(mContext.getString(R.string.sound_welcome))?mContext.getString(R.string.sound_welcome_content):
					connectSoundInt.equals(mContext.getString(R.string.sound_ding))?mContext.getString(R.string.sound_hint_content):
					connectSoundInt.equals(mContext.getString(R.string.sound_no_sound))?mContext.getString(R.string.sound_noAudio_content):
					mContext.getString(R.string.murmur)
				:"";
		// 开门提示音
		String unlockSoundInt = key.getSoundForUnlock();
		// The unlock sound has only two recognised values, open and sound_unlock; any other
		// non-null value maps to murmur.
		String unlcokSound = unlockSoundInt != null ?
				unlockSoundInt.equals(mContext.getString(R.string.open))?mContext.getString(R.string.sound_hint_open):
					unlockSoundInt.equals(mContext.getString(R.string.sound_unlock))?mContext.getString(R.string.sound_unlock_content)
					:mContext.getString(R.string.murmur)
					:"";
		// 连接提醒
		Option optionConnectSound = new Option(
				mContext.getString(R.string.connect_sound), "", "", connectSound);
		// 开门提醒
		Option optionUnLockSound = new Option(
				mContext.getString(R.string.unlock_sound), "", "", unlcokSound);
		// 更多
		Option optionMore = new Option(mContext.getString(R.string.more), "", "", ">");
		// Admins see extra rows (lock name, flag position, valid period, password, face,
		// fingerprint, camera, reset) around the shared ones. In both branches the unlock section
		// shows the Bluetooth and my-password rows when openType is 0, and the press and shake
		// rows otherwise.
		if (key.isAdmin()) {
			mOptions.add(new Option(mContext.getString(R.string.change_lock_name), "", "", ">"));
			mOptions.add(new Option(mContext.getString(R.string.reset_lock_flag_position), "", "",
					key.isResetLockFlagPos() ? "1" : "0"));
			mOptions.add(optionShareLock);
			mOptions.add(null);
			mOptions.add(new Option(mContext.getString(R.string.valid_period), "", "", ">"));
			mOptions.add(new Option(mContext.getString(R.string.modify_my_password), "", "", ">"));
			mOptions.add(null);
			mOptions.add(optionUnlock);
			if (validType == 0) {
				mOptions.add(unlockBluetooth);
				mOptions.add(unlockMyPassword);
			} else {
				mOptions.add(optionPressUnlock);
				mOptions.add(optionShakeUnlock);
			}
			mOptions.add(null);
			mOptions.add(new Option(mContext.getString(R.string.face), "", "", ">"));
			mOptions.add(new Option(mContext.getString(R.string.finger_print), "", "", ">"));
			mOptions.add(null);
			mOptions.add(optionConnectSound);
			mOptions.add(optionUnLockSound);
			mOptions.add(null);
			mOptions.add(new Option(mContext.getString(R.string.open_camera), "", "", key.isPushMsg() ? "1" : "0"));
			mOptions.add(new Option(mContext.getString(R.string.reset_lockName), "", "",
					key.isResetLock() ? "1" : "0"));
			mOptions.add(null);
			mOptions.add(optionMore);
			mOptions.add(null);
			// Keys classified as type 4 by getLockType get four more rows and a closing null
			// entry.
			if(lockType == 4) {
				mOptions.add(new Option(mContext.getString(R.string.lock_card), "", "", ">"));
				mOptions.add(new Option(mContext.getString(R.string.ble_key), "", "", ">"));
				mOptions.add(new Option(mContext.getString(R.string.key_maintenance), "", "", ">"));
				mOptions.add(new Option(mContext.getString(R.string.login_log), "", "", ">"));
				mOptions.add(null);
			}
		} else {
			// The non-admin layout keeps only the share, unlock, sound and more groups, each
			// followed by a null entry.
			mOptions.add(optionShareLock);
			mOptions.add(null);
			mOptions.add(optionUnlock);
			if (validType == 0) {
				mOptions.add(unlockBluetooth);
				mOptions.add(unlockMyPassword);
			} else {
				mOptions.add(optionPressUnlock);
				mOptions.add(optionShakeUnlock);
			}
			mOptions.add(null);
			mOptions.add(optionConnectSound);
			mOptions.add(optionUnLockSound);
			mOptions.add(null);
			mOptions.add(optionMore);
			mOptions.add(null);
		}
		return mOptions;
	}

	public static List<Option> getSettingOptions(Context mContext) {
		// Seven rows, each with a title and hint resource and the remaining fields empty, in the
		// fixed order set by the add calls below.
		List<Option> mOptions = new ArrayList<Option>();

		Option optionLedTrick = new Option(mContext.getString(R.string.led_tip),
				mContext.getString(R.string.led_tip_hint), "", "");
		Option optionWeatherTrick = new Option(
				mContext.getString(R.string.whether_trick),
				mContext.getString(R.string.whether_trick_hint), "", "");
		Option optionMsgManager = new Option(
				mContext.getString(R.string.msg_manager),
				mContext.getString(R.string.msg_manager_hint), "", "");
		Option optionAutoManager = new Option(
				mContext.getString(R.string.main_setting),
				mContext.getString(R.string.main_setting_hint), "", "");
		Option optionBellManager = new Option(
				mContext.getString(R.string.bell_manager),
				mContext.getString(R.string.bell_manager_hint), "", "");
		Option optionNearbyManager = new Option(
				mContext.getString(R.string.near_bell),
				mContext.getString(R.string.near_bell_hint), "", "");
		Option optionSystemNotice = new Option(
				mContext.getString(R.string.system_notice),
				mContext.getString(R.string.system_notice_hint), "", "");

		mOptions.add(optionLedTrick);
		mOptions.add(optionWeatherTrick);
		mOptions.add(optionMsgManager);
		mOptions.add(optionAutoManager);
		mOptions.add(optionBellManager);
		mOptions.add(optionNearbyManager);
		mOptions.add(optionSystemNotice);
		return mOptions;

	}

	/**
	 * 音效设置选项
	 *
	 * @param mContext
	 * @return
	 */
	public static List<Option> getAudioSettingOptions(Context mContext) {
		List<Option> mOptions = new ArrayList<Option>();

		Option optionAudioOn = new Option(
				mContext.getString(R.string.audio_on), "", "", "");
		Option optionAudioOff = new Option(
				mContext.getString(R.string.audio_off), "", "", "");
		Option optionUnlockSound = new Option(
				mContext.getString(R.string.unlock_sound), "", "", "");
		Option optionAudioNorm = new Option(
				mContext.getString(R.string.audio_norm), "", "", "");

		// Reads the unlock sound from the default shared preferences, with a missing key returning
		// the fallback given here. Only a stored value equal to the sound_unlock string selects
		// sound_unlock_content; anything else shows sound_unlock_default.
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		String sound = defaultSharedPreferences.getString(mContext.getString(R.string.key_unlock_sound),"");
		String settingNoAudioOrSound = sound.equals(mContext.getString(R.string.sound_unlock))?mContext.getString(R.string.sound_unlock_content):mContext.getString(R.string.sound_unlock_default) ;
		Option optionAccessAudioOn = new Option(
				mContext.getString(R.string.access_no_audio),
				settingNoAudioOrSound, "", "");
		Option optionConnectSound = new Option(
				mContext.getString(R.string.connect_sound), "", "", "");
		Option optionBindingAudioRemindOn = new Option(
				mContext.getString(R.string.binding_audio_remind_on), "", "", "");
		// The binding sound label uses the same four-way mapping as the connect sound in
		// getKeyDetailOptions, without the open case, and shows murmur for anything unmatched.
		String audioValue = defaultSharedPreferences.getString(mContext.getString(R.string.audio_key_binding_audio_type),"");
		String audioType = audioValue.equals(mContext.getString(R.string.sound_hint))? mContext.getString(R.string.sound_setting_connect)
				: audioValue.equals(mContext.getString(R.string.sound_welcome))? mContext.getString(R.string.sound_welcome_content)
				: audioValue.equals(mContext.getString(R.string.sound_ding))? mContext.getString(R.string.sound_hint_content)
				: audioValue.equals(mContext.getString(R.string.sound_no_sound))? mContext.getString(R.string.sound_noAudio_content)
				:mContext.getString(R.string.murmur);
		Option optionAudioSelect = new Option(
				mContext.getString(R.string.access_no_audio),
				audioType, "", "");

		Option optionOtherAudio = new Option(
				mContext.getString(R.string.audio_other),
				"", "", "");
		Option optionOtherAudioSecond = new Option(
				mContext.getString(R.string.audio_other),
				"", "", "");

		// Ten rows in fixed order; the last two are built identically from audio_other.
		mOptions.add(optionAudioOn);
		mOptions.add(optionAudioOff);
		mOptions.add(optionUnlockSound);
		mOptions.add(optionAudioNorm);
		mOptions.add(optionAccessAudioOn);
		mOptions.add(optionConnectSound);
		mOptions.add(optionBindingAudioRemindOn);
		mOptions.add(optionAudioSelect);
		mOptions.add(optionOtherAudio);
		mOptions.add(optionOtherAudioSecond);

		return mOptions;
	}

	public static String formateDateFromLong(long date, String format) {
		// Formats epoch milliseconds using the device's default locale and time zone. An invalid
		// pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
		Date myDate = new Date(date);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		return simpleDateFormat.format(myDate);
	}




	public static Long formateDateLongFromString(String time,String format){
		// Parses time with the given pattern in the default time zone. On a ParseException the
		// stack trace is printed and 0 is returned, which callers cannot tell apart from the epoch
		// itself.
		Mylog.e("","time:"+time, true);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		Date startDate;
		long startTime = 0L;
		try {
			startDate = simpleDateFormat.parse(time);
			startTime = startDate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}



		return startTime;
	}

	/**
	 * 根据日期对象构造字符串
	 *
	 * @param date   日期对象
	 * @param format 字符串的转换格式
	 * @return 转换后的字符串
	 */
	public static String getDateString(Date date, String format) {
		// Fixed to the simplified Chinese locale, so month and weekday names in the pattern come
		// out in that language whatever the device setting.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.SIMPLIFIED_CHINESE);
		return dateFormat.format(date);
	}
	/**
	 * 设置ListView的高度
	 *
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter the list height is left untouched.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Every item view is built fresh with no recycled view and measured with spec 0, which is
		// UNSPECIFIED in both directions, so each item reports its natural height.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		// Adds one divider between each pair of rows: three 40px items with a 2px divider give 120
		// + 2 * 2 = 124. The ListView must already have layout params, for example from being
		// inflated or attached with them.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		listView.setLayoutParams(params);
	}

	/**
	 * 字符串是否包含非数字字符
	 *
	 * @param str
	 * @return
	 */
	public static boolean onlyContainNumber(String str) {
		// Returns true as soon as a non-digit character is found, so true means the string is not
		// purely digits; all-digit and empty strings give false. Character.isDigit also accepts
		// non-ASCII Unicode digits.
		for (int i = 0; i < str.length(); i++) {
			if (Character.isDigit(str.charAt(i)) == false)
				return true;
		}
		return false;
	}

	/**
	 * 是否在睡眠时间
	 *
	 * @param context
	 * @param lockMac
	 * @return
	 */
	public static boolean isSleepTime(Context context, String lockMac) {
		// Returns false for every context and lock; neither argument is read.
		return false;
	}

	/**
	 * 根据当前小时判断是否在休眠时间段
	 *
	 * @param startHour 休眠开始时间
	 * @param endHour   休眠结束时间
	 * @return
	 */
	public static boolean isSleepTimeForAll(int startHour, int endHour) {
		// A -1 in either bound disables the sleep window entirely.
		if (startHour == -1 || endHour == -1) {
			return false;
		} else {
			int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			// A start after the end means the window wraps past midnight, so start 22 and end 6
			// match hours 22-23 and 0-5. Otherwise the window runs from start inclusive to end
			// exclusive: 8 to 18 covers 8 through 17, and equal bounds match no hour.
			if (startHour > endHour) {
				return (currentHour >= startHour || currentHour < endHour);
			} else {
				return (currentHour >= startHour && currentHour < endHour);
			}
		}
	}

	/**
	 * 播放声音
	 */

	public static void playAudio(Context context, int id, final MediaPlayer player) {

		// The player must already be prepared. It plays for at most four seconds, after which a
		// timer thread stops and releases it, so the caller must not use that player afterwards.
		player.start();

		TimerTask task = new TimerTask() {
			public void run() {
				if (player != null) {
					player.stop();
					player.release();
				}
			}
		};

		// Each call creates its own Timer with its own background thread.
		java.util.Timer timer = new java.util.Timer();

		timer.schedule(task, 4000);
	}

	/**
	 * 创建日志文件
	 *
	 * @param content
	 * @param fileName
	 */
	public static void writeLog(String content, File fileName) {

		// Appends the current Date's default toString text directly after content, with no
		// separator.
		StringBuffer sb = new StringBuffer(content).append(new Date());

		try {
			// FileOutputStream without the append flag replaces the file's contents on every call.
			// Any I/O error is printed and ignored.
			FileOutputStream os = new FileOutputStream(fileName);
			os.write(sb.toString().getBytes());
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 创建系统切换器快捷方式
	 */
	public static void createSystemSwitcherShortCut(Context mContext) {

		// Builds a launcher broadcast asking to add a home-screen shortcut; it has an effect only
		// on launchers that handle this action.
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		Intent intent = new Intent();
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
				.fromContext(
						mContext,
						R.drawable.abc_btn_default_mtrl_shape
				);
		// duplicate set to false asks the launcher not to add a second shortcut with the same
		// name.
		shortcutIntent.putExtra("duplicate", false);

		// The shortcut opens SplashActivity. FLAG_ACTIVITY_NEW_TASK is needed because the launcher
		// starts the activity from outside the app's task.
		intent.setClass(mContext, SplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mContext.getString(R.string.switcher_system));
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconRes);

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		mContext.sendBroadcast(shortcutIntent);
	}



	/**
	 * 判断字符串长度（中文按3计）是否达到上限
	 *
	 * @param str
	 * @param length
	 * @return
	 */
	public static boolean isOutOfRange(String str, int length) {
		// Weighs each character in the isChinese range as 3 and every other character as 1, then
		// reports whether the total reaches the limit. For "ab" plus one such character the count
		// is 1 + 1 + 3 = 5, so a length of 5 already returns true.
		int l = str.length();
		int len = 0;
		for (int i = 0; i < l; i++) {
			if (isChinese(str.charAt(i))) {
				len += 3;
			} else {
				len++;
			}
		}
		return len >= length;
	}

	/**
	 * 判断str是否包含中文
	 *
	 * @param str
	 * @return
	 */
	public static boolean containChinese(String str) {
		// Stops at the first character inside the isChinese range.
		int len = str.length();
		for (int i = 0; i < len; i++) {
			if (isChinese(str.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否是中文
	 *
	 * @param c
	 * @return
	 */
	private static boolean isChinese(char c) {
		// Covers 0x4E00 to 0x9EAE inclusive. Characters outside that range, including other CJK
		// blocks and full-width punctuation, count as non-Chinese.
		return c >= 0x4E00 && c < 0x9EAF;

	}

	public static byte[] copyRange(byte aValue[], int begin, int end) {

		// Copies aValue[begin..end) with end exclusive, so begin 2 and end 5 copy three bytes. An
		// end before begin throws NegativeArraySizeException, and an end past the array throws
		// ArrayIndexOutOfBoundsException; unlike Arrays.copyOfRange, nothing is padded.
		int n = end - begin;
		byte result[] = new byte[n];

		for (int i = 0; i < n; i++) {
			result[i] = aValue[begin + i];
		}

		return result;

	}

	/*** 生成远程解绑的摘要 **/
	public static String EncodeDigestForUnBindPlat3(String userName,
													String password, String uniqueid, String timestamp,String lockKey,String uid) {
		String res = "";
		// Prefix, user name, password, unique id, timestamp, lock key and uid, hashed and
		// hex-encoded like the other digest helpers.
		String source = "PUNBIND11" + userName + password
				+ uniqueid + timestamp+lockKey+uid;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	/** 生成读取共享钥匙列表的摘要 **/
	public static String EncodeDigestForReadSharedKeys(String userName,String uid,
													   String LockVersion, String time) {
		String res = "";
		// Prefix, user name, uid, lock version and time.
		String source = "READ11" + userName +uid
				+ LockVersion + time;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	/**
	 * 生成备份钥匙的摘要
	 */
	public static String EncodeDigestForBackUpKeys(String userName,String uid,
												   String LockVersion, String time) {
		String res = "";
		// EncodeDigestForReadBackUpKeys and EncodeDigestForDownloadBackUpKey use this same prefix
		// and field order, so all three return the same digest for the same arguments.
		String source = "BACKUP1" + userName +uid
				+ LockVersion + time;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	/**删除普通用户**/
	public static String EncodeDigestForDeleteNormalUser(String userName,String uid,
														 String LockVersion, String time, String sharedKeyId,String recordId) {
		String res = "";
		// Prefix, user name, uid, lock version, time, shared key id and record id.
		String source = "ROPER11" + userName +uid
				+ LockVersion + time + sharedKeyId + recordId;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	/** 删除已发送的共享钥匙 **/
	public static String EncodeDigestForDeleteSharedKey(String userName,String uid,
														String LockVersion, String time, String type,String sharedKeyId,String recordId) {
		String res = "";
		// Like EncodeDigestForDeleteNormalUser but with its own prefix and the type value inserted
		// after time.
		String source = "SHAREKEY11" + userName +uid
				+ LockVersion + time + type + sharedKeyId + recordId;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	/** 禁止普通用户发送钥匙 **/
	public static String EncodeDigestForBlockUser(String userName,String uid,
												  String LockVersion, String time, String status,String recordDate) {
		String res = "";
		// Here uid follows time instead of the user name, and status and record date close the
		// text; the digest depends on keeping this exact order.
		String source = "CKACC011" + userName
				+ LockVersion + time + uid + status + recordDate;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	/**
	 * 发送删除自己的信息
	 */
	public static String EncodeDigestForDeleteUserSelf(String userName,String uid,
													   String LockVersion, String time,String recordId) {
		String res = "";
		// Prefix, user name, uid, lock version, time and record id.
		String source = "DELSELF11" + userName +uid
				+ LockVersion + time + recordId;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	/** 删除普通用户回执数据的摘要 **/
	public static String EncodeDigestForLockUserDeletefb(String userName,
														 String LockVersion, String unique, String time) {
		String res = "";
		// Prefix, user name, lock version, unique id and time; BlockUserFB uses the same field
		// order with a different prefix.
		String source = "DDELETE11" + userName
				+ LockVersion + unique + time;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	/** 共享钥匙已读回执数据的摘要 **/
	public static String EncodeDigestForSharedKeyReadedfb(String userName,
														  String LockVersion, String unique, String time, String uid) {
		String res = "";
		// Same fields as EncodeDigestForLockUserDeletefb plus uid at the end, under its own
		// prefix.
		String source = "DSHKEY11"
				+ userName + LockVersion + unique + time + uid;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	/** 禁止普通用户回执数据的摘要 **/
	public static String BlockUserFB(String userName,
									 String LockVersion, String unique, String time) {
		String res = "";
		// Receipt digest with the same field order as EncodeDigestForLockUserDeletefb; only the
		// prefix differs.
		String source = "DBLOCK11" + userName
				+ LockVersion + unique + time;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	// 生成读取锁用户的摘要
	public static String EncodeDigestForReadLockUser(String userName,
													 String deviceToken, String LockVersion, String time) {
		String res = "";
		// Shares its prefix with EncodeDigestSimple, with the device token placed between the user
		// name and the lock version.
		String source = "RATOR11" + userName
				+ deviceToken + LockVersion + time;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	/** 生成第三方平台注册/绑定信息的摘要 **/
	public static String EncodeDigestForGetPlat3(String userName,
												 String dgestinfo, String time, String uniqueid) {
		String res = "";
		// Prefix, user name, digest info, time and unique id.
		String source = "BINDPLAT11" + userName
				+ dgestinfo + time + uniqueid;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	/** 生成更新信息的摘要 **/
	public static String EncodeDigestForUpdate(String userName, String time,
											   String uniqueid) {
		String res = "";
		// Prefix, user name, time and unique id.
		String source = "UPDATE11" + userName + time + uniqueid;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	/**
	 * 加密默认的管理员密码
	 */
	public static  byte[] encodeDefaultPassword(byte[] values) {
		Mylog.i("tag", "encodeDefaultPassword", true);
		// The transform is done entirely by CodecUtils; this method only logs before and after it.
		byte[] result = CodecUtils.encode(values);
		Mylog.i("tag", "encodeDefaultPassword--success", true);
		return result;
	}

	/**
	 * 解密默认的管理员密码
	 */
	public static byte[] decodeDefaultPassword(byte[] values) {
		Mylog.i("tag", "decodeDefaultPassword", true);

		// parsePwdFromEncodeBytes calls this method and turns its result into a String.
		byte[] password = CodecUtils.decode(values);
		Mylog.i("tag", "decodeDefaultPassword--success", true);
		return password;
	}
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Corner radius in pixels, fixed regardless of the bitmap's size or screen density.
		int pixels = 15;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		int color = 0xff424242;
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;
		paint.setAntiAlias(true);
		// Clears the output to transparent, draws an opaque rounded mask, then draws the source
		// with SRC_IN so only pixels inside the mask survive. The mask colour does not show,
		// because SRC_IN keeps the source colour and the destination alpha.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		// ----------------- 缩放图像 -----------------
		int bmpWidth = output.getWidth();
		int bmpHeight = output.getHeight();

		// The target size equals the output size, so both scale factors are 1 and the matrix step
		// below returns a same-size copy of the rounded bitmap.
		int toWidth = output.getWidth();
		int toHeight = output.getHeight();
		// --计算压缩的比率---
		float scaleWidth = ((float) toWidth) / bmpWidth;
		float scaleHeight = ((float) toHeight) / bmpHeight;

		// --缩放图片动作--
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap newbmp = Bitmap.createBitmap(output, 0, 0, bmpWidth, bmpHeight,
				matrix, true);

		return newbmp;
	}

	/*** 将共享钥匙值编码为逗号分隔的字符串 ***/
	public static String EncodeSharedKeyValue(byte[] sharedkeyvaluebite) {
		// Writes each byte as a signed decimal, so {1, -2, 127} gives 1,-2,127.
		// convert_stringDividerByDot_to_bytes parses the same format after Base64 decoding.
		int length = sharedkeyvaluebite.length;
		StringBuffer enSharedKeyValue = new StringBuffer();
		for (int i = 0; i < length; i++) {
			enSharedKeyValue.append(sharedkeyvaluebite[i] + ",");
		}
		// Drops the trailing comma; the guard stops an empty array from indexing position -1.
		if (enSharedKeyValue.length() > 0) {
			enSharedKeyValue.deleteCharAt(enSharedKeyValue.length() - 1);
		}
		return enSharedKeyValue.toString();
	}

	/**
	 * 生成校验码的摘要
	 */
	public static String EncodeDigestVerificationCode(String userName,
													  String LockVersion, String timestamp) {
		String res = "";
		// Prefix, user name, lock version and timestamp.
		String source = "IDENTIFY11" + userName + LockVersion
				+ timestamp;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	/**
	 * 读取备份钥匙
	 */
	public static String EncodeDigestForReadBackUpKeys(String userName,String uid,
													   String LockVersion, String time) {
		String res = "";
		// Hashes the same text as EncodeDigestForBackUpKeys, so the two produce the same digest
		// for the same arguments.
		String source = "BACKUP1" + userName +uid
				+ LockVersion + time;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	/** 下载备份钥匙 **/
	public static String EncodeDigestForDownloadBackUpKey(String userName,String uid,
														  String LockVersion, String time) {
		String res = "";
		// Same prefix and field order as the other two backup-key digests.
		String source = "BACKUP1"
				+ userName +uid
				+ LockVersion + time;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	/** 判断是否是管理员 **/
	public static String EncodeDigestForJudgeIsAdmin(String userName, String userId,
													 String LockVersion, String time) {
		String res = "";
		// Shares its prefix with EncodeDigestForBindLock but hashes user name, user id, lock
		// version and time.
		String source = "DACC11" + userName + userId
				+ LockVersion + time;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	/** 生成获取钥匙状态的摘要 **/
	public static String EncodeDigestForGetKeyState(String userName,String uid,
													String LockVersion, String time) {
		String res = "";
		// Shares the prefix of EncodeDigestSimple, with uid inserted after the user name.
		String source = "RATOR11" + userName +uid
				+ LockVersion + time;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	/**
	 * 获取未读消息
	 *
	 * @param uid
	 * @param lockId
	 * @param keyState
	 * @param msgDate
	 * @param unReadMsgNum
	 * @return
	 */
	public static String EncodeDigestForUnReadMsg(String uid, String lockId,
												  String keyState, String msgDate, String unReadMsgNum) {
		String res = "";
		// Concatenates uid, lock id, key state, message date and unread count, in that order,
		// before hashing.
		String source = "" + uid + lockId + keyState + msgDate
				+ unReadMsgNum;

		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {

				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}

			res = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		res = "" + res;
		return res;
	}

	public static String getModel() {
		return android.os.Build.MODEL;
	}

	public static String getRelease() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 生成要传到锁上的密码对象
	 *
	 * @param keyboardPwds
	 * @return
	 */
	public static KeyboardPwd generateKeyboardPwd(Queue<String> keyboardPwds) {
		// Consumes queue entries in fixed group sizes of 300, 150, 100, 100, 50, 50, 50 and 100,
		// which is 900 in total, joining each group with commas. The queue must supply at least
		// 900 entries in that group order, and afterwards it is shorter by the number polled.
		KeyboardPwd keyboardPwd = new KeyboardPwd();
		StringBuilder sbPwdOneDay = new StringBuilder(keyboardPwds.poll());
		for (int i = 1; i < 300; i++) {
			sbPwdOneDay.append(",");
			sbPwdOneDay.append(keyboardPwds.poll());
		}
		keyboardPwd.setOne_day_pwd(sbPwdOneDay.toString());
		// Every sequence starts at -1 in this object form, whereas generateKeyboardPwd_Json writes
		// 0.
		keyboardPwd.setOne_day_seq(-1);

		StringBuilder sbPwdTowDay = new StringBuilder(keyboardPwds.poll());
		for (int i = 1; i < 150; i++) {
			sbPwdTowDay.append(",");
			sbPwdTowDay.append(keyboardPwds.poll());
		}
		keyboardPwd.setTwo_days_pwd(sbPwdTowDay.toString());
		keyboardPwd.setTwo_days_seq(-1);

		StringBuilder sbPwdThreeDay = new StringBuilder(keyboardPwds.poll());
		for (int i = 1; i < 100; i++) {
			sbPwdThreeDay.append(",");
			sbPwdThreeDay.append(keyboardPwds.poll());
		}
		keyboardPwd.setThree_days_pwd(sbPwdThreeDay.toString());
		keyboardPwd.setThree_days_seq(-1);

		StringBuilder sbPwdFourDay = new StringBuilder(keyboardPwds.poll());
		for (int i = 1; i < 100; i++) {
			sbPwdFourDay.append(",");
			sbPwdFourDay.append(keyboardPwds.poll());
		}
		keyboardPwd.setFour_days_pwd(sbPwdFourDay.toString());
		keyboardPwd.setFour_days_seq(-1);

		StringBuilder sbPwdFiveDay = new StringBuilder(keyboardPwds.poll());
		for (int i = 1; i < 50; i++) {
			sbPwdFiveDay.append(",");
			sbPwdFiveDay.append(keyboardPwds.poll());
		}
		keyboardPwd.setFive_days_pwd(sbPwdFiveDay.toString());
		keyboardPwd.setFive_days_seq(-1);

		StringBuilder sbPwdSixDay = new StringBuilder(keyboardPwds.poll());
		for (int i = 1; i < 50; i++) {
			sbPwdSixDay.append(",");
			sbPwdSixDay.append(keyboardPwds.poll());
		}
		keyboardPwd.setSix_days_pwd(sbPwdSixDay.toString());
		keyboardPwd.setSix_days_seq(-1);

		StringBuilder sbPwdSevenDay = new StringBuilder(keyboardPwds.poll());
		for (int i = 1; i < 50; i++) {
			sbPwdSevenDay.append(",");
			sbPwdSevenDay.append(keyboardPwds.poll());
		}
		keyboardPwd.setSeven_days_pwd(sbPwdSevenDay.toString());
		keyboardPwd.setSeven_days_seq(-1);

		StringBuilder sbPwdTenMinutes = new StringBuilder(keyboardPwds.poll());
		for (int i = 1; i < 100; i++) {
			sbPwdTenMinutes.append(",");
			sbPwdTenMinutes.append(keyboardPwds.poll());
		}
		keyboardPwd.setTen_minutes_pwd(sbPwdTenMinutes.toString());
		keyboardPwd.setTen_minutes_seq(-1);
		return keyboardPwd;
	}

	/**
	 * 生成要传到锁上的密码的json串
	 *
	 * @param keyboardPwds
	 * @return
	 */
	public static String generateKeyboardPwd_Json(Queue<String> keyboardPwds)
			throws JSONException {
		// Polls the queue with the same group sizes as generateKeyboardPwd, so the two methods
		// must change together. Each group is stored in the JSON object next to a sequence value
		// of 0.
		JSONObject object = new JSONObject();
		StringBuilder sbPwdOneDay = new StringBuilder(keyboardPwds.poll());
		for (int i = 1; i < 300; i++) {
			sbPwdOneDay.append(",");
			sbPwdOneDay.append(keyboardPwds.poll());
		}
		object.put("oneDay", sbPwdOneDay);
		object.put("oneDaySequence", 0);

		StringBuilder sbPwdTowDay = new StringBuilder(keyboardPwds.poll());
		for (int i = 1; i < 150; i++) {
			sbPwdTowDay.append(",");
			sbPwdTowDay.append(keyboardPwds.poll());
		}
		object.put("twoDays", sbPwdTowDay);
		object.put("twoDaysSequence", 0);

		StringBuilder sbPwdThreeDay = new StringBuilder(keyboardPwds.poll());
		for (int i = 1; i < 100; i++) {
			sbPwdThreeDay.append(",");
			sbPwdThreeDay.append(keyboardPwds.poll());
		}
		object.put("threeDays", sbPwdThreeDay);
		object.put("threeDaysSequence", 0);

		StringBuilder sbPwdFourDay = new StringBuilder(keyboardPwds.poll());
		for (int i = 1; i < 100; i++) {
			sbPwdFourDay.append(",");
			sbPwdFourDay.append(keyboardPwds.poll());
		}
		object.put("fourDays", sbPwdFourDay);
		object.put("fourDaysSequence", 0);

		StringBuilder sbPwdFiveDay = new StringBuilder(keyboardPwds.poll());
		for (int i = 1; i < 50; i++) {
			sbPwdFiveDay.append(",");
			sbPwdFiveDay.append(keyboardPwds.poll());
		}
		object.put("fiveDays", sbPwdFiveDay);
		object.put("fiveDaysSequence", 0);

		StringBuilder sbPwdSixDay = new StringBuilder(keyboardPwds.poll());
		for (int i = 1; i < 50; i++) {
			sbPwdSixDay.append(",");
			sbPwdSixDay.append(keyboardPwds.poll());
		}
		object.put("", sbPwdSixDay);
		object.put("sixDaysSequence", 0);

		StringBuilder sbPwdSevenDay = new StringBuilder(keyboardPwds.poll());
		for (int i = 1; i < 50; i++) {
			sbPwdSevenDay.append(",");
			sbPwdSevenDay.append(keyboardPwds.poll());
		}
		object.put("sevenDays", sbPwdSevenDay);
		object.put("sevenDaysSequence", 0);

		StringBuilder sbPwdTenMinutes = new StringBuilder(keyboardPwds.poll());
		for (int i = 1; i < 100; i++) {
			sbPwdTenMinutes.append(",");
			sbPwdTenMinutes.append(keyboardPwds.poll());
		}
		object.put("tenMinutes", sbPwdTenMinutes);
		object.put("tenMinutesSequence", 0);
		return object.toString();
	}

	public static String generateKeyboardPwdSeqParam(int lockVersion, KeyboardPwd keyboardPwd) {
		// Serialises the lock version and the eight sequence numbers as quoted strings through
		// generateJsonObject, so the numbers travel as text and the key order is not fixed.
		Map<String, String> param = new HashMap<String, String>();
		param.put("", Integer.toString(lockVersion));

		param.put("oneDaySequence", Integer.toString(keyboardPwd.getOne_day_seq()));    //id序列1天密码
		param.put("twoDaysSequence", Integer.toString(keyboardPwd.getTwo_days_seq()));    //id序列2天密码
		param.put("threeDaysSequence", Integer.toString(keyboardPwd.getThree_days_seq()));    //id序列3天密码
		param.put("fourDaysSequence", Integer.toString(keyboardPwd.getFour_days_seq()));    //id序列4天密码
		param.put("fiveDaysSequence", Integer.toString(keyboardPwd.getFive_days_seq()));    //id序列5天密码
		param.put("sixDaysSequence", Integer.toString(keyboardPwd.getSix_days_seq()));    //id序列6天密码
		param.put("sevenDaysSequence", Integer.toString(keyboardPwd.getSeven_days_seq()));    //id序列7天密码
		param.put("tenMinutesSequence", Integer.toString(keyboardPwd.getTen_minutes_seq()));    //id序列10分钟密码
		return generateJsonObject(param);
	}

	/**
	 * 将{@code KeyboardPwd}对象进行json化
	 *
	 * @param keyboardPwd 键盘输入密码对象
	 * @return json串
	 */
	public static String generateKeyboardPwdParam(int lockVersion, KeyboardPwd keyboardPwd) {
		// Same as generateKeyboardPwdSeqParam, plus the eight comma-joined password lists built by
		// generateKeyboardPwd.
		Map<String, String> param = new HashMap<String, String>();
		param.put("", Integer.toString(lockVersion));
		param.put("oneDay", keyboardPwd.getOne_day_pwd());    //一天的密码
		param.put("oneDaySequence", Integer.toString(keyboardPwd.getOne_day_seq()));    //id序列1天密码
		param.put("twoDays", keyboardPwd.getTwo_days_pwd());    //两天的密码
		param.put("twoDaysSequence", Integer.toString(keyboardPwd.getTwo_days_seq()));    //id序列2天密码
		param.put("threeDays", keyboardPwd.getThree_days_pwd());    //三天的密码
		param.put("threeDaysSequence", Integer.toString(keyboardPwd.getThree_days_seq()));    //id序列3天密码
		param.put("fourDays", keyboardPwd.getFour_days_pwd());    //四天的密码
		param.put("fourDaysSequence", Integer.toString(keyboardPwd.getFour_days_seq()));    //id序列4天密码
		param.put("fiveDays", keyboardPwd.getFive_days_pwd());    //五天的密码
		param.put("fiveDaysSequence", Integer.toString(keyboardPwd.getFive_days_seq()));    //id序列5天密码
		param.put("", keyboardPwd.getSix_days_pwd());    //六天的密码
		param.put("sixDaysSequence", Integer.toString(keyboardPwd.getSix_days_seq()));    //id序列6天密码
		param.put("sevenDays", keyboardPwd.getSeven_days_pwd());    //七天的密码
		param.put("sevenDaysSequence", Integer.toString(keyboardPwd.getSeven_days_seq()));    //id序列7天密码
		param.put("tenMinutes", keyboardPwd.getTen_minutes_pwd());    //10分钟的密码
		param.put("tenMinutesSequence", Integer.toString(keyboardPwd.getTen_minutes_seq()));    //id序列10分钟密码
		return generateJsonObject(param);
	}

	/**
	 * 基频数据报是否接受完成
	 *
	 * @param receiverBaseFrequencyDataValue 接受到的数据
	 * @return
	 */
	public static boolean isDataReceiverFinished(byte[] receiverBaseFrequencyDataValue) {
		// Tracks one incoming packet across chunks through the static leftDataLength. A chunk
		// starting 0x7F 0x5A is a new header. For data type 5 or above, the length byte is at
		// index 11 after a 12-byte header; otherwise it is at index 5 after 6 bytes. The remaining
		// count is that byte plus one, minus the payload bytes already in the chunk.
		int size = receiverBaseFrequencyDataValue.length;
		if (receiverBaseFrequencyDataValue[0] == 0x7F && receiverBaseFrequencyDataValue[1] == 0x5A) {
			byte dataType = receiverBaseFrequencyDataValue[2];
			// dataType is a signed byte, so values of 0x80 and above are negative and take the
			// 6-byte-header branch.
			if (dataType >= 0x05) {
				int temp = (receiverBaseFrequencyDataValue[11] & 0xFF) + 1;
				// Example: a 20-byte header chunk of type 5 with byte 11 = 30 leaves 31 - (20 -
				// 12) = 23. A following 20-byte chunk leaves 3, and a 3-byte chunk after that
				// leaves 0 and returns true.
				leftDataLength = temp - (size - 12);
			} else {
				int temp = (receiverBaseFrequencyDataValue[5] & 0xFF) + 1;
				leftDataLength = temp - (size - 6);
			}
		} else {
			// A continuation chunk subtracts its full size. Only landing exactly on zero reports
			// completion; overshooting leaves a negative count until the next header resets it.
			// Packets from two sources must not be interleaved, since the count is shared.
			leftDataLength -= size;
		}

		return leftDataLength == 0;
	}


	public static String getAppVersion(Context context) {
		String packageName = context.getPackageName();
		// Returns null when the package manager cannot find the app's own package.
		String appVersion = null;
		try {
			PackageInfo packageInfo = null;
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
			appVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersion;
	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getUserInfo(Context context) {
		// Collects the device model, OS release, app version and package name into one JSON
		// string; a null app version is written as the text null.
		Map<String, String> param = new HashMap<String, String>();
		String model = getModel();
		String versionOfSystem = getRelease();
		String appVersion = getAppVersion(context);
		String packageName = getAppPackageName(context);
		param.put("deviceName", model);
		param.put("deviceSystemVersion", versionOfSystem);
		param.put("appVersion", appVersion);
		param.put("packageName", packageName);
		return Tools.generateJsonObject(param);
	}

	public static String getMD5(String unEncodedPwd) {
		// Hex digest of the input's default-charset bytes, using the same two-digit encoding as
		// the digest helpers above. If the algorithm is unavailable, the buffer is returned with
		// no digits.
		StringBuffer hexString = new StringBuffer("");
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(unEncodedPwd.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			for (int i = 0; i < messageDigest.length; i++) {
				int temp = messageDigest[i];
				if (temp < 0) {
					temp = 256 + temp;
				}

				if (temp < 16) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(temp));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hexString.toString();
	}

	/**
	 * 将后台返回的加密的密码的字节数组解密并解读成字符串形式
	 */
	public static String parsePwdFromEncodeBytes(Context context, byte[] msg) {
		// Decodes through CodecUtils and builds the String with the platform default charset.
		byte[] decodePwd = Tools.decodeDefaultPassword(msg);
		String pwd = new String(decodePwd);
		return pwd;
	}



	public static void finishActivity(Activity mContext) {
		// overridePendingTransition must come right after finish() for the given enter and exit
		// animations to replace the default closing transition.
		mContext.finish();
		mContext.overridePendingTransition(R.layout.abc_search_view,
				R.layout.action_item_horizontal);
	}

	/**
	 * 判断从网络上返回的数据是否errorCode=0，即操作成功
	 *
	 * @param response http请求返回的json字符串
	 * @return
	 */
	public static boolean isSuccess(String response) {
		try {
			// Both errorCode and errorMsg must be present. A missing errorMsg throws JSONException
			// and reports failure even when errorCode is 0, and malformed JSON also gives false.
			JSONObject obj = new JSONObject(response);
			int errorCode = obj.getInt("errorCode");
			obj.getString("errorMsg");
			return errorCode == 0;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 将json格式的字符串转换成KeyboardPwd对象
	 *
	 * @param response http请求返回的json格式的字符串
	 * @return 返回KeyboardPwd对象
	 */
	public static KeyboardPwd convertKeyboardPwd_json_to_object(String response) {
		KeyboardPwd keyboardPwd = null;
		try {
			// Every listed key must exist. A single missing or non-numeric field aborts the parse
			// and the method returns null, so callers must check for null.
			JSONObject obj = new JSONObject(response);
			int pwdId = obj.getInt("");

			String oneDayPwd = obj.getString("oneDay");
			int oneDaySequence = obj.getInt("oneDaySequence");
			String twoDaysPwd = obj.getString("twoDays");
			int twoDaysSequence = obj.getInt("twoDaysSequence");
			String threeDaysPwd = obj.getString("threeDays");
			int threeDaysSequence = obj.getInt("threeDaysSequence");
			String fourDaysPwd = obj.getString("fourDays");
			int fourDaysSequence = obj.getInt("fourDaysSequence");
			String fiveDaysPwd = obj.getString("fiveDays");
			int fiveDaysSequence = obj.getInt("fiveDaysSequence");
			String sixDaysPwd = obj.getString("");
			int sixDaysSequence = obj.getInt("sixDaysSequence");
			String sevenDaysPwd = obj.getString("sevenDays");
			int sevenDaysSequence = obj.getInt("sevenDaysSequence");
			String tenMinutesPwd = obj.getString("tenMinutes");
			int tenMinutesSequence = obj.getInt("tenMinutesSequence");

			keyboardPwd = new KeyboardPwd(pwdId, oneDayPwd, oneDaySequence, twoDaysPwd, twoDaysSequence,
					threeDaysPwd, threeDaysSequence, fourDaysPwd, fourDaysSequence, fiveDaysPwd, fiveDaysSequence,
					sixDaysPwd, sixDaysSequence, sevenDaysPwd, sevenDaysSequence, tenMinutesPwd, tenMinutesSequence);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return keyboardPwd;
	}

	/**
	 * 将Base64编码、逗号分隔的字符串转换成字节数组
	 *
	 * @param str 编码后的字符串
	 * @return
	 */
	public static byte[] convert_stringDividerByDot_to_bytes(String str) {
		// Base64-decodes the input, splits the decoded text on commas and parses each piece as a
		// decimal, keeping the low 8 bits, so "200" becomes -56. This reverses
		// EncodeSharedKeyValue followed by Base64 encoding; a non-numeric piece throws
		// NumberFormatException.
		byte[] bytes = str.getBytes();
		String[] split = new String(Base64.decode(bytes, Base64.DEFAULT)).split(",");
		int len = split.length;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = Integer.valueOf(split[i]).byteValue();
		}
		return result;
	}

	/**
	 * 获取操作成功或失败的的错误码
	 *
	 * @param loginResult
	 * @return
	 */
	public static int getErrorCode(String loginResult) {
		// -9000 is the fallback code, which getNetErrorMsg and showErrorMsg map to the
		// unknown-error text.
		int errorCode = -9000;
		try {
			JSONObject obj = new JSONObject(loginResult);
			// errorCode is stored before errorMsg is read, so a reply missing only errorMsg still
			// returns its real code. The return inside finally swallows any exception, not only
			// JSONException.
			errorCode = obj.getInt("errorCode");
			obj.getString("errorMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			return errorCode;
		}
	}

	/**
	 * 对于访问网路出现的错误码提示的具体信息
	 *
	 * @param error
	 * @return
	 */
	public static String getNetErrorMsg(int error) {
		String errorMsg = "";
		// Codes with their own resource string map to it. -2001 and every unlisted code show the
		// generic error text followed by the number, so -5 gives that text with -5 appended.
		switch (error) {
			case -9000:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_unknown);
				break;
			case -3001:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error_lock_time_faild);
				break;
			case -2013:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error_port);
				break;
			case -1007:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_1007);
				break;
			case -2007:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error_2007);
				break;
			case -2006:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error_2006);
				break;
			case -2005:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error_2005);
				break;
			case -2004:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error_2004);
				break;
			case -2003:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error_2003);
				break;
			case -2002:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error_2002);
				break;
			case -2001:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error) + error;
				break;
			case -2000:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_2000);
				break;
			case -1011:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_1011);
				break;
			case -1010:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_1010);
				break;
			case -1004:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_1004);
				break;
			case -1003:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_1003);
				break;
			case -1002:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_1002);
				break;
			case -1001:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_1001);
				break;
			case -1000:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_1000);
				break;
			case -3:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_3);
				break;
			case -2:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_2);
				break;
			case -1:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_1);
				break;
			default:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error) + error;
				break;
		}
		return errorMsg;
	}

	/**
	 * 显示错误信息
	 *
	 * @param error
	 */
	public static void showErrorMsg(int error) {
		String errorMsg = "";
		// Uses the same table as getNetErrorMsg, so a change to one must be copied to the other.
		// The message is shown as a long Toast, which has to be requested from a thread with a
		// Looper, normally the main thread.
		switch (error) {
			case -9000:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_unknown);
				break;
			case -3001:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error_lock_time_faild);
				break;
			case -2013:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error_port);
				break;
			case -1007:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_1007);
				break;
			case -2007:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error_2007);
				break;
			case -2006:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error_2006);
				break;
			case -2005:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error_2005);
				break;
			case -2004:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error_2004);
				break;
			case -2003:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error_2003);
				break;
			case -2002:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error_2002);
				break;
			case -2001:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error) + error;
				break;
			case -2000:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_2000);
				break;
			case -1011:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_1011);
				break;
			case -1010:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_1010);
				break;
			case -1004:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_1004);
				break;
			case -1003:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_1003);
				break;
			case -1002:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_1002);
				break;
			case -1001:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_1001);
				break;
			case -1000:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_1000);
				break;
			case -3:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_3);
				break;
			case -2:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_2);
				break;
			case -1:
				errorMsg = SCAFApplication.getInstance().getString(R.string.error_1);
				break;
			default:
				errorMsg = SCAFApplication.getInstance().getResources().getString(R.string.error) + error;
				break;
		}
		Toast.makeText(SCAFApplication.getInstance(), errorMsg, Toast.LENGTH_LONG).show();
	}


	/**
	 * 是否是v3锁
	 *
	 * @return
	 */
	public static boolean isV3Lock(ScanedBluetoothDevice scanedBluetoothDevice) {
		boolean result = false;
		// A null device counts as not v3. Otherwise only protocol type 5 with version 3 qualifies,
		// the same pair that getLockType maps to 4.
		if (scanedBluetoothDevice == null) {
			result = false;
		} else {
			byte protocol_type = scanedBluetoothDevice.getProtocol_type();
			byte protocol_version = scanedBluetoothDevice.getProtocol_version();
			scanedBluetoothDevice.getScene();
			scanedBluetoothDevice.getGroup_id();
			scanedBluetoothDevice.getOrg_id();
			result = (protocol_type == (byte) 0x05
					&& protocol_version == (byte) 0x03);
		}
		return result;
	}

	/**
	 * 是否是v3锁
	 *
	 * @return
	 */
	public static boolean isV3Lock(byte[] rssi_data) {
		// Reads bytes 2 and 3 directly, without the byte-10 check that getLockType(byte[]) adds;
		// the array needs at least three bytes.
		return (rssi_data[2] == (byte) 0x05 && rssi_data[3] == 3);
	}

	/**
	 * 是否是v3锁
	 *
	 * @return
	 */
	public static boolean isV3Lock(DoorKey key) {
		// The int fields are narrowed to byte before the comparison, so only their low 8 bits
		// count: 261 narrows to 5.
		byte protocol_type = (byte) key.getProtocol_type();
		byte protocol_version = (byte) key.getProtocol_version();
		key.getScene();
		key.getGroup_id();
		key.getOrg_id();
		return (protocol_type == (byte) 0x05 && protocol_version == (byte) 0x03);
	}


	public static LockVersion generateLockVersion(Command command) {
		// The protocol type is read from the field directly and the version through
		// getSub_version.
		byte protocolType = command.protocol_type;
		byte protocolVersion = command.getSub_version();
		byte scene = command.getScene();
		short groupId = 0;
		short orgId = 0;
		// Only when both arrays are present is groupId decoded from the organisation bytes and
		// orgId from the sub-organisation bytes, big-endian via bytesToShort. If either array is
		// null, both stay 0.
		if (command.getOrganization() != null
				&& command.getSub_organization() != null) {
			groupId = bytesToShort(command.getOrganization());
			orgId = bytesToShort(command.getSub_organization());
		}
		LockVersion lockVersion = new LockVersion(protocolType, protocolVersion,
				scene, groupId, orgId);
		return lockVersion;
	}

	/**
	 * 生成锁的version
	 *
	 * @param key
	 * @return
	 */
	public static LockVersion generateLockVersion(DoorKey key) {
		// Narrowing casts keep only the low bits, so a group id of 70000 becomes 4464 as a short.
		byte protocolType = (byte) key.getProtocol_type();
		byte protocolVersion = (byte) key.getProtocol_version();
		byte scene = (byte) key.getScene();
		short groupId = (short) key.getGroup_id();
		short orgId = (short) key.getOrg_id();
		LockVersion lockVersion = new LockVersion(protocolType, protocolVersion,
				scene, groupId, orgId);
		return lockVersion;
	}

	/**
	 * 获取视图的测量宽度
	 *
	 **/
	public static float GetViewWidth(View view) {
		// Measures with UNSPECIFIED specs in both directions, so the view reports its natural size
		// whatever its parent allows; the int result is returned as a float.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredWidth();
	}

	/**
	 * 获取视图的测量高度
	 *
	 **/
	public static float GetViewHeight(View view) {
		// Same measurement as GetViewWidth, returning the height instead.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	/**
	 * 动态获得屏幕宽度
	 */
	public static int getWindowWidth(Context mContext) {
		// 动态获得屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// The context must be an Activity, or the cast above throws ClassCastException. The width
		// is in physical pixels.
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}

	/**
	 * 设置窗口的透明度
	 */
	public static void setWindowBackground(Context mContext, float alpha) {
		// Casts to Activity and sets the alpha of the whole window, from 0 (transparent) to 1
		// (opaque). The change takes effect only once the attributes are written back through
		// setAttributes.
		Activity activity = (Activity) mContext;
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}

	/**
	 * 将字节数组转换成以逗号分隔的16进制字符串
	 * @param bytes
	 * @return
	 */
	public static String convertAesKeyBytesToHexDividerByDot(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; ++i) {
			// Pads single-digit values to two lowercase digits and separates the bytes with
			// commas, so {0x0A, 0xFF} gives 0a,ff. convertAesKeyStrToBytes parses this format
			// back.
			String str = Integer.toHexString((bytes[i] & 0xFF));
			if (str.length() == 1) {
				str = '0' + str;
			}
			sb.append(str);
			if (i != bytes.length - 1) {
				sb.append(',');
			}
		}
		return sb.toString();
	}

	public static String getMacString(byte key[]){

		String macString = "";
		// Walks the bytes from last to first, so the output is reversed: {0x11, 0x22, 0x33} gives
		// 33:22:11 once the final colon is dropped and the letters are uppercased.
		for (int i = key.length -1 ; i >= 0 ; i--) {
			String temp =  Integer.toHexString(0xFF & key[i]);

			if(temp.length() == 1){
				temp = "" + temp;
			}
			macString += temp + ":";
		}
		macString = macString.substring(0,macString.lastIndexOf(":"));
		macString = macString.toUpperCase();
		return macString;
	}
    /**
     * 将string型的字符串转换成byte数组
     *
     * @param keyStr 字符串
     * @return
     */
    public static byte[] convertAesKeyStrToBytes(String keyStr) {
        // Each comma-separated piece is read as hex and narrowed to a byte, so ff becomes -1;
        // uppercase digits are accepted too.
        String[] split = keyStr.split(",");
        byte[] result = new byte[split.length];
        for (int i = 0; i < result.length; ++i) {
            result[i] = Integer.valueOf(split[i], 16).byteValue();
        }
        return result;
    }
	/**
	 * 将锁返回的字节数组转换为KeyBoardPasswordManagerType对象
	 *
	 * @param jsonStr 第一个字节为类型，第二个字节为密码长度，其后为密码及附加数据
	 * @return
	 */
	public static KeyBoardPasswordManagerType generatePasswordManagerTypeByBytes(byte[] jsonStr) {
		KeyBoardPasswordManagerType pwdMangerType = new KeyBoardPasswordManagerType();

		// Byte 0 is the password type, byte 1 the password length, and the password text follows
		// from index 2, decoded with the default charset. A length byte above 127 reads as
		// negative.
		int pwdLen = jsonStr[1];
		String pwd = new String(jsonStr,2,pwdLen);
		byte[] startTimeByte = null;
		byte[] endTimeByte = null;
		byte []pwdTypeByte = new byte[1];
		pwdTypeByte[0] = jsonStr[0];
		pwdMangerType.setPassword(pwd);
		pwdMangerType.setPasswordTypeInt(pwdTypeByte[0]);
		String pwd_type = null;
		// Type 2 reads a count from the bytes after the password through Utils.fourBytesToLong.
		// Type 3 takes the next five bytes as the start and the rest as the end, each stored as
		// Arrays.toString text such as [24, 3, 15, 12, 30]. Other types get no extra data and
		// leave the type string null.
		switch (pwdTypeByte[0]) {
			case 0x01:
				pwd_type = "";
				break;
			case 0x02:
				pwd_type = "";
				long count = Utils.fourBytesToLong(Arrays.copyOfRange(jsonStr,pwdLen+2,jsonStr.length));
				pwdMangerType.setCount((int)count);
				break;
			case 0x03:
				pwd_type = "";
				// With a two-byte password, the start covers indices 4 to 8 and the end runs from
				// index 9 to the end of the array.
				startTimeByte = Arrays.copyOfRange(jsonStr,pwdLen+2,pwdLen+7);
				endTimeByte = Arrays.copyOfRange(jsonStr,startTimeByte.length+pwdLen+2,jsonStr.length);
				// 开始时间
				String startTime = Arrays.toString(startTimeByte);
				pwdMangerType.setStartDate(startTime);
				// 结束时间
				String endTime = Arrays.toString(endTimeByte);
				pwdMangerType.setEndDate(endTime);
				break;
		}
		pwdMangerType.setPasswordType(pwd_type);
		return pwdMangerType;
	}

	public static long fourBytesToLong(byte []dataLen) {
		long result;
		// Big-endian, with each byte masked to its position, so {0, 0, 1, 2} gives 258. The OR is
		// done in int and only then widened to long.
		result = (
				((dataLen[0] << 24) & 0xFF000000)|
						((dataLen[1] << 16) & 0xFF0000)|
						((dataLen[2] << 8) & 0xFF00)|
						((dataLen[3] << 0) & 0xFF)
		);
		return result;
	}

	/**
	 * 将时间字符串按每两位转换成对应的字节
	 * @param startTimeStr
	 * @return
	 */
	public static byte[] convertTimeToBytes(String startTimeStr) {
		// Parses each pair of characters as a decimal byte, so 2403151230 gives {24, 3, 15, 12,
		// 30}. A trailing odd character is ignored, and a pair that is not a number throws
		// NumberFormatException.
		int len = startTimeStr.length()/2;
		byte[] result = new byte[len];
		for(int i=0;i<len;i++){
			int offset = 2*i;
			result[i] = Byte.valueOf(startTimeStr.substring(offset,offset+2));
		}
		return result;
	}

	/**
	 * 生成密码参数
	 *
	 * @param pwdType 密码类型
	 * @return
	 */
	public static PwdParam generatePwdParam(int pwdType,String pwdString,int count,String start, String end) {
		// Strips the first and last character of both pwdString and start, such as enclosing
		// brackets. The rest of start is split on commas, and the first three pieces are parsed as
		// decimals.
		String pwd = pwdString.substring(1,pwdString.length()-1);
		String startTime = start.substring(1,start.length()-1);
		String[] split = startTime.split(",");
		byte[]starTimeArr = new byte[3];
		for(short i=0; i<3; ++i) {
			starTimeArr[i] = Integer.valueOf(split[i]).byteValue();

		}
		byte[]endTimeArr = new byte[10];
		// Only the first ten characters of end are used, each turned into its digit value, so
		// 2403151230 becomes {2, 4, 0, 3, 1, 5, 1, 2, 3, 0}. end must have at least ten
		// characters.
		for(int i = 0; i < 10; ++i) {
			endTimeArr[i] = (byte)(end.charAt(i)-'0'); // 字符是以ASCII为标准的，所以用字符减去0的ASCII码，就可以得到对应的整形数字
		}
		return new PwdParam(pwdType, pwd, count, starTimeArr, endTimeArr, 0x00);
	}

	/**
	 * 根据锁返回的错误码获取错误信息
	 *
	 * @param errorCode 锁的错误码
	 * @return
	 */
	public static String getErrorMsgByLockErrorCode(int errorCode) {
		String errorMsg = "";
		// Maps lock-reported codes to fixed messages. Codes with no case, such as 9, return the
		// initial value unchanged.
		switch (errorCode) {
			case 50:
				errorMsg = "";
				break;
			case 1:
				errorMsg = "";
				break;
			case 2:
				errorMsg = "\u65e0\u64cd\u4f5c\u6743\u9650(\u975e\u7ba1\u7406\u5458)";
				break;
			case 3:
				errorMsg = "\u7ba1\u7406\u5458\u5bc6\u7801\u4e0d\u6b63\u786e";
				break;
			case 4:
				errorMsg = "\u8d85\u51fa\u4fdd\u5b58\u7528\u6237\u7684\u6700\u5927\u5bb9\u91cf";
				break;
			case 5:
				errorMsg = "\u5f53\u524d\u5904\u4e8e\u8bbe\u7f6e\u6a21\u5f0f(\u5f00\u95e8\u5fc5\u987b\u5904\u4e8e\u975e\u8bbe\u7f6e\u6a21\u5f0f)";
				break;
			case 6:
				errorMsg = "\u4e0d\u5b58\u5728\u7ba1\u7406\u5458";
				break;
			case 7:
				errorMsg = "\u5f53\u524d\u5904\u4e8e\u975e\u8bbe\u7f6e\u6a21\u5f0f(\u6dfb\u52a0\u7ba1\u7406\u5458\u5fc5\u987b\u5904\u4e8e\u8bbe\u7f6e\u6a21\u5f0f)";
				break;
			case 8:
				errorMsg = "\u52a8\u6001\u5bc6\u7801\u9519\u8bef(\u7ea6\u5b9a\u6570\u5b57\u4e0e\u968f\u673a\u6570\u4e4b\u548c\u9519\u8bef)";
				break;
			case 10:
				errorMsg = "\u7535\u6c60\u5feb\u6ca1\u7535\u4e86";
				break;
			case 11:
				errorMsg = "\u521d\u59cb\u5316900\u4e2a\u5bc6\u7801\u51fa\u9519";
				break;
			case 12:
				errorMsg = "\u540c\u6b65\u6709\u6548\u5bc6\u7801\u5e8f\u5217\u7ec4\u51fa\u9519";
				break;
			case 13:
				errorMsg = "";
				break;
			case 14:
				errorMsg = "\u666e\u901a\u7528\u6237\u65f6\u95f4\u8fc7\u671f";
				break;
			case 15:
				errorMsg = "\u5bc6\u7801\u957f\u5ea6\u4e0d\u5bf9";
				break;
			case 16:
				errorMsg = "\u5220\u9664\u5bc6\u7801\u548c\u7ba1\u7406\u5458\u952e\u76d8\u5bc6\u7801\u76f8\u540c";
				break;
			default:
				break;
		}
		return errorMsg;
	}


}
