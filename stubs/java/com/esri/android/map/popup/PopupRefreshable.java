// Stand-in for ArcGIS Runtime 10.2's PopupRefreshable: a pop-up view that can be redrawn from its pop-up.
package com.esri.android.map.popup;

public interface PopupRefreshable {

    void refresh();
}
