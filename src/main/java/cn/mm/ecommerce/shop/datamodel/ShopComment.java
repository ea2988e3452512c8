/*
 * Holds one comment on a shop (its ids, author code, alias and image, text, an images string and a
 * creation date) and lets Android pass it between components as a Parcelable. writeToParcel
 * flattens the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. The two methods must therefore change together.
 */
package cn.mm.ecommerce.shop.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ShopComment implements Parcelable {
    private int id;
    private int shopId;
    private String userCode;
    private String content;
    private String images;
    private String userAlias;
    private String userImage;
    private Date createDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public ShopComment() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special-content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order that the Parcel constructor reads them; reordering
        // either side shifts every later value.
        dest.writeInt(this.id);
        dest.writeInt(this.shopId);
        dest.writeString(this.userCode);
        dest.writeString(this.content);
        dest.writeString(this.images);
        dest.writeString(this.userAlias);
        dest.writeString(this.userImage);
        // A Date has no parcel type of its own, so it travels as epoch milliseconds, with -1
        // marking a null date. For example, a null createDate writes -1 and reads back as null.
        dest.writeLong(this.createDate != null ? this.createDate.getTime() : -1);
    }

    /**
     * Reads each value in write order: two ints, five strings, then one long.
     */
    protected ShopComment(Parcel in) {
        this.id = in.readInt();
        this.shopId = in.readInt();
        this.userCode = in.readString();
        this.content = in.readString();
        this.images = in.readString();
        this.userAlias = in.readString();
        this.userImage = in.readString();
        long tmpCreateDate = in.readLong();
        this.createDate = tmpCreateDate == -1 ? null : new Date(tmpCreateDate);
    }

    /**
     * Android looks up the static CREATOR field by name to rebuild instances; newArray supplies
     * typed arrays for parceled lists.
     */
    public static final Parcelable.Creator<ShopComment> CREATOR = new Parcelable.Creator<ShopComment>() {
        public ShopComment createFromParcel(Parcel source) {
            return new ShopComment(source);
        }

        public ShopComment[] newArray(int size) {
            return new ShopComment[size];
        }
    };
}
