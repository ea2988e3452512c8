/*
 * Helpers for the lock client: parsing '|'-separated byte records into UserInfo and
 * OperationRecord, converting MAC addresses and numbers between strings and byte arrays, and
 * reading and writing values in the default SharedPreferences. It also looks up and updates
 * DoorKey rows by lock name through a new DBOperatorService on each call, builds JPush tags from
 * the account and the admin locks, and generates random digit passwords. Apart from the shared
 * SecureRandom and the log settings, no state is kept between calls.
 */
package com.quavatec.android.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.jpush.android.api.JPushInterface;

import com.quavatec.android.client.model.DoorKey;
import com.quavatec.android.client.model.OperationRecord;
import com.quavatec.android.client.model.UserInfo;
import com.quavatec.android.client.push.ExampleUtil;
import com.quavatec.android.client.service.DBOperatorService;
import com.quavatec.android.client.service.Mylog;
import com.quavatec.android.client.service.SettingHelper;
import com.quavatec.android.client.service.Tools;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 
 * @ClassName: Utils
 * @Description: 工具类
 *               
 */
public class Utils {

	private static String TAG = "utils";

	private static boolean DEBUG = true;

	/**
	 * One SecureRandom instance is shared by generateDynamicPassword and generateRandomByte.
	 */
	private static final SecureRandom SECURE_RANDOM = new SecureRandom();

	/**
	 * 将byte[]转化为UserInfo
	 * 
	 * @param data
	 * @return
	 */
	public static UserInfo getUserInfoFromBytes(byte[] data) {

		String tempStr = null;
		// The bytes are decoded with the platform default charset and split on a literal '|',
		// which is escaped because '|' means alternation in a regex. For example, "1|abc|0" gives
		// last = true, user "abc", admin = false. split drops trailing empty fields, so "1|abc|"
		// yields only two parts and indexing [2] throws.
		tempStr = new String(data);

		String[] tempArray = tempStr.split("\\|");

		UserInfo tempUserInfo = new UserInfo();
		tempUserInfo.mIsLast = "1".equals(tempArray[0]);
		tempUserInfo.mUserID = tempArray[1];
		tempUserInfo.mIsAdmin = "1".equals(tempArray[2]);

		return tempUserInfo;

	}

	/**
	 * 将byte[]转化为OperationRecord
	 * 
	 * @param data
	 * @return
	 */
	public static OperationRecord getRecordFromBytes(byte[] data) {

		String tempStr = null;
		tempStr = new String(data);

		String[] tempArray = tempStr.split("\\|");

		OperationRecord tempRecord = new OperationRecord();

		// Five fields are expected: last flag, user ID, timestamp, unlock type and unlock status.
		// A non-number, or a byte field outside -128 to 127, throws NumberFormatException.
		tempRecord.mIsLast = "1".equals(tempArray[0]);
		tempRecord.mUserID = tempArray[1];
		tempRecord.mTimestamp = Long.valueOf(tempArray[2]);
		tempRecord.mUnlock = Byte.valueOf(tempArray[3]);
		tempRecord.mUnlcokStatus = Byte.valueOf(tempArray[4]);

		return tempRecord;

	}

	/**
	 * 返回MAC地址的字符串
	 * 
	 * @param mac_bytes
	 * @return
	 */
	public static String getMacString(byte[] mac_bytes) {

		String tempMac = "";
		// Each byte is masked to 0 to 255, padded to two hex digits and joined with ':'. For
		// example, {0x0A, (byte)0xFF} gives "0A:FF". An empty array has no ':', so lastIndexOf
		// returns -1 and substring throws.
		for (int i = 0; i < mac_bytes.length; i++) {
			String hexString = Integer
					.toHexString(0xFF & (int) mac_bytes[i]);
			if (hexString.length() == 1) {
				hexString = '0' + hexString;
			}
			tempMac += hexString + ":";
		}
		tempMac = tempMac.substring(0, tempMac.lastIndexOf(":"));
		return tempMac.toUpperCase();
	}

	/**
	 * 获取LocalBleMAC地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocalBluetoothMac(Context context) {

		// This returns null when no MAC has been stored under "local-bluetooth-mac".
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("local-bluetooth-mac", null);

	}

	/**
	 * 设置LocalBleMAC地址
	 * 
	 * @param context
	 * @param string
	 */
	public static void setLocalBluetoothMac(Context context, String string) {

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putString("local-bluetooth-mac", string);
		// commit() writes synchronously and returns whether it succeeded; the result is ignored
		// here.
		editor.commit();

	}

	/**
	 * 根据登录账号和管理的锁设置JPush推送的tags
	 * 
	 * @param context
	 */
	public static void setJpushTag(Context context) {
		Mylog.i(TAG, "设置tags", DEBUG);
		// 根据账号生成tag
		String SCINER_ACCOUNT = SettingHelper.GET_SCIENER_ACCOUNT(context);
		// Without a stored account, no tags are set at all.
		if (null == SCINER_ACCOUNT || SCINER_ACCOUNT.length() <= 0) {
			return;
		} else {
			String myTag = SCINER_ACCOUNT.replace('@', '_');
			myTag = myTag.replace('.', '_');
			myTag = myTag.replace(' ', '_');
			Mylog.i(TAG, "设置 原始tags:" + myTag, DEBUG);
			// LinkedHashSet keeps the insertion order and drops duplicate tags.
			Set<String> tags = new LinkedHashSet<String>();

			// The account tag and the unique-ID-plus-account tag are added only when the tag is
			// valid, but the lock tags below are added either way.
			if (ExampleUtil.isValidTagAndAlias(myTag)) {
				Mylog.i(TAG, "tags:" + myTag, DEBUG);
				tags.add(myTag);
				// 将唯一ID和账号tag拼接
				tags.add(SettingHelper.GET_UNIQUEID(context) + myTag);
			}

			DBOperatorService mDbOperatorService = new DBOperatorService(
					context);
			List<DoorKey> DoorKeyList = new ArrayList<DoorKey>();
			DoorKeyList = mDbOperatorService.getDoorKeys();
			for (DoorKey doorKey : DoorKeyList) {
				// Only keys where the user is admin and push is enabled contribute a lockName +
				// account tag.
				if (doorKey.isAdmin() && doorKey.isPushMsg()) {
					tags.add(doorKey.getLockName() + myTag);
					Mylog.i(TAG, "tags:" + doorKey.getLockName() + myTag, DEBUG);
				}
			}
			// 调用JPush API设置Tags，不设置Alias
			JPushInterface.setAliasAndTags(context, null, tags);
		}
	}

	/**
	 * 保存锁的MAC地址
	 * 
	 * @param context
	 * @param macString
	 */
	public static void setLockMacAdress(Context context, String macString) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putString("lock-mac-address", macString);
		editor.commit();
	}

	/**
	 * 获取Mac地址byte[]
	 * 
	 * @param macStr
	 * @return
	 */
	public static byte[] getMacBytes(String macStr) {
		// The result always has six bytes. Fewer parts leave trailing zeros, and more than six
		// parts throw ArrayIndexOutOfBoundsException. For example, "0A:FF" gives {0x0A,
		// (byte)0xFF, 0, 0, 0, 0}.
		byte[] mac_bytes = new byte[6];
		String[] strings = macStr.split(":");
		for (int i = 0; i < strings.length; i++) {
			mac_bytes[i] = (byte) Integer.parseInt(strings[i], 16);
		}
		return mac_bytes;
	}

	/**
	 * short转化为bytes[]
	 * 
	 * @param value
	 * @return
	 */
	public static byte[] shortToBytes(short value) {
		// ByteBuffer is big-endian by default, so 0x1234 becomes {0x12, 0x34}.
		ByteBuffer buffer = ByteBuffer.allocate(2);
		buffer.putShort(value);
		return buffer.array();
	}

	/**
	 * 
	 * byte转化为short
	 * 
	 * @param bytes
	 * @return
	 */
	public static short bytesToShort(byte[] bytes) {
		ByteBuffer buffer = ByteBuffer.allocate(2);
		// More than two bytes throws BufferOverflowException. A single byte leaves the low byte at
		// 0, so {0x12} reads as 0x1200. getShort(0) reads at an absolute index, so the position
		// after put does not matter.
		buffer.put(bytes);
		return buffer.getShort(0);
	}

	/**
	 *
	 * @param value 
	 * long转为 byte[]
	 * @return
	 */
	public static byte[] longToBytes(long value) {
		// The eight bytes come out big-endian, most significant first.
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.putLong(value);
		return buffer.array();
	}

	/**
	 *
	 * 
	 * byte[]转为long
	 *
	 * @param bytes
	 * @return
	 */
	public static long bytesToLong(byte[] bytes) {
		ByteBuffer buffer = ByteBuffer.allocate(8);
		// The same rules apply as in bytesToShort: at most eight bytes, and missing trailing bytes
		// read as zero.
		buffer.put(bytes);
		return buffer.getLong(0);
	}

	/**
	 * 随机生成int
	 *
	 * @param maxInt
	 * @return
	 */
	public static int generateRandomIntegerByUpperBound(int maxInt) {
		Random random = new Random();
		// The result lies in 0 to maxInt - 1. A maxInt of 0 or less throws
		// IllegalArgumentException.
		return random.nextInt(maxInt);
	}

	/**
	 *
	 * 将byte[4]转为long
	 *
	 * @param buff
	 * @return
	 */
	public static long fourBytesToLong(byte[] buff) {
		long x0 = buff[0];
		long x1 = buff[1];
		long x2 = buff[2];
		long x3 = buff[3];
		long x = 0;
		// Each byte is sign-extended to long, and the mask after each shift keeps only its 8 bits,
		// so the result is unsigned, from 0 to 0xFFFFFFFF. For example, {(byte)0xFF, 0, 0, 1}
		// gives 4278190081. Only elements 0 to 3 are read.
		x |= ((x0 << 24) & 0xFF000000L);
		x |= ((x1 << 16) & 0xFF0000L);
		x |= ((x2 << 8) & 0xFF00L);
		x |= (x3 & 0xFFL);
		return x;

	}

	/**
	 *
	 * 获取userID
	 *
	 * @param context
	 * @param isUserID
	 *            如果是userID isUserID == true 否则 false
	 * @return
	 */
	public static String getUserID(Context context, boolean isUserID,
			String lockName) {
		// The key is looked up by lockName alone, and its username is returned, or null when no
		// key matches.
		DBOperatorService mDbOperatorService = new DBOperatorService(context);
		DoorKey keyInfo = mDbOperatorService.getLockFromLockName(lockName);
		if (null != keyInfo) {
			return keyInfo.getUsername();
		} else {
			return null;
		}
	}

	/**
	 * 获取用户密码
	 *
	 * @param context
	 * @param isAdmin
	 *            管理员 isAdmin ==true 普通用户 ==false
	 * @return
	 */
	public static byte[] getUserPassword(Context context, boolean isAdmin,
			String lockName) {
		DBOperatorService mDbOperatorService = new DBOperatorService(context);
		// The password of the DoorKey with this lockName is returned, or null when none exists.
		DoorKey keyInfo = mDbOperatorService.getLockFromLockName(lockName);
		if (null != keyInfo) {
			return keyInfo.getPassword();
		} else {
			return null;
		}
	}

	/**
	 *
	 * 设置动态密钥
	 *
	 * @param context
	 * @param mDynamicPassword
	 * @param keyInfo
	 * @param isPhone
	 *            true 保存为锁端动态密码，false 保存为手机端动态密码
	 */
	public static void setDynamicPassword(Context context,
			byte[] mDynamicPassword, DoorKey keyInfo, boolean isPhone) {
		DBOperatorService mDbOperatorService = new DBOperatorService(context);
		// With isPhone true the value goes into the from-lock field, and with false into the
		// from-phone field. keyInfo must not be null, because its setter is called before the
		// database update.
		if (isPhone) {
			keyInfo.setDynamicPasswordFromLock(mDynamicPassword);// 锁端所产生的动态密码
		} else {
			keyInfo.setDynamicPasswordFromPhone(mDynamicPassword);// 手机所产生的动态密码
		}
		mDbOperatorService.updateDoorKey(keyInfo);
		return;
	}

	/**
	 * 获取动态密码
	 *
	 * @param context
	 * @return
	 */
	public static byte[] getDynamicPassword(Context context, String lockName,
			boolean isPhone) {
		DBOperatorService mDbOperatorService = new DBOperatorService(context);
		DoorKey keyInfo = mDbOperatorService.getLockFromLockName(lockName);
		// The flag maps to the same fields as setDynamicPassword, so a value saved with one
		// isPhone value is read back with the same value.
		if (isPhone) {
			if (null != keyInfo) {
				return keyInfo.getDynamicPasswordFromLock();
			} else {
				return null;
			}
		} else {
			if (null != keyInfo) {
				return keyInfo.getDynamicPasswordFromPhone();
			} else {
				return null;
			}
		}
	}

	/**
	 * 生产随机动态密码
	 *
	 * @param length
	 * @return
	 */
	public static byte[] generateDynamicPassword(int length) {

		byte[] passwords = new byte[length];
		for (int i = 0; i < length; i++) {

			// The first byte is always '0' (0x30), and each later byte is an ASCII digit '0' to
			// '9'. A length of 0 gives an empty array.
			if (i == 0) {
				passwords[i] = 0x30;
			} else {
				double randomSingleWord = SECURE_RANDOM.nextDouble() * 10;
				// nextDouble is below 1, so the product stays below 10; the clamp to 9 only guards
				// the top edge. The cast truncates, so 7.3 + 0x30 gives 55, which is '7'.
				if (randomSingleWord >= 10) {
					randomSingleWord = 9;
				}
				passwords[i] = (byte) (randomSingleWord + 0x30);
			}

		}

		return passwords;
	}

	/**
	 * 生成动态随机btye
	 *
	 * @return
	 */
	public static byte generateRandomByte() {
		byte tempbyte;

		tempbyte = 0x00;
		// d * 128 truncates to 0 to 127, and zero is drawn again, so the result is always 1 to
		// 127.
		while (tempbyte == 0x00) {

			double d = SECURE_RANDOM.nextDouble();
			tempbyte = (byte) (d * 128);

		}

		return tempbyte;

	}

	/**
	 * 获取字符串的长度，如果有中文，则每个中文字符计为2位
	 *
	 * @param value
	 *            指定的字符串
	 * @return 字符串的长度
	 */
	public static int getStringLength(String value) {
		/* 按GBK编码后的字节数计算长度 */
		String tempString = "";
		try {
			// Mapping each GBK byte to one ISO-8859-1 char makes the length equal the GBK byte
			// count. "a中" gives 3. If the encoding is unavailable, the length stays 0.
			tempString = new String(value.getBytes("GBK"), "ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return tempString.length();
	}

	/**
	 * 产生无钥匙密码
	 *
	 * @return
	 */
	public static String generateNoKeyPassword() {
		char[] nuochars = new char[6];
		Random rand = new SecureRandom();

		for (int i = 0; i < 6; i++) {
			// nextInt(8) gives 0 to 7, and adding 1 gives the digits '1' to '8'.
			nuochars[i] = (char) (0x30 + 1 + rand.nextInt(8));
		}

		return new String(nuochars);// 传递出去
	}

	/**
	 * 获取无钥匙密码
	 *
	 * @param context
	 * @return
	 */
	public static String getTakeEffectNoKeyPwd(Context context) {

		// An empty string is returned when no password has been saved.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("take_effect_no_key_pwd", "");
	}

	/**
	 * 获取无钥匙密码
	 *
	 * @param context
	 * @return
	 */
	public static String getNoKeyPwd(Context context, DoorKey doorKey) {
		// The stored bytes are decoded by Tools and turned into text with the default charset. A
		// null doorKey throws.
		byte[] pwd = Tools.decodeDefaultPassword(doorKey.getNokeyPassword());
		return new String(pwd);
	}

	/**
	 * 把字符串表示的时间转换成byte
	 *
	 * @param time
	 * @return
	 */
	public static byte[] convertTimeToBytes(String time) {

		byte[] final_bytes = new byte[time.length() / 2];

		for (int i = 0; i < final_bytes.length; i++) {

			// Each two-character pair is parsed as a decimal byte, not hex, so "231005" gives {23,
			// 10, 5}. A trailing odd character is ignored, and a pair that is not a number throws.
			final_bytes[i] = Byte.valueOf(time.substring(2 * i, 2 * i + 2));

		}

		return final_bytes;

	}

	/**
	 * 生成该类型的密码..
	 *
	 * @param type
	 * @return 密码
	 */
	public static String generatePwdByType(int type) {
		char[] oc = new char[6];

		// Only a type from 0 to 9 yields a digit character. Type 3 gives a password like "3xxxxx".
		oc[0] = (char) (0x30 + type); // 首位为type
		Random rand = new SecureRandom();

		for (int i = 1; i < 6; i++) {

			oc[i] = (char) (0x30 + rand.nextInt(9));// 在0x30-0x38之间

		}

		return new String(oc);
	}

	/**
	 * 按指定位数生成密码
	 *
	 * @param num
	 *            指定的位数
	 * @return 密码
	 */
	public static String generatePwdByLength(int num) {
		char[] oc = new char[num];
		Random rand = new SecureRandom();

		for (int i = 0; i < num; i++) {
			// The result is num characters, each an ASCII digit '0' to '9'. A negative num throws
			// NegativeArraySizeException.
			oc[i] = (char) (0x30 + rand.nextInt(10));// 在0x30-0x39之间

		}

		return new String(oc);
	}
}
