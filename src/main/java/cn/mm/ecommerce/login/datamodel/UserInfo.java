/*
 * Carries the user's profile as sixteen text fields and lets it pass between Android components as
 * a Parcelable. writeToParcel writes the fields in declaration order, and the protected Parcel
 * constructor reads them back in that same order; it is reached through CREATOR. Adding, removing
 * or reordering a field means changing both lists the same way, or every later field is read into
 * the wrong slot. The public no-argument constructor builds an empty profile whose fields stay
 * null until set.
 */
package cn.mm.ecommerce.login.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's profile. gender holds a Gender code as text; birthday and the dates are epoch
 * milliseconds as text.
 */
public class UserInfo implements Parcelable {
    private String userCode;
    private String userAlias;
    private String mobilePhone;
    private String imageId;
    private String gender;
    private String birthday;
    private String email;
    private String hobby;
    private String realName;
    private String sign;
    private String createDate;
    private String updateDate;
    private String cardNumber;
    private String cardType;
    private String organizationId;
    private String backGround;

    /**
     * Leaves every field null; the setters fill it in one field at a time.
     */
    public UserInfo() {
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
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

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getBackGround() {
        return backGround;
    }

    public void setBackGround(String backGround) {
        this.backGround = backGround;
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no special objects such as file descriptors, which
        // is true because only Strings are written.
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field by field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null and readString gives null back, so unset fields survive
        // the trip as null rather than as empty text.
        dest.writeString(this.userCode);
        dest.writeString(this.userAlias);
        dest.writeString(this.mobilePhone);
        dest.writeString(this.imageId);
        dest.writeString(this.gender);
        dest.writeString(this.birthday);
        dest.writeString(this.email);
        dest.writeString(this.hobby);
        dest.writeString(this.realName);
        dest.writeString(this.sign);
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeString(this.cardNumber);
        dest.writeString(this.cardType);
        dest.writeString(this.organizationId);
        dest.writeString(this.backGround);
    }

    /**
     * Mirrors writeToParcel read for read: sixteen readString calls in the same field order, so
     * field k of the parcel lands in field k here.
     */
    protected UserInfo(Parcel in) {
        this.userCode = in.readString();
        this.userAlias = in.readString();
        this.mobilePhone = in.readString();
        this.imageId = in.readString();
        this.gender = in.readString();
        this.birthday = in.readString();
        this.email = in.readString();
        this.hobby = in.readString();
        this.realName = in.readString();
        this.sign = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.cardNumber = in.readString();
        this.cardType = in.readString();
        this.organizationId = in.readString();
        this.backGround = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild a UserInfo from a
     * parcel, so it must keep that name.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            // The array comes back with every slot null; the framework fills it through
            // createFromParcel.
            return new UserInfo[size];
        }
    };
}
