/*
 * Holds the full record of one trial commodity with no logic: ids, names, icons, prices, counts,
 * store, text sections, spec and color choices, and a sale type. It is Serializable, so the whole
 * detail can be passed on as one object. That works only while every field type, including the
 * elements inside the lists, is serializable; otherwise writing it fails with
 * NotSerializableException. TrialInfo carries a list-row subset of these fields.
 */
package cn.mm.ecommerce.datamodel;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one trial commodity, from GET_TRIAL_DETAIL; saleType 1 is a free trial.
 */
public class TrialDetail implements Serializable {
    /**
     * Fixes the serialized form's version; changing it breaks reading details written earlier.
     */
    private static final long serialVersionUID = 1L;
    /**
     * id and commodityId are separate ints that nothing here links, so a lookup must use the one
     * its command expects.
     */
    private int id;
    private int commodityId;
    private String commodityName;
    private String commodityShortName;
    /**
     * A list of icon ids, where TrialInfo has a single int iconId. A missing key leaves it null,
     * not empty, so reading index 0 needs a guard.
     */
    private List<Integer> icons;
    private float price;
    /**
     * Nothing compares curPrice with price; either one may be larger without error.
     */
    private float curPrice;
    private int popularity;
    private int sale;
    /**
     * sale and stock are unchecked ints, so a stock of 0 or below is kept as given and callers
     * must test it themselves.
     */
    private int stock;
    private int storeId;
    private String description;
    private String distribution;
    /**
     * Returned as the stored list. Nothing keeps it in step with the free-text distribution.
     */
    private List<String> distributionTags;
    private String purchaseNotes;
    private String sharePage;
    /**
     * specName is text on its own and the specs list carries the choices; nothing checks that they
     * agree.
     */
    private String specName;
    private List<CommodityAttr> specs;
    private List<CommodityAttr> colors;
    /**
     * An int with no range check, so values other than the documented one are stored as given.
     */
    private int saleType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(int commodityId) {
        this.commodityId = commodityId;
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

    public List<Integer> getIcons() {
        return icons;
    }

    public void setIcons(List<Integer> icons) {
        this.icons = icons;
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

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDistribution() {
        return distribution;
    }

    public void setDistribution(String distribution) {
        this.distribution = distribution;
    }

    public List<String> getDistributionTags() {
        return distributionTags;
    }

    public void setDistributionTags(List<String> distributionTags) {
        this.distributionTags = distributionTags;
    }

    public String getPurchaseNotes() {
        return purchaseNotes;
    }

    public void setPurchaseNotes(String purchaseNotes) {
        this.purchaseNotes = purchaseNotes;
    }

    public String getSharePage() {
        return sharePage;
    }

    public void setSharePage(String sharePage) {
        this.sharePage = sharePage;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public List<CommodityAttr> getSpecs() {
        return specs;
    }

    public void setSpecs(List<CommodityAttr> specs) {
        this.specs = specs;
    }

    public List<CommodityAttr> getColors() {
        return colors;
    }

    public void setColors(List<CommodityAttr> colors) {
        this.colors = colors;
    }

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }
}
