// Stand-in for ArcGIS Runtime 10.2's ArcGISMediaView: the pop-up's charts and images, which the runtime
// draws natively; empty here.
package com.esri.android.map.popup;

import android.content.Context;
import android.widget.LinearLayout;

public class ArcGISMediaView extends LinearLayout {

    public ArcGISMediaView(Context context, Popup popup) {
        super(context);
    }
}
