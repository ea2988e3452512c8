// Stand-in for ArcGIS Runtime 10.2.3's PopupInfo: what a pop-up shows: its description and the field infos by field name.
package com.esri.core.map.popup;

import java.util.LinkedHashMap;
import java.util.Map;

public class PopupInfo {

    private String description;
    private Map<String, PopupFieldInfo> fieldInfos = new LinkedHashMap<String, PopupFieldInfo>();

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, PopupFieldInfo> getFieldInfos() {
        return fieldInfos;
    }

    public void setFieldInfos(LinkedHashMap<String, PopupFieldInfo> fieldInfos) {
        this.fieldInfos = fieldInfos;
    }

    public PopupFieldInfo getFieldInfo(String fieldName) {
        return fieldInfos.get(fieldName);
    }
}
