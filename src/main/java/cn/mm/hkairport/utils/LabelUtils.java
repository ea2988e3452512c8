package cn.mm.hkairport.utils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 类说明 :标签的工具类
  */
public class LabelUtils {

	/** 排除与自己重复标签使用
	 * @param allTags 所有的集合
	 * @param s 给自己的tag
	 */
	public static ArrayList<String> getSignatureTags(ArrayList<String> allTags, ArrayList<String> s) {
		// When s is null or empty, allTags itself is returned, not a copy. Otherwise this is a new
		// list of the entries absent from s, keeping their order and duplicates.
		ArrayList<String> ss = new ArrayList<String>();
		if (s == null || s.size() == 0) // 用户标签为null
			return allTags;
		for (int i = 0; i < allTags.size(); i++) {
			boolean falg = false;
			for(String tag:s){
				if(allTags.get(i).equals(tag)){
					falg = true;
					break;
				}
			}
			if(!falg){
				ss.add(allTags.get(i));
			}
		}
		return ss;
	}
}
