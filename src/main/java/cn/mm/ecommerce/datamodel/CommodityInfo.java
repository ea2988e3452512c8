/*
 * A commodity as shown in lists: its names, icon, the two prices, its popularity, the discount it
 * belongs to, and three time points. Every field is stored as given; nothing here derives or
 * checks any field from another.
 */
package cn.mm.ecommerce.datamodel;

import java.util.Date;

/**
 * A commodity in the goods lists (hot, category, store, search, discount and favourite lists).
 */
public class CommodityInfo {
    private int id;
    private String name;
    /**
     * shortName is a separate field from name, so the two can differ.
     */
    private String shortName;
    private int iconId;
    /**
     * price and curPrice are two separate floats; nothing here ties one to the other or computes a
     * discount.
     */
    private float price;
    private float curPrice;
    private int popularity;
    /**
     * An int, so a commodity outside any discount reads as 0 unless the data says otherwise.
     */
    private int discountId;
    /**
     * startTime, expireTime and serverTime are the same mutable Dates the setters got, each null
     * when unset, and their order is not checked.
     */
    private Date startTime;
    private Date expireTime;
    private Date serverTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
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

    public int getDiscountId() {
        return discountId;
    }

    public void setDiscountId(int discountId) {
        this.discountId = discountId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public Date getServerTime() {
        return serverTime;
    }

    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }
}
