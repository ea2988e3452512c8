/*
 * Holds one order's detail as plain properties: number, total, freight, commodity list, name,
 * mobile, address and creation time. Nothing is derived here: priceTotal is stored as given and is
 * not summed from commodities or freight.
 */
package cn.mm.ecommerce.datamodel;

import java.util.Date;
import java.util.List;

/**
 * Detail of one order, from GET_ORDER_DETAIL.
 */
public class OrderDetail {
    private String orderNo;
    private float priceTotal;
    private float freight;
    /**
     * Uses Commodity, not the OrderDetailInfo type of the order list, so list lines and detail
     * lines are different types and can't be swapped.
     */
    private List<Commodity> commodities;
    private String name;
    private String mobile;
    private String address;
    /**
     * getCreationTime returns the stored Date itself, so changes made by a caller alter this
     * detail.
     */
    private Date creationTime;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public float getPriceTotal() {
        return priceTotal;
    }

    public void setPriceTotal(float priceTotal) {
        this.priceTotal = priceTotal;
    }

    public float getFreight() {
        return freight;
    }

    public void setFreight(float freight) {
        this.freight = freight;
    }

    public List<Commodity> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<Commodity> commodities) {
        this.commodities = commodities;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }
}
