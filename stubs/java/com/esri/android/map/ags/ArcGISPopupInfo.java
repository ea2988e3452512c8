// Stand-in for ArcGIS Runtime 10.2.3's ArcGISPopupInfo: pop-up info that also knows the layer's fields and
// feature types (by the type id field); made from a plain pop-up info it knows none.
package com.esri.android.map.ags;

import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;
import com.esri.core.map.popup.PopupFieldInfo;
import com.esri.core.map.popup.PopupInfo;

import java.util.LinkedHashMap;

public class ArcGISPopupInfo extends PopupInfo {

    private final Field[] fields = new Field[0];
    private final FeatureType[] types = new FeatureType[0];
    private String typeIdField;

    public ArcGISPopupInfo(PopupInfo popupInfo) {
        setDescription(popupInfo.getDescription());
        setFieldInfos(new LinkedHashMap<String, PopupFieldInfo>(popupInfo.getFieldInfos()));
    }

    public Field getField(String name) {
        for (Field field : fields) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    public FeatureType[] getTypes() {
        return types;
    }

    public FeatureType getType(String id) {
        for (FeatureType type : types) {
            if (type.getId().equals(id)) {
                return type;
            }
        }
        return null;
    }

    public String getTypeIdField() {
        return typeIdField;
    }
}
