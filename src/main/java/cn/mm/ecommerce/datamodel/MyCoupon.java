/*
 * Holds one coupon's number, name, amount, end time and logo path as independent properties with
 * no logic. Each field is null or 0 until set.
 */
package cn.mm.ecommerce.datamodel;

/**
 * A coupon the user holds.
 */
public class MyCoupon {
    private String ticketNo;
    private String ticketName;
    /**
     * A float amount with no range check, so zero or negative values are stored as given.
     */
    private float ticketMoney;
    /**
     * The end time stays as text: nothing here parses or checks it, so comparing it with a date
     * means parsing it first.
     */
    private String ticketEndTime;
    private String logoPath;

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public float getTicketMoney() {
        return ticketMoney;
    }

    public void setTicketMoney(float ticketMoney) {
        this.ticketMoney = ticketMoney;
    }

    public String getTicketEndTime() {
        return ticketEndTime;
    }

    public void setTicketEndTime(String ticketEndTime) {
        this.ticketEndTime = ticketEndTime;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }
}
