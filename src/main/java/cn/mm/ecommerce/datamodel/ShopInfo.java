/*
 * Wraps a store array and a text result code, with no logic. getStoreInfo returns the array
 * itself, so a caller's writes change it, and it is null when the reply has no stores.
 */
package cn.mm.ecommerce.datamodel;

/**
 * Reply of GET_SHOP_INFO; reCode SHOPI000 means found.
 */
public class ShopInfo {
    private String reCode;
    private StoreInfo[] storeInfo;

    public String getReCode() {
        return reCode;
    }

    public void setReCode(String reCode) {
        this.reCode = reCode;
    }

    public StoreInfo[] getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(StoreInfo[] storeInfo) {
        this.storeInfo = storeInfo;
    }
}
