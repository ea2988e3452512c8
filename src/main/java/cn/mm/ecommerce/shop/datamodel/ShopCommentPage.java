/*
 * Holds one page of ShopComment entries; the list is null until setData supplies one.
 */
package cn.mm.ecommerce.shop.datamodel;

import java.util.List;

/**
 * A page of shop comments.
 */
public class ShopCommentPage {
    private List<ShopComment> data;

    public List<ShopComment> getData() {
        return data;
    }

    public void setData(List<ShopComment> data) {
        this.data = data;
    }
}
