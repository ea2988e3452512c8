/*
 * Describes one commodity line inside an order of the order list, with no logic. It stores an id,
 * name, icon, amount, quantity, spec and color texts, and the ints type and relativeId. It
 * implements Serializable because OrderInfo keeps these lines in its commodities list, and
 * serializing an order requires each element to be serializable.
 */
package cn.mm.ecommerce.datamodel;

import java.io.Serializable;

/**
 * One commodity of an order in the order list.
 */
public class OrderDetailInfo implements Serializable {
    /**
     * Fixes the serialized form's version; changing it makes instances written earlier unreadable.
     */
    private static final long serialVersionUID = 1L;
    private int commodityId;
    private String commodityName;
    /**
     * An int, unlike the Integer iconId of the cart and group lines, so a missing icon reads as 0
     * rather than null.
     */
    private int commodityIcon;
    private float amountActual;
    /**
     * Not checked: 0 or negative quantities are stored as given.
     */
    private int quantity;
    private String spec;
    private String color;
    private int type;
    private int relativeId;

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

    public int getCommodityIcon() {
        return commodityIcon;
    }

    public void setCommodityIcon(int commodityIcon) {
        this.commodityIcon = commodityIcon;
    }

    public float getAmountActual() {
        return amountActual;
    }

    public void setAmountActual(float amountActual) {
        this.amountActual = amountActual;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRelativeId() {
        return relativeId;
    }

    public void setRelativeId(int relativeId) {
        this.relativeId = relativeId;
    }
}
