// Stand-in for ArcGIS Runtime 10.2.3's PopupLayout: the views a pop-up is laid out in, and its style.
package com.esri.android.map.popup;

import android.view.View;
import android.view.ViewGroup;

public interface PopupLayout {

    View getTitleView();

    View getAttributesView();

    View getMediaView();

    View getAttachmentsView();

    void setTitleView(View view);

    void setAttributesView(View view);

    void setMediaView(View view);

    void setAttachmentsView(View view);

    ArcGISPopupStyle getStyle();

    ViewGroup getLayout();
}
