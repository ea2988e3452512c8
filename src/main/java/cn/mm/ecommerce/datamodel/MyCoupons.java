/*
 * Wraps a coupon list reply as a result code, a message and the list, with no logic. getTickets
 * returns the stored list itself, so a caller's edits show here, and it is null until set.
 */
package cn.mm.ecommerce.datamodel;

import java.util.List;

/**
 * The user's coupons; resultCode 1 is success.
 */
public class MyCoupons {
    private int resultCode;
    private String message;
    private List<MyCoupon> tickets;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<MyCoupon> getTickets() {
        return tickets;
    }

    public void setTickets(List<MyCoupon> tickets) {
        this.tickets = tickets;
    }
}
