// Stand-in for ArcGIS Runtime 10.2's PopupLayoutInfo: how a pop-up's layout is made (the default here).
package com.esri.android.map.popup;

public class PopupLayoutInfo {
}
