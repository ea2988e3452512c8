/*
 * Holds static menu configuration and fixed lookup tables. initialize must run, and the static
 * text arrays and TypedArrays must be assigned, before getSearchMenuItems or getSlidingMenuItems.
 * Those two methods read them to build one ActionMenuItem per image entry, with its drawable and a
 * type number matched by text. The remaining static methods return literal tables: company names
 * with codes, region code and name pairs with a reverse lookup by name, and point-of-interest
 * category codes with labels.
 */
package cn.mm.hkairport.map.common;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigMap {
	private static Context _context;

	public static void initialize(Context context) {
		_context = context;
	}

	public static String[] slidingMenuTexts;

	public static String[] typeTexts;

	public static TypedArray searchMenuImages;

	public static TypedArray slidingMenuImages;

	public static TypedArray selectedSlidingMenuImages;

	/**
	 * Uses slidingMenuTexts[i] to match types, so that array must have at least as many entries as
	 * searchMenuImages; unlike the sliding menu, these items get no name or selected drawable.
	 */
	public static ArrayList<ActionMenuItem> getSearchMenuItems() {

		ArrayList<ActionMenuItem> searchMenuItems = new ArrayList<ActionMenuItem>();
		for (int i = 0; i < searchMenuImages.length(); i++) {

			ActionMenuItem item = new ActionMenuItem();
			item.setDrawable(_context.getResources().getDrawable(
					searchMenuImages.getResourceId(i, 0)));
			// The poi type is the 1-based index of the matching type text: with typeTexts
			// {"A","B"} and a menu text "B", j is 1 and the type is 2. No match leaves the type
			// unset, and with duplicate texts the last match wins.
			for (int j = 0; j < typeTexts.length; j++){
				if (typeTexts[j].equals(slidingMenuTexts[i]))
					item.setPoiType(j + 1);
			}
			item.setChoice(false);
			searchMenuItems.add(item);
		}
		return searchMenuItems;
	}

	public static ArrayList<ActionMenuItem> getSlidingMenuItems() {
		ArrayList<ActionMenuItem> slidingMenuItems = new ArrayList<ActionMenuItem>();
		for (int i = 0; i < slidingMenuImages.length(); i++) {

			ActionMenuItem item = new ActionMenuItem();
			item.setDrawable(_context.getResources().getDrawable(
					slidingMenuImages.getResourceId(i, 0)));
			item.setSelectedDrawable(_context.getResources().getDrawable(
					selectedSlidingMenuImages.getResourceId(i, 0)));
			item.setName(slidingMenuTexts[i]);
			for (int j = 0; j < typeTexts.length; j++){
				if (typeTexts[j].equals(slidingMenuTexts[i]))
					item.setPoiType(j + 1);
			}

			item.setChoice(false);
			slidingMenuItems.add(item);
		}
		return slidingMenuItems;
	}

	public static String[] alphabet = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };

	public static String[] gender = { "男", "女" };

	public static String[] getCompanyArray() {

		HashMap<String, String> companies = getCompanies();
		String[] companyNames = new String[companies.size()];
		int i = 0;

		for (Map.Entry<String, String> entry : companies.entrySet()) {
			companyNames[i] = entry.getKey();
			i++;
		}
		return companyNames;
	}

	public static HashMap<String, String> getCompanies() {
		// LinkedHashMap keeps insertion order, so getCompanyArray lists the names in the order
		// they are put here.
		HashMap<String, String> companies = new LinkedHashMap<String, String>();

		companies.put("样例甲", "002100001");
		companies.put("样例乙", "002100002");
		companies.put("样例丙", "002100003");
		companies.put("样例丁", "002100004");
		companies.put("其他", "000000000");
		return companies;
	}

	public static String[][] getCityArray() {
		String[][] cities = new String[][] { { "110100", "北京市" },
				{ "120000", "天津市" }, { "130000", "河北省" }, { "140000", "山西省" },
				{ "150000", "内蒙古自治区" }, { "210000", "辽宁省" }, { "220000", "吉林省" },
				{ "230000", "黑龙江省" }, { "310100", "上海市" }, { "320000", "江苏省" },
				{ "330000", "浙江省" }, { "340000", "安徽省" }, { "350000", "福建省" },
				{ "360000", "江西省" }, { "370000", "山东省" }, { "410000", "河南省" },
				{ "420000", "湖北省" }, { "430000", "湖南省" }, { "440000", "广东省" },
				{ "450000", "广西壮族自治区" }, { "460000", "海南省" }, { "500000", "重庆市" },
				{ "510000", "四川省" }, { "520000", "贵州省" }, { "530000", "云南省" },
				{ "540000", "西藏自治区" }, { "610000", "陕西省" }, { "620000", "甘肃省" },
				{ "630000", "青海省" }, { "640000", "宁夏回族自治区" },
				{ "650000", "新疆维吾尔自治区" }, { "710000", "台湾省" },
				{ "810000", "香港特别行政区" }, { "820000", "澳门特别行政区" }, };
		return cities;
	}

	/**
	 * Scans the name column and returns the code beside the first exact match, or null if none
	 * matches; each getCityArray call builds a new array.
	 */
	public static String getCityLocated(String cityname) {
		for (int i = 0; i < getCityArray().length; i++) {
			if (getCityArray()[i][1].equals(cityname)) {
				return getCityArray()[i][0];
			}
		}
		return null;
	}
	
	
	public static String[][] getPoiData() {
		String[][] pois = new String[][]{  						{"25134", "楼梯"}, 												{"25133", "女厕所"}, 												{"25075", "男厕所"}, 												{"25020", "ATM"},  
				{"25135", "扶梯"}, 
				{"25140", "出入口"},  
				{"25025", "母婴房"},  
				{"25136", "电梯"},
				};
		return pois;
	}

	public void saveSignatureTags() {

	}
	
}
