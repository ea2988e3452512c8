/*
 * Holds the data of the parking payment page: an id, a unit price, the selectable periods as a
 * name-to-price map, and a title with body text for the payment notes. Each field has a plain
 * getter and setter and no checks.
 */
package cn.mm.ecommerce.onlineproperty.datamodel;

import java.util.LinkedHashMap;

/**
 * The parking payment page: periods (name to price) and the payment notes.
 */
public class ParkingPayment {
    private int id;
    /**
     * An int, so a price with a fraction cannot be held here.
     */
    private int unitPrice;
    /**
     * LinkedHashMap iterates in insertion order, so periods come out in the order they were put
     * in, not in hash order. Prices are kept as text.
     */
    private LinkedHashMap<String, String> period;
    private String contentTitle;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public LinkedHashMap<String, String> getPeriod() {
        return period;
    }

    public void setPeriod(LinkedHashMap<String, String> period) {
        this.period = period;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
