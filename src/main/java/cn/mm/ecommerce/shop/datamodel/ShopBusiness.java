/*
 * Mutable bean for one business-format tile: a display name plus three int codes that the class
 * comment ties to drawables and a ShopType code.
 */
package cn.mm.ecommerce.shop.datamodel;

/**
 * A business format tile; image and type are drawable ids, formatType a ShopType code.
 */
public class ShopBusiness {
    private String name;
    private int image;
    private int type;
    /**
     * Like the other int fields, it is 0 until set, so an unset tile carries code 0.
     */
    private int formatType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFormatType() {
        return formatType;
    }

    public void setFormatType(int formatType) {
        this.formatType = formatType;
    }
}
