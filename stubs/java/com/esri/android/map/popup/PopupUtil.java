// Stand-in for ArcGIS Runtime 10.2.3's PopupUtil: dp to pixels on the shown screen.
package com.esri.android.map.popup;

import android.content.Context;

final class PopupUtil {

    private PopupUtil() {
    }

    static int convertDpInPixels(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
