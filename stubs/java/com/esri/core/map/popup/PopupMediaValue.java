// Stand-in for ArcGIS Runtime 10.2.3's PopupMediaValue: the value behind a pop-up's image or chart.
package com.esri.core.map.popup;

public abstract class PopupMediaValue {

    public enum VALUE_TYPE {
        IMAGE, CHART
    }

    public abstract VALUE_TYPE getType();
}
