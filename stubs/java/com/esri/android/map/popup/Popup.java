// Stand-in for ArcGIS Runtime 10.2.3's Popup: the feature a pop-up shows, its pop-up info and feature type,
// the layout it is shown in (a and b are the runtime's names for the info and the feature) and what the
// layer lets it do.
package com.esri.android.map.popup;

import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISPopupInfo;
import com.esri.core.io.UserCredentials;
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
    private boolean editable;
    private boolean deletable;
    private boolean allowGeometryUpdate;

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

    /** A pop-up of a layer's feature on the map, laid out in the default layout. */
    public Popup(MapView mapView, ArcGISPopupInfo popupInfo, Feature feature, PopupLayoutInfo layoutInfo, boolean showEditSummary,
            UserCredentials credentials) {
        this(popupInfo, feature, new ArcGISLayout(mapView.getContext()));
        ((ArcGISLayout) layout).initViews(this);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void setAllowGeometryUpdate(boolean allowGeometryUpdate) {
        this.allowGeometryUpdate = allowGeometryUpdate;
    }

    public PopupLayout getLayout() {
        return layout;
    }
}
