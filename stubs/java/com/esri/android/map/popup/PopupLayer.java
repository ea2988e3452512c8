// Stand-in for ArcGIS Runtime 10.2's PopupLayer: a layer that says what a pop-up may do with its features.
package com.esri.android.map.popup;

import com.esri.core.map.Feature;

public interface PopupLayer {

    boolean isPopupEditable(Feature feature);

    boolean isPopupDeletable(Feature feature);

    boolean isPopupAllowGeometryUpdate(Feature feature);
}
