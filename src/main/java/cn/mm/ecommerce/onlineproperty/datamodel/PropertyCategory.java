/*
 * Pairs a tile name with an image resource id for the online property grid. Both are plain fields.
 */
package cn.mm.ecommerce.onlineproperty.datamodel;

/**
 * A tile of the online property grid.
 */
public class PropertyCategory {
    private String name;
    /**
     * An Android resource id; it stays 0 until set.
     */
    private int imageRes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
}
