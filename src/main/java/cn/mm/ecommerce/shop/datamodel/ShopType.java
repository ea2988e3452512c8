/*
 * Translates between the Chinese display names of shop business categories and their numeric type
 * codes, in both directions. The two methods hold the same eight pairs, so a category added to one
 * must also be added to the other.
 */
package cn.mm.ecommerce.shop.datamodel;

public class ShopType {
 public static int getFormatType(String formatName) {
        // Any unmatched or null name falls through to 0, which is the same code as the first
        // entry.
        int formatType = 0;
        if ("全部".equals(formatName)) {
            formatType = 0;
        } else if ("餐饮美食".equals(formatName)) {
            formatType = 130000;
        } else if ("咖啡甜品".equals(formatName)) {
            formatType = 140000;
        } else if ("品质生活".equals(formatName)) {
            formatType = 160000;
        } else if ("生鲜超市".equals(formatName)) {
            formatType = 160200;
        } else if ("儿童亲子".equals(formatName)) {
            formatType = 160800;
        } else if ("运动休闲".equals(formatName)) {
            formatType = 160900;
        } else if ("时尚家居".equals(formatName)) {
            formatType = 161600;
        }
        return formatType;
    }

    public static String getShopBusinessName(int type){
        // An unknown code returns the empty string rather than null; for example, 150000 yields
        // "".
        String shopBusinessName = "";
        switch (type){
            case 0:
                shopBusinessName = "全部";
                break;
            case 130000:
                shopBusinessName = "餐饮美食";
                break;
            case 140000:
                shopBusinessName = "咖啡甜品";
                break;
            case 160000:
                shopBusinessName = "品质生活";
                break;
            case 160200:
                shopBusinessName = "生鲜超市";
                break;
            case 160800:
                shopBusinessName = "儿童亲子";
                break;
            case 160900:
                shopBusinessName = "运动休闲";
                break;
            case 161600:
                shopBusinessName = "时尚家居";
                break;
        }
        return shopBusinessName;
    }
}
