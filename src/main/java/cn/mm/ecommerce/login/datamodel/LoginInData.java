/*
 * Plain data holder for the user fields of a login or registration reply: seven text fields, each
 * with a getter and a setter, and no checks or conversion. Every field, strUserType included, is
 * kept as text, so any parsing into numbers or codes is left to whoever reads these values. A
 * field that was never set reads as null.
 */
package cn.mm.ecommerce.login.datamodel;

/**
 * The user as a login or registration reply describes it.
 */
public class LoginInData {
    private String userCode;
    private String mobilePhone;
    private String userAlias;
    private String imageId;
    /**
     * Held as a String like the rest; turning it into a numeric code is left to the reader.
     */
    private String strUserType;
    private String cardNumber;
    private String cardType;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getStrUserType() {
        return strUserType;
    }

    public void setStrUserType(String strUserType) {
        this.strUserType = strUserType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
