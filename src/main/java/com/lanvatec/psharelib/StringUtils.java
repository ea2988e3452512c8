/*
 * Static string helpers: blank and digit checks, regex-based format checks, cleanup of XML-invalid
 * and full-width characters, and weekday names in Chinese. Each method stands alone, keeps no
 * state and depends on no other call order. Most regex checks go through Pattern.matches, which
 * needs the whole input to match, so the leading ^ and trailing $ in the patterns add nothing.
 */
package com.lanvatec.psharelib;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public abstract class StringUtils {
	/**
	 * The constructor is private and the class is abstract, so no instance can be made and only
	 * the static methods are used.
	 */
	private StringUtils() {
	}

	/**
	 * 如果字符串是null，空或空白 返回true.
	 *
	 * @param text
	 *            要检测的字符串.
	 *
	 * @return 如果字符串是空或者空白，返回true；否则返回false.
	 */
	public static boolean isEmpty(String text) {
		// A string made only of whitespace counts as empty, so "  " returns true.
		boolean result = true;
		if (text != null) {
			int length = text.length();

			if (length != 0) {
				for (int i = 0; i < length; i++) {
					if (!Character.isWhitespace(text.charAt(i))) {
						result = false;
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * 检测字符串是否是数字组成的.
	 *
	 * @param object
	 *            要检测的对象
	 *
	 * @return 如果字符串是数字组成的返回true；否则返回false.
	 */
	public static boolean isNumeric(Object object) {
		// An empty string passes, because the loop never runs and true is returned.
		// Character.isDigit also accepts non-ASCII digits.
		if (object == null) {
			return false;
		}
		String numberStr = object.toString();
		int length = numberStr.length();

		for (int i = 0; i < length; i++) {
			if (!Character.isDigit(numberStr.charAt(i))) {
				return false;
			}
		}

		return true;
	}

	/* 用户名 以字母或数字开头的4-20位字母数字下划线组合 */
	public static boolean isUserName(String str) {
		// One letter or digit followed by 3 to 19 word characters gives a total of 4 to 20
		// characters.
		return Pattern.matches("^[a-zA-Z0-9]\\w{3,19}$", str);
	}

	/* 密码 5-20位 可采用的是键盘的ASCII码*/
	public static boolean isPassword(String str) {
		return Pattern.matches("[A-Za-z0-9_[\\ ,\\.,\\`,\\~,\\!,\\@,\\#,\\$,\\%,\\^,\\+,\\*,\\&,\\\\,\\/,\\?,\\|,\\:,\\.,\\,\\{,\\},\\(,\\),\\'',\\;,\\=,\"]]{5,20}$", str);
	}

	/* 手机号码 */
	public static boolean isMobile(String str) {
		// The pattern takes an optional "+digits" prefix, then 1, then one of 3, 4, 5, 7 or 8,
		// then nine more digits, which makes 11 digits in all.
		return Pattern.matches("(\\+\\d+)?1[34578]\\d{9}$", str);
	}

	/* 电话号码（手机或固定电话） */
	public static boolean isPhone(String str) {
		// The first pattern is a mobile-style number whose second digit is 3, 4, 5 or 8. The
		// second accepts 7 to 13 plain digits, or hyphenated area-number or number-extension forms
		// such as "010-12345678-123".
		return Pattern.matches("(\\+\\d+)?1[3458]\\d{9}$", str)
				|| Pattern
						.matches(
								"((\\d{7,13})|^((\\d{3,4})-(\\d{7,8})|(\\d{3,4})-(\\d{7,8})-(\\d{1,4})|(\\d{7,8})-(\\d{1,4}))$)",
								str);
	}

	/* 合法车牌号码 */
	public static boolean isPlateNumber(String str) {

		// The plate must be exactly one CJK character, one uppercase letter and then five
		// uppercase letters, digits or underscores.
		return Pattern.matches("^[\u4E00-\u9FA5]{1}[A-Z]{1}[A-Z_0-9]{5}$", str);

	}

	/* Email 地址 */
	/** 验证Email */
	public static boolean isEmail(String email) {
		// matches() needs the whole string to fit the pattern. A null email throws instead of
		// returning false.
		if (Pattern.compile(
				"\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(
				email).matches()) {
			return true;
		} else {
			return false;
		}
	}

	/* 邮政编码 6位数字 */
	public static boolean isPost(String str) {
		// Six digits, and the first digit may not be 0.
		return Pattern.matches("[1-9]\\d{5}", str);

	}

	/* 身份证 */
	public static boolean isIdCard(String str) {
		// 15 to 18 characters: a non-zero digit, 13 to 16 digits, then one letter or digit.
		return  Pattern.matches("[1-9]\\d{13,16}[a-zA-Z0-9]{1}", str);
	}

	/**
	 * 如果提供的字符串数组的每一元素都不是空或空白，返回true.
	 *
	 * @param ss
	 *            检测的字符串.
	 *
	 * @return 如果提供的字符串数组的每一元素都不是空或空白返回true；否则返回false.
	 */
	public static boolean areNotEmpty(String... ss) {
		boolean result = true;

		// A null or zero-length array is false. Otherwise every element is tested without stopping
		// early, and one blank element makes the result false.
		if (ss == null || ss.length == 0) {
			result = false;
		} else {
			boolean temp = true;
			for (int i = 0, size = ss.length; i < size; i++) {
				temp &= !isEmpty(ss[i]);
			}

			result = temp & result;
		}

		return result;
	}

	/**
	 * Each character is copied as it is, so the output equals the input, and blank input gives "".
	 */
	public static String unicodeToChinese(String str) {
		StringBuilder sbBuilder = new StringBuilder();
		char c;
		if (!isEmpty(str)) {
			for (int i = 0; i < str.length(); i++) {
				c = str.charAt(i);
				sbBuilder.append(c);
			}

		}
		return sbBuilder.toString();
	}
	/**
	  * 移除全部非法字符
	  * <pre>
	  * (#x9 | #xA | #xD | [#x20-#xD7FF] |
					  *  [#xE000-#xFFFD] | [#x10000-#x10FFFF])
	  * </pre>
	  */
	public static String stripNonValidXMLCharacters(String input) {
	    if (input == null || ("".equals(input))) return "";
	    StringBuilder out = new StringBuilder(); 
	    int current = 0; // Used to reference the current character.

	    // The index advances by Character.charCount, so a surrogate pair is read as one code point
	    // and consumes two chars.
	    for (int i = 0; i < input.length(); i += Character.charCount(current)) {
	        current = input.codePointAt(i);
	        // Tab, LF, CR and the listed ranges are kept. Other control characters, lone
	        // surrogates (D800 to DFFF) and FFFE or FFFF are dropped.
	        if (current == 0x9 ||
	                current == 0xA ||
	                current == 0xD ||
	                (current >= 0x20 && current <= 0xD7FF) ||
	                (current >= 0xE000 && current <= 0xFFFD) ||
	                (current >= 0x10000 && current <= 0x10FFFF))
	            out.appendCodePoint(current);
	    }
	    return out.toString();
	}
	/**
	 * 全角转半角
	 *
	 * @param input
	 * @return
	 */
	public static String ToDBC(String input) {

		// A null input throws a NullPointerException. The string is converted in a copied char
		// array.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) { // 全角空格
				c[i] = (char) 32;

				continue;
			}

			// Full-width U+FF01 to U+FF5E map to ASCII by subtracting 65248. For example 'Ａ'
			// (65313) becomes 'A' (65).
			if (c[i] > 65280 && c[i] < 65375) // 其他全角字符
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * 将全角的（）！：替换成半角，并去掉『』
	 *
	 * @param str
	 *            String
	 * @return String
	 */
	public static String stringFilter(String str) {


		// replaceAll takes a regex, but these full-width characters are not metacharacters, so
		// they are replaced literally. After the 『』 marks are removed, the result is trimmed.
		String resultStr = str.replace("（", "(").replace("）", ")")
				.replaceAll("！", "!").replaceAll("：", ":");
		Pattern p = Pattern.compile("[『』]");
		Matcher m = p.matcher(resultStr);
		resultStr = m.replaceAll("");
		return resultStr.trim();
	}

	/**
	 * @param days
	 * @return
	 */
	public static String getChineseByNum(List<Integer> days) {
		String week = "";
		// A null element in the list throws when it is unboxed for the switch. Numbers outside 1
		// to 7 are skipped with no separator.
		for (Integer day : days) {
			switch (day) {
			case 1:
				week +="一" + "/";
				break;
			case 2:
				week += "二" + "/";
				break;
			case 3:
				week += "三" + "/";
				break;
			case 4:
				week += "四"+ "/";
				break;
			case 5:
				week += "五" + "/";
				break;
			case 6:
				week += "六" + "/";
				break;
			case 7:
				week += "日" + "/";
				break;
			default:
				break;
			}
		}
		// Drops the trailing "/", e.g. [1, 3, 7] gives "一/三/日". If the list is empty or has no
		// value in 1–7, week is "" and is returned as it is.
		return week.isEmpty() ? week : week.substring(0, week.length() - 1);
	}
	
	/**
	 * 通过日期获取星期
	 * @param y
	 *                         year
	 * @param m
	 *                        month
	 * @param d
	 * 					   finalDay
	 * @return
	 */
	
	public static String getWeekformDate(int y, int m, int d) {
		 Calendar calendar = Calendar.getInstance();
	     // 取得指定日期是星期几
	        String week = null;
	        // Calendar months start at zero, so m = 0 means January. DAY_OF_WEEK then runs from 1
	        // (Sunday) to 7 (Saturday).
	        calendar.set(y, m, d);
	        switch(calendar.get(Calendar.DAY_OF_WEEK)){ 
	      	 case 1:
	      		 week = "日";
	      		break;
	      	 case 2:
	      		 week = "一";
	      		break;
	      	 case 3:
	      		 week = "二";
	      		break;
	      	 case 4:
	      		 week = "三";
	      		break;
	      	 case 5:
	      		 week = "四";
	      		break;
	      	 case 6:
	      		 week = "五";
	      		break;
	      	 case 7:
	      		 week = "六";
	      		break;
	       }
	    return  "星期" + week; 
		}

	/**
	 *
	 * @param day
	 * 			校验是否为数字（否则抛出NumberFormatException），原样返回
	 * @return
	 */
	public static String  add0(String day){
		// The parsed value is thrown away. The call only serves to raise NumberFormatException for
		// non-integers or values outside the int range.
		Integer.valueOf(day);
		return day;
	}
}
