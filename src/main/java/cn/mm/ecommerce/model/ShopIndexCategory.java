/*
 * Pairs a display name with an image resource id for one category tile. Both are plain fields.
 */
package cn.mm.ecommerce.model;

/**
 * A category tile of the shop home.
 */
public class ShopIndexCategory {
    private String name;
    /**
     * An Android resource id; it stays 0 until set.
     */
    private int imageResId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
}
