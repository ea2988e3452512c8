// Stand-in for ArcGIS Runtime 10.2's ArcGISAttributeView: the pop-up's visible fields, each as a label and
// the feature's value.
package com.esri.android.map.popup;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.core.map.popup.PopupFieldInfo;

public class ArcGISAttributeView extends LinearLayout {

    public ArcGISAttributeView(Context context, Popup popup) {
        super(context);
        setOrientation(VERTICAL);
        if (popup.mPopupInfo == null || popup.mFeature == null) {
            return;
        }
        for (PopupFieldInfo info : popup.mPopupInfo.getFieldInfos().values()) {
            if (info.isVisible()) {
                TextView row = new TextView(context);
                // Raw values are shown as text; codes are not turned into domain names as the
                // runtime's view does.
                Object value = popup.mFeature.getAttributeValue(info.getFieldName());
                row.setText((info.getLabel() != null ? info.getLabel() : info.getFieldName()) + ": " + (value == null ? "" : value));
                addView(row);
            }
        }
    }
}
