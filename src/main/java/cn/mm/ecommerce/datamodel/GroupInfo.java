/*
 * Holds one group-buying list entry as plain mutable properties with no logic: each setter stores
 * its argument and each getter returns it unchanged. It reaches the app inside MyResponse's groups
 * list, which MyJsonCallback fills through fastjson, so any property missing from the reply keeps
 * its Java default, 0 for numbers and null for the strings and the Integer.
 */
package cn.mm.ecommerce.datamodel;

/**
 * A group-buying (拼团) commodity in the group lists.
 */
public class GroupInfo {
    private int id;
    private String commodityName;
    private String commodityShortName;
    /**
     * Boxed, unlike TrialInfo's int iconId, so a missing icon stays null and assigning getIconId()
     * to an int throws NullPointerException.
     */
    private Integer iconId;
    /**
     * Nothing here compares price with curPrice. Both are float, which holds whole numbers exactly
     * only up to 16,777,216.
     */
    private float price;
    private float curPrice;
    private int popularity;
    private int sale;
    private int stock;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityShortName() {
        return commodityShortName;
    }

    public void setCommodityShortName(String commodityShortName) {
        this.commodityShortName = commodityShortName;
    }

    public Integer getIconId() {
        return iconId;
    }

    public void setIconId(Integer iconId) {
        this.iconId = iconId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getCurPrice() {
        return curPrice;
    }

    public void setCurPrice(float curPrice) {
        this.curPrice = curPrice;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public int getSale() {
        return sale;
    }

    public void setSale(int sale) {
        this.sale = sale;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
