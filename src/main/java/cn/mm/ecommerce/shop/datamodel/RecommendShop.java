/*
 * Mutable bean pairing a shop id with an image string for one home-page recommendation; both stay
 * null until set.
 */
package cn.mm.ecommerce.shop.datamodel;

/**
 * A recommended shop on the home page.
 */
public class RecommendShop {
    private String shopId;
    private String image;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
