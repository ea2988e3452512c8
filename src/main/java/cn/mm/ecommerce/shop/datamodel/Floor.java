/*
 * Plain mutable bean for one mall floor, holding an id, a display name and a type as strings;
 * every field starts null and changes only through its setter.
 */
package cn.mm.ecommerce.shop.datamodel;

/**
 * A floor of the mall.
 */
public class Floor {
    private String floorId;
    private String floorName;
    private String floorType;

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getFloorType() {
        return floorType;
    }

    public void setFloorType(String floorType) {
        this.floorType = floorType;
    }
}
