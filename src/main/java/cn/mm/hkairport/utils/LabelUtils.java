package cn.mm.hkairport.utils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 类说明 :标签的工具类
  */
public class LabelUtils {

	/** 排除与自己重复标签使用
	 * @param allTags 所有的集合
	 * @param ownTags 给自己的tag
	 */
	public static ArrayList<String> getSignatureTags(ArrayList<String> allTags, ArrayList<String> ownTags) {
		// When ownTags is null or empty, allTags itself is returned, not a copy. Otherwise this is a new
		// list of the entries absent from ownTags, keeping their order and duplicates.
		ArrayList<String> otherTags = new ArrayList<String>();
		if (ownTags == null || ownTags.size() == 0) // 用户标签为null
			return allTags;
		for (int i = 0; i < allTags.size(); i++) {
			boolean isOwnTag = false;
			for(String tag:ownTags){
				if(allTags.get(i).equals(tag)){
					isOwnTag = true;
					break;
				}
			}
			if(!isOwnTag){
				otherTags.add(allTags.get(i));
			}
		}
		return otherTags;
	}
}
