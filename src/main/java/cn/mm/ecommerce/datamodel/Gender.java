/*
 * Converts between Chinese gender labels and codes 1–4. The codes are not the enum ordinals:
 * MALE.ordinal() is 1, but value("男") is 2.
 */
package cn.mm.ecommerce.datamodel;

public enum Gender {

    UNKNOW, MALE, FEMALE, SECRET;

    /**
     * Any unmatched label gives 1. For example, value("x") returns 1, and valueOf(1) returns
     * "未填写". A null argument throws NullPointerException.
     */
    public static int value(String genderStr) {
        if (genderStr.equals("男")) {
            return 2;
        } else if (genderStr.equals("女")) {
            return 3;
        } else if (genderStr.equals("保密")) {
            return 4;
        } else {
            return 1;
        }
    }

    public static boolean isFemale(int genderCode) {
        return genderCode == 3;
    }

    /**
     * A static overload returning a label, distinct from the enum's valueOf(String). Any code
     * outside 2–4 maps to "未填写".
     */
    public static String valueOf(int genderCode) {
        switch (genderCode) {
            case 1:
                return "未填写";
            case 2:
                return "男";
            case 3:
                return "女";
            case 4:
                return "保密";
            default:
                return "未填写";
        }
    }

}
