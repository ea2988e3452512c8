/*
 * Four activity states, each with an int code from 0 to 3 and a Chinese display label. toInt and
 * valueOf(int) are inverses for these four codes.
 */
package cn.mm.ecommerce.datamodel;

public enum ActivitiesType {

    UnStart, Going, Ending, UnStartAndGoing;

    /**
     * The codes match declaration order, so they equal ordinal(). Reordering the constants would
     * not change them, because each one is mapped explicitly.
     */
    public int toInt() {
        if (this.equals(UnStart))
            return 0;
        if (this.equals(Going))
            return 1;
        if (this.equals(Ending))
            return 2;
        if (this.equals(UnStartAndGoing))
            return 3;
        return 0;

    }

    public String covert2String() {
        if (this.equals(UnStart))
            return "未开始";
        if (this.equals(Going))
            return "正进行";
        if (this.equals(Ending))
            return "已过期";
        if (this.equals(UnStartAndGoing))
            return "有效";
        return "";
    }

    /**
     * Overloads the enum's built-in valueOf(String). Any code outside 0–3 falls back to UnStart,
     * so valueOf(7) and valueOf(0) both give UnStart.
     */
    public static ActivitiesType valueOf(int key) {

        switch (key) {
            case 0:
                return UnStart;

            case 1:
                return Going;

            case 2:
                return Ending;
            case 3:
                return UnStartAndGoing;

            default:
                return UnStart;

        }
    }
}
