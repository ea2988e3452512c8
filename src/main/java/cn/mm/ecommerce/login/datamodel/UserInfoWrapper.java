package cn.mm.ecommerce.login.datamodel;

/**
 * One row of the profile list: t is a header String, a CommunityInfo or a CompanyInfo, and type
 * is the row kind (ProfileAdapter's ITEM_TYPE_*).
 */
public class UserInfoWrapper<T> {
    private T t;
    private int type;

    public UserInfoWrapper(T t) {
        this.t = t;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
