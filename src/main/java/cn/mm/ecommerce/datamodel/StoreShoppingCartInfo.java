/*
 * Groups one store's cart lines with its id, name, buyer remark, freight, price and discounts. It
 * has no logic: the store-level values are stored as given and never derived from the lines.
 * Changing a line's qty or selected flag therefore leaves freight and priceActual as they were
 * until something sets them again.
 */
package cn.mm.ecommerce.datamodel;

import java.io.Serializable;
import java.util.List;

/**
 * The cart lines of one store. remark is the buyer's note typed on the order confirm screen.
 */
public class StoreShoppingCartInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int storeId;
    private String storeName;
    private String remark;
    /**
     * freight and priceActual are separate floats; nothing here adds them or checks them against
     * the lines.
     */
    private float freight;
    private float priceActual;
    private List<DiscountInfo> discountInfo;
    private List<ShoppingCartInfo> shoppingCartInfos;
    /**
     * Independent of the lines' own selected flags: setting it neither selects nor clears them, so
     * a select-all must walk shoppingCartInfos.
     */
    private boolean selected;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public float getFreight() {
        return freight;
    }

    public void setFreight(float freight) {
        this.freight = freight;
    }

    public float getPriceActual() {
        return priceActual;
    }

    public void setPriceActual(float priceActual) {
        this.priceActual = priceActual;
    }

    public List<DiscountInfo> getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(List<DiscountInfo> discountInfo) {
        this.discountInfo = discountInfo;
    }

    public List<ShoppingCartInfo> getShoppingCartInfos() {
        return shoppingCartInfos;
    }

    public void setShoppingCartInfos(List<ShoppingCartInfo> shoppingCartInfos) {
        this.shoppingCartInfos = shoppingCartInfos;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
