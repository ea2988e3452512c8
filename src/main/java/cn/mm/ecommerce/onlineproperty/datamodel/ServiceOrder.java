/*
 * Carries one service order between the form, the server reply and the success screen, and crosses
 * activities as a Parcelable. writeToParcel writes id, serviceType, the five contact and content
 * fields, then carNo. The protected Parcel constructor, reached through CREATOR, reads them back
 * in that exact order with the matching int or String call. A form sets only the fields it uses,
 * and the rest travel as null.
 */
package cn.mm.ecommerce.onlineproperty.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An online property service order (maintenance, gardening, complaint, parking application).
 */
public class ServiceOrder implements Parcelable {
    /**
     * Filled in after the server reply, not by the form. It stays null until then.
     */
    private String id;
    /**
     * The code of a check box on the order form. Its name comes from the matching *ServiceType
     * class, and 0 means unset.
     */
    private int serviceType;
    private String companyName;
    private String companyAddr;
    private String contact;
    private String contactTel;
    private String content;
    /**
     * Not set by the water form, so in those orders it is null and stays null through the parcel.
     */
    private String carNo;

    public ServiceOrder() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyAddr() {
        return companyAddr;
    }

    public void setCompanyAddr(String companyAddr) {
        this.companyAddr = companyAddr;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    @Override
    public int describeContents() {
        // Zero, as the parcel holds only Strings and one int and no file descriptors.
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field by field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // Written with writeInt, not writeString, so the constructor must read this slot with
        // readInt or every later field is misread.
        dest.writeInt(this.serviceType);
        dest.writeString(this.companyName);
        dest.writeString(this.companyAddr);
        dest.writeString(this.contact);
        dest.writeString(this.contactTel);
        dest.writeString(this.content);
        dest.writeString(this.carNo);
    }

    /**
     * Mirrors writeToParcel read for read: one readString, one readInt, then six readString calls.
     */
    protected ServiceOrder(Parcel in) {
        this.id = in.readString();
        this.serviceType = in.readInt();
        this.companyName = in.readString();
        this.companyAddr = in.readString();
        this.contact = in.readString();
        this.contactTel = in.readString();
        this.content = in.readString();
        this.carNo = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild a ServiceOrder, for
     * example from the intent extra the success screen reads.
     */
    public static final Parcelable.Creator<ServiceOrder> CREATOR = new Parcelable.Creator<ServiceOrder>() {
        @Override
        public ServiceOrder createFromParcel(Parcel source) {
            return new ServiceOrder(source);
        }

        @Override
        public ServiceOrder[] newArray(int size) {
            return new ServiceOrder[size];
        }
    };
}
