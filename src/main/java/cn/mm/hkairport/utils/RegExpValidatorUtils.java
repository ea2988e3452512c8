/*
 * Validates user input with regular expressions and measures string length as weighted characters
 * or GBK bytes. Each check compiles its pattern on every call and needs the whole string to match.
 * checkUser applies the single-character English and Chinese checks to every character.
 */
package cn.mm.hkairport.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 正则表达式类
  */

public class RegExpValidatorUtils {
	/**
	 * 验证密码
	 *
	 * @param userPwd 密码
	 */
	public static boolean IsInvaildPassword(String userPwd) {
		// Accepts 6 to 20 characters drawn from letters, digits, dot, @, underscore and hyphen;
		// true means the password matches.
		return match("^[a-zA-Z0-9\\.@_-]{6,20}$", userPwd);
	}

	/**
	 * 验证手机号
	 *
	 * @param phone 手机号
	 */
	public static boolean IsTelephone(String phone) {
		// Eleven digits: a listed two-digit prefix and then eight digits; for 15x, the class
		// [^4,\D] excludes 4, the comma and non-digits.
		return match("(^((13[0-9])|(14[5,7])|(15[^4,\\D])|(18[0-9])|(17[6-8]))\\d{8}$)", phone);
	}

	/**
	 * 验证邮箱
	 *
	 * @param str 邮箱
	 * @return 是否是邮箱
	 */
	public static boolean isEmail(String str) {
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		return Pattern.compile(regex).matcher(str).matches();
	}

	/**
	 * 验证用户名
	 *
	 * @param str 用户名
	 * @return 是否合法
	 */
	public static boolean isInvaildUserName(String str) {
		String regex = "^[^ @#:：]{2,30}$";
		return Pattern.compile(regex).matcher(str).matches();
	}
	/**
	 * 验证用户名（英文、数字、字母）
	 *
	 * @param str 用户名
	 * @return 是否合法
	 */
	public static boolean isInvaildUserNameEnglish(String str) {
		String regex = "^[a-zA-Z0-9\\._-]{1,30}$";
		return Pattern.compile(regex).matcher(str).matches();
	}
	/**
	 * 验证用户名（汉字）
	 *
	 * @param str 用户名
	 * @return 是否合法
	 */
	public static boolean isInvaildUserNameChinese(String str) {
		// matches() needs the whole string to be one character in this range, so this only tests a
		// single character, which is how checkUser uses it.
		String regex = "[\u4E00-\u9FA5]";
		return Pattern.compile(regex).matcher(str).matches();
	}

	/**
	 * 验证用户别名
	 *
	 * @param str 用户昵称
	 * @return 是否合法
	 */
	public static boolean isInvaildUserAlias(String str) {
		String regex = "^[^ @#:：]{1,20}$";
		return Pattern.compile(regex).matcher(str).matches();
	}

	/**
	 * 根据传来的正则表达式验证输入字符串的合法性
	 *
	 * @param pattern 正则表达式
	 * @param str     输入字符串
	 * @return 是否合法
	 */
	private static boolean match(String pattern, String str) {
		return Pattern.compile(pattern).matcher(str).matches();
	}
	/**
	 * 传入用户名称
	 *
	 * @param user 用户名
	 * @return 是否合法
	 */
	public static boolean checkUser(String user) {

		ArrayList<String> enList = new ArrayList<>();
		ArrayList<String> chList = new ArrayList<>();
		boolean valid = false;
		int end = 0;
		// Each character is tried against the English check and then the Chinese check, and any
		// other character ends with false.
		for (int i = 0; i < user.length(); i++) {
			end = i + 1;
			String character = user.substring(i, end);
			if (isInvaildUserNameEnglish(character)) {
				enList.add(character);
			} else if (isInvaildUserNameChinese(character)) {
				chList.add(character);
			} else {
				return false;
			}
		}


		// Chinese characters count twice; for example "ab中" gives 2 + 2 = 4, the smallest weight
		// accepted.
		int weightedLength = enList.size() + (chList.size() * 2);

		if (weightedLength < 4 || weightedLength > 30) {
			valid = false;
		} else {
			valid = true;
		}
		return valid;


	}

	/**
	 * 验证包含特殊字符正则
	 *
	 * @param str 标签
	 */
	public static boolean isInCludeOtherChar(String str) {
		// Empty or null input counts as passing.
		if (TextUtils.isEmpty(str)) {
			return true;
		}

		String regex = "^([[,\\.;\\:\"'!?，。？；：、“”‘！]|[a-zA-Z]|[0-9]|[一-龥]|])+$";
		return Pattern.compile(regex).matcher(str).matches();
	}

	/**
	 * 计算中文的字节
	 */
	public static int getStringLength(String s) {
		int valueLength = 0;
		// Characters from U+0391 to U+FFE5 count as 2 and all others as 1, so "a中" gives 3.
		String chinese = "[\u0391-\uFFE5]";
		/* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
		for (int i = 0; i < s.length(); i++) {
			/* 获取一个字符 */
			String temp = s.substring(i, i + 1);
			/* 判断是否为中文字符 */
			if (temp.matches(chinese)) {
				valueLength += 2;
			} else {
				/* 其他字符长度为1 */
				valueLength += 1;
			}
		}
		return valueLength;
	}

	/**
	 * 按GBK编码计算字节数，出错时返回-1
	 */
	public static int getGbkByteLength(String s) {

		int valueLength = -1;
		try {
			// Encodes to GBK and decodes as ISO8859_1, which maps each byte to one char, so the
			// length is the GBK byte count.
			valueLength = new String(s.getBytes("GBK"), "ISO8859_1").length();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return valueLength;
	}

}
