package cn.mm.ecommerce.datamodel;

/**
 * Freight of a commodity, from GET_STORE_FREIGHT.
 */
public class StoreFreightInfo {
    private float amount;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
