/*
 * Holds one search category (a title, an image resource id and a group id) and passes it between
 * Android components as a Parcel.
 */
package cn.mm.hkairport.map.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchCategoryEntity  implements Parcelable{

    private String title;//标题
    private int ic_ID;//图片资源Id
    private String categoryId;//分组ID

    public String getCategoryId() {
        return categoryId;
    }
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public int getIc_ID() {
        return ic_ID;
    }

    public void setIc_ID(int ic_ID) {
        this.ic_ID = ic_ID;
    }


    /**
     * Fields are written as title, ic_ID, categoryId, and the Parcel constructor must read them in
     * the same order or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(ic_ID);
        dest.writeString(categoryId);
    }

    public SearchCategoryEntity() {

    }

    protected SearchCategoryEntity(Parcel in) {
        title = in.readString();
        ic_ID = in.readInt();
        categoryId = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an entity from a Parcel, and newArray to size
     * arrays when unparceling many entities.
     */
    public static final Creator<SearchCategoryEntity> CREATOR = new Creator<SearchCategoryEntity>() {
        @Override
        public SearchCategoryEntity createFromParcel(Parcel in) {
            return new SearchCategoryEntity(in);
        }

        @Override
        public SearchCategoryEntity[] newArray(int size) {
            return new SearchCategoryEntity[size];
        }
    };


    /**
     * 0 means no special contents, since the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
