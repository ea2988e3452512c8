/*
 * The region dictionary together with a version string, so a stored copy can be compared with a
 * newer one.
 */
package cn.mm.ecommerce.datamodel;

import java.util.List;

/**
 * The province / city / district dictionary and its version.
 */
public class DictProvince {
    private String version;
    /**
     * A flat list of district rows; it is null until set.
     */
    private List<DictProvinceInfo> dictProvinces;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<DictProvinceInfo> getDictProvinces() {
        return dictProvinces;
    }

    public void setDictProvinces(List<DictProvinceInfo> dictProvinces) {
        this.dictProvinces = dictProvinces;
    }
}
