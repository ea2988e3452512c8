/*
 * Orders beacon keys by the first visible character of their geo name, then compares with plain
 * String comparison. Unless that character is a digit, it is first passed through
 * CharacterParser.getSelling. A null or blank name is treated as "z". getPingYin is a separate
 * helper that turns a whole string into toneless lowercase pinyin; compare does not call it.
 */
package com.peldetec.goldpalace.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import tools.BeaconKey;

public class KeyPinyinComparator implements Comparator<BeaconKey> {

    @Override
    public int compare(BeaconKey o1, BeaconKey o2) {

        String title1 = o1.getGeoName();
        if (TextUtils.isEmpty(title1) || TextUtils.isEmpty(title1.trim())) {
            title1 = "z";
        }
        // Index 0 exists because blank names were replaced above; for example "  B12" trims to
        // "B12" and keeps only "B".
        title1 = Character.toString(title1.trim().toCharArray()[0]);
        String title2 = o2.getGeoName();
        if (TextUtils.isEmpty(title2) || TextUtils.isEmpty(title2.trim())) {
            title2 = "z";
        }
        title2 = Character.toString(title2.trim().toCharArray()[0]);

        // 非数字开头时按拼音比较
        if (!isNumber(title1)) {
            title1 = CharacterParser.getInstance().getSelling(title1);
        }
        if (!isNumber(title2)) {
            title2 = CharacterParser.getInstance().getSelling(title2);
        }

        return title1.compareTo(title2);
    }

    private boolean isNumber(String str) {
        // The pattern also matches the empty string, but compare passes only single characters, so
        // in practice it tests for one ASCII digit 0-9.
        String regex = "[0-9]*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    // 获取拼音
    public String getPingYin(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }

        //输出格式大小写  这种是小写
        //输出格式音标

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        char[] input = source.trim().toCharArray();
        String output = "";

        try {
            for (int i = 0; i < input.length; i++) {
                //汉字转换成拼音
                if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    // For a character with several readings, only the first returned reading is
                    // used.
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
                    output += pinyins[0];
                } else { //转为小写
                    if (input[i] >= 'A' && input[i] <= 'Z') {
                        output += Character.toString(input[i]);
                        output = output.toLowerCase();
                    } else {
                        output += Character.toString(input[i]);
                    }
                }
            }
        } catch (Exception e) {
            // On an exception the loop stops and the partly built string is returned; a failure on
            // the third character keeps only the first two.
            Log.e("Exception", e.toString());
        }
        return output;
    }

}
