package cn.mm.ecommerce.shop.datamodel;

/**
 * A sort order of the shop list: 0 popular, 1 nearest.
 */
public class ShopOrder {
    private String name;
    private int orderBy;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }
}
