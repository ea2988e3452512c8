/*
 * Holds one favorited item of one of four kinds: a commodity, a trial, a discount commodity or a
 * group. Each constructor fills exactly one field and leaves the other three null. The kind can
 * therefore be told only by which getter returns non-null. The setters can later fill more than
 * one field.
 */
package cn.mm.ecommerce.datamodel;

public class Favorite {

    private CommodityInfo commodityInfo;

    private TrialInfo trialInfo;
    private CommodityInfo discountCommodities;

    private GroupInfo groupInfo;

    public Favorite(CommodityInfo commodityInfo) {
        this.commodityInfo = commodityInfo;
    }

    public Favorite(TrialInfo trialInfo) {
        this.trialInfo = trialInfo;
    }

    /**
     * The int is never stored or read. It only gives this constructor a signature different from
     * Favorite(CommodityInfo), so the object lands in discountCommodities instead of
     * commodityInfo.
     */
    public Favorite(CommodityInfo discountCommodities, int index) {
        this.discountCommodities = discountCommodities;
    }

    public Favorite(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public CommodityInfo getCommodityInfo() {
        return commodityInfo;
    }

    public void setCommodityInfo(CommodityInfo commodity) {
        this.commodityInfo = commodity;
    }

    public TrialInfo getTrialInfo() {
        return trialInfo;
    }

    public void setTrialInfo(TrialInfo trialInfo) {
        this.trialInfo = trialInfo;
    }

    public CommodityInfo getDiscountCommodities() {
        return discountCommodities;
    }

    public void setDiscountCommodities(CommodityInfo discountCommodities) {
        this.discountCommodities = discountCommodities;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }
}
