package cn.mm.ecommerce.login.datamodel;

import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

/**
 * Account fields of a registration. The push client id is not set by the form: getCid reads the
 * one the push service saved under pref "cid".
 */
public class RegisterItem {
    private String mobilePhone;
    private String userPwd;
    private String validationCode;
    private String authorizedCode;
    private String userId;

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getValidationCode() {
        return validationCode;
    }

    public void setValidationCode(String validationCode) {
        this.validationCode = validationCode;
    }

    public String getAuthorizedCode() {
        return authorizedCode;
    }

    public void setAuthorizedCode(String authorizedCode) {
        this.authorizedCode = authorizedCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCid() {
        return Prefs.with(Global.getContext()).read("cid", "");
    }
}
