/*
 * A delivery address that can be passed with Java serialization. Province, city and region each
 * hold a value string paired with a name string. The contact name and mobile are stored as
 * strings, and isDefault is an int flag. Nothing here checks that a value matches its name.
 */
package cn.mm.ecommerce.datamodel;

import java.io.Serializable;

/**
 * A delivery address; isDefault 1 marks the default one.
 */
public class AddressInfo implements Serializable {
    /**
     * A fixed id keeps copies serialized by this class readable after compatible changes; changing
     * the number makes older copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * An int, so an address with no id set reads as 0.
     */
    private int id;
    private String province;
    private String provinceName;
    private String city;
    private String cityName;
    private String region;
    private String regionName;
    private String street;
    private String name;
    private String mobile;
    /**
     * Only the value 1 marks the default address; the int is stored as given and no other value is
     * rejected.
     */
    private int isDefault;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
