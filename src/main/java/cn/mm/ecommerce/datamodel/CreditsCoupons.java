/*
 * A coupon list reply that holds its result code, a message and the offered tickets.
 */
package cn.mm.ecommerce.datamodel;

import java.util.List;

/**
 * Coupons on offer for points; resultCode 1 is success.
 */
public class CreditsCoupons {
    private int resultCode;
    private String message;
    /**
     * Null, not empty, when the reply carries no tickets; callers must check before iterating.
     */
    private List<CreditsCoupon> tickets;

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

    public List<CreditsCoupon> getTickets() {
        return tickets;
    }

    public void setTickets(List<CreditsCoupon> tickets) {
        this.tickets = tickets;
    }
}
