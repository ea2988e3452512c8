// Stand-in for ArcGIS Runtime 10.2's ArcGISAttachmentsView: the feature's attachments, which the runtime
// fetches from its feature service; none are fetched here, so it stays empty.
package com.esri.android.map.popup;

import android.content.Context;
import android.widget.LinearLayout;

public class ArcGISAttachmentsView extends LinearLayout {

    public ArcGISAttachmentsView(Context context, Popup popup) {
        super(context);
    }
}
