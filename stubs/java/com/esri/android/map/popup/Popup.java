// Stand-in for ArcGIS Runtime 10.2.3's Popup: the feature a pop-up shows, its pop-up info and feature type,
// and the layout it is shown in (a and b are the runtime's names for the info and the feature).
package com.esri.android.map.popup;

import com.esri.android.map.ags.ArcGISPopupInfo;
import com.esri.core.map.Feature;
import com.esri.core.map.FeatureType;
import com.esri.core.map.popup.PopupInfo;

public class Popup {

    public PopupInfo a;
    public Feature b;
    public PopupInfo mPopupInfo;
    public Feature mFeature;
    public FeatureType mFeatureType;
    private final PopupLayout layout;

    public Popup(PopupInfo popupInfo, Feature feature, PopupLayout layout) {
        this.a = this.mPopupInfo = popupInfo;
        this.b = this.mFeature = feature;
        this.layout = layout;
        if (popupInfo instanceof ArcGISPopupInfo && feature != null) {
            ArcGISPopupInfo info = (ArcGISPopupInfo) popupInfo;
            Object typeId = info.getTypeIdField() == null ? null : feature.getAttributeValue(info.getTypeIdField());
            mFeatureType = typeId == null ? null : info.getType(String.valueOf(typeId));
        }
    }

    public PopupLayout getLayout() {
        return layout;
    }
}
