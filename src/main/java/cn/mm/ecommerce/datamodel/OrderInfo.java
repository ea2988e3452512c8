/*
 * Holds one order of the order list with no logic: its number, status code, total, times, store
 * name, commodity lines, notes and delivery fields. The order and its OrderDetailInfo lines
 * implement Serializable, so a whole order can be passed on as one serialized object. That keeps
 * working only while every field type stays serializable.
 */
package cn.mm.ecommerce.datamodel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * An order in the order list. status: 0 unpaid, 1 unshipped, 2 to receive, 3 to comment, 4 closed,
 * 5 in review, 6 done.
 */
public class OrderInfo implements Serializable {
    /**
     * Fixes the serialized form's version; changing it makes orders serialized earlier fail to
     * read.
     */
    private static final long serialVersionUID = 1L;
    private String orderNo;
    /**
     * A plain int that nothing here checks, so a value outside the documented set is stored and
     * returned unchanged. Code that switches on it needs a default branch.
     */
    private int status;
    private float priceTotal;
    private Date creationTime;
    private String storeName;
    /**
     * Returned as the stored list itself, so a caller changing it changes this order.
     */
    private List<OrderDetailInfo> commodities;
    private String notes;
    /**
     * payTime and deliveryTime stay null when the reply lacks them, so reading them needs a null
     * check.
     */
    private Date payTime;
    private Date deliveryTime;
    private String deliveryNub;
    private String deliveryCompany;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getPriceTotal() {
        return priceTotal;
    }

    public void setPriceTotal(float priceTotal) {
        this.priceTotal = priceTotal;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public List<OrderDetailInfo> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<OrderDetailInfo> commodities) {
        this.commodities = commodities;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Date getPayTime() {
        return payTime;
    }

    public void setPayTime(Date payTime) {
        this.payTime = payTime;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDeliveryNub() {
        return deliveryNub;
    }

    public void setDeliveryNub(String deliveryNub) {
        this.deliveryNub = deliveryNub;
    }

    public String getDeliveryCompany() {
        return deliveryCompany;
    }

    public void setDeliveryCompany(String deliveryCompany) {
        this.deliveryCompany = deliveryCompany;
    }
}
