/*
 * Keeps three independent strings for one store, name, shopName and shopInfo, with no logic.
 * Nothing ties name to shopName, and each one is null when the reply omits it.
 */
package cn.mm.ecommerce.datamodel;

/**
 * A store as GET_SHOP_INFO describes it.
 */
public class StoreInfo {
    private String name;
    private String shopName;
    private String shopInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(String shopInfo) {
        this.shopInfo = shopInfo;
    }
}
