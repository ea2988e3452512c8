/*
 * Mutable bean for one entry of a shop list: id, name, logo and type are all strings, start null,
 * and are read and written only through their paired getters and setters.
 */
package cn.mm.ecommerce.shop.datamodel;

/**
 * A shop in the shop lists.
 */
public class Shop {
    private String shopId;
    private String shopName;
    private String shopLogo;
    /**
     * Stored as free text; nothing here checks it against a fixed set of types.
     */
    private String shopType;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }
}
