package cn.mm.kingee.data.index;

/**
 * One home-screen shortcut tile: an icon resource and its label.
 */
public class Index {
    private int resId;
    private String name;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
