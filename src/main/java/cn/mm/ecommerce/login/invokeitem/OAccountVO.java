/*
 * Plain data holder for a password reset request: user code, phone, validation code and new
 * password, each a String set through its setter and null until then. No checks are done here, so
 * any validation of these values is left to the caller.
 */
package cn.mm.ecommerce.login.invokeitem;

/**
 * Account fields of a password reset, sent as JSON.
 */
public class OAccountVO {
    private String userCode;
    private String mobilePhone;
    private String validationCode;
    private String newPassword;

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

    public String getValidationCode() {
        return validationCode;
    }

    public void setValidationCode(String validationCode) {
        this.validationCode = validationCode;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
