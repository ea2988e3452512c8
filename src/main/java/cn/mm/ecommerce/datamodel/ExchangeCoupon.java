/*
 * The reply to a points exchange: its code, a message, the new ticket's uuid and the points
 * balance.
 */
package cn.mm.ecommerce.datamodel;

/**
 * Reply of a points exchange; a ticketUuid means it was made, amount is the points left.
 */
public class ExchangeCoupon {
    private int resultCode;
    private String message;
    /**
     * Null when nothing was exchanged.
     */
    private String ticketUuid;
    /**
     * Kept as a String, so it must be parsed before any arithmetic.
     */
    private String amount;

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

    public String getTicketUuid() {
        return ticketUuid;
    }

    public void setTicketUuid(String ticketUuid) {
        this.ticketUuid = ticketUuid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
