/*
 * Holds one trial list row, a subset of TrialDetail's fields, with no logic: every setter stores
 * its argument and every getter returns it. Rows come from MyResponse's trials list, so keys
 * missing from the reply leave 0 for the numbers and null for the names.
 */
package cn.mm.ecommerce.datamodel;

/**
 * A trial (试用) commodity in the trial lists; saleType 1 is a free trial.
 */
public class TrialInfo {
    private int id;
    private String commodityName;
    private String commodityShortName;
    /**
     * A primitive int, unlike GroupInfo's Integer, so a missing icon reads as 0 and never null;
     * that 0 can't be told apart from a real id 0.
     */
    private int iconId;
    private float price;
    private float curPrice;
    private int popularity;
    private int sale;
    /**
     * sale and stock are unchecked, so negative values are stored as given.
     */
    private int stock;
    /**
     * Also an unchecked int: values other than the documented one are kept unchanged.
     */
    private int saleType;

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

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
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

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }
}
