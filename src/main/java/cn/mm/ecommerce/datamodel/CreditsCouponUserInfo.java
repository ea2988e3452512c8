/*
 * The details a user submits to exchange points for a coupon: account number, phone, the ticket
 * number, and the recipient's name and address. All fields are stored as set, with no checks.
 */
package cn.mm.ecommerce.datamodel;

/**
 * Who exchanges a coupon for points, and where the goods go.
 */
public class CreditsCouponUserInfo {
    private String number;
    private String phoneNumber;
    /**
     * ticketNo is an int while the other fields are strings, so it reads 0 when unset.
     */
    private int ticketNo;
    private String name;
    private String address;
    /**
     * The field name is used as it stands; its getter and setter names follow it, so renaming one
     * means renaming all three.
     */
    private String phonenumberaddress;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(int ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhonenumberaddress() {
        return phonenumberaddress;
    }

    public void setPhonenumberaddress(String phonenumberaddress) {
        this.phonenumberaddress = phonenumberaddress;
    }
}
