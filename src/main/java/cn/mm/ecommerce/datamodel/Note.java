package cn.mm.ecommerce.datamodel;

/**
 * The buyer's note to one store, sent with CREATE_ORDER.
 */
public class Note {
    private int storeId;
    private String message;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
