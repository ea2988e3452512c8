/*
 * Holds every field that any command's reply may carry, so one class serves all calls.
 * MyJsonCallback reads the whole response body as text and passes it to fastjson's
 * JSON.parseObject with this class, which fills each property whose key appears in the reply and
 * leaves the rest at their defaults. A reply normally sets code, maybe error, and the few payload
 * fields its command answers, while the other lists and objects stay null. Callers therefore read
 * the field that matches their request and null-check it.
 */
package cn.mm.ecommerce.datamodel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The MM endpoint's reply to a MyRequest: code 0 is success, else error says why; the rest is what
 * the command answers.
 */
public class MyResponse implements Serializable {
    /**
     * Fixes the version of the serialized form. Changing it makes Java serialization reject
     * instances written before the change with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * An int, so a reply without a code key leaves it at 0, the value that success uses.
     */
    private int code;
    private String error;
    private String ticket;
    /**
     * getServerTime returns this Date by reference, so a caller who changes it changes this reply.
     */
    private Date serverTime;
    private String orderNo;
    /**
     * Typed Object, so fastjson picks the runtime type from the JSON, for example a JSONObject,
     * which is a Map, for a JSON object. Callers must check the type and cast.
     */
    private Object extra;
    private CommodityDetail commodityDetail;
    /**
     * Both commodity lists use CommodityInfo but come under separate keys, so one reply can fill
     * either list or both.
     */
    private List<CommodityInfo> commodities;
    private List<CommodityInfo> discountCommodities;
    private ShopInfo shopInfo;
    /**
     * Each element groups one store's cart lines, so the cart arrives as a list of stores rather
     * than a flat list of lines.
     */
    private List<StoreShoppingCartInfo> storeShoppingCartInfo;
    private List<CommentsInfo> comments;
    private List<TrialInfo> trials;
    private TrialDetail trialDetail;
    private List<GroupInfo> groups;
    private GroupDetail groupDetail;
    private List<AddressInfo> address;
    private List<CategoryInfo> categories;
    /**
     * The key that fills this list follows the setter's spelling adInofs, so renaming the
     * accessors changes which key is read.
     */
    private List<AdInfo> adInofs;
    private StoreFreightInfo storeFreightInfo;
    private List<OrderInfo> orders;
    private OrderDetail orderDetail;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public Date getServerTime() {
        return serverTime;
    }

    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public CommodityDetail getCommodityDetail() {
        return commodityDetail;
    }

    public void setCommodityDetail(CommodityDetail commodityDetail) {
        this.commodityDetail = commodityDetail;
    }

    public List<CommodityInfo> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<CommodityInfo> commodities) {
        this.commodities = commodities;
    }

    public List<CommodityInfo> getDiscountCommodities() {
        return discountCommodities;
    }

    public void setDiscountCommodities(List<CommodityInfo> discountCommodities) {
        this.discountCommodities = discountCommodities;
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public List<StoreShoppingCartInfo> getStoreShoppingCartInfo() {
        return storeShoppingCartInfo;
    }

    public void setStoreShoppingCartInfo(List<StoreShoppingCartInfo> storeShoppingCartInfo) {
        this.storeShoppingCartInfo = storeShoppingCartInfo;
    }

    public List<CommentsInfo> getComments() {
        return comments;
    }

    public void setComments(List<CommentsInfo> comments) {
        this.comments = comments;
    }

    public List<TrialInfo> getTrials() {
        return trials;
    }

    public void setTrials(List<TrialInfo> trials) {
        this.trials = trials;
    }

    public TrialDetail getTrialDetail() {
        return trialDetail;
    }

    public void setTrialDetail(TrialDetail trialDetail) {
        this.trialDetail = trialDetail;
    }

    public List<GroupInfo> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupInfo> groups) {
        this.groups = groups;
    }

    public GroupDetail getGroupDetail() {
        return groupDetail;
    }

    public void setGroupDetail(GroupDetail groupDetail) {
        this.groupDetail = groupDetail;
    }

    public List<AddressInfo> getAddress() {
        return address;
    }

    public void setAddress(List<AddressInfo> address) {
        this.address = address;
    }

    public List<CategoryInfo> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryInfo> categories) {
        this.categories = categories;
    }

    public List<AdInfo> getAdInofs() {
        return adInofs;
    }

    public void setAdInofs(List<AdInfo> adInofs) {
        this.adInofs = adInofs;
    }

    public StoreFreightInfo getStoreFreightInfo() {
        return storeFreightInfo;
    }

    public void setStoreFreightInfo(StoreFreightInfo storeFreightInfo) {
        this.storeFreightInfo = storeFreightInfo;
    }

    public List<OrderInfo> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderInfo> orders) {
        this.orders = orders;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }
}
