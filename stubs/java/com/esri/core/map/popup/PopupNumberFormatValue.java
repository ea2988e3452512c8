// Stand-in for ArcGIS Runtime 10.2.3's PopupNumberFormatValue: shows a number with so many decimal places,
// with or without digit grouping.
package com.esri.core.map.popup;

import java.text.NumberFormat;

public class PopupNumberFormatValue extends PopupFormatValue {

    NumberFormat format = NumberFormat.getInstance();

    public int getPlaces() {
        return format.getMaximumFractionDigits();
    }

    public void setPlaces(int places) {
        format.setMinimumFractionDigits(places);
        format.setMaximumFractionDigits(places);
    }

    public boolean getDigitSeparator() {
        return format.isGroupingUsed();
    }

    public void setDigitSeparator(boolean digitSeparator) {
        format.setGroupingUsed(digitSeparator);
    }

    @Override
    public String formattedValue(Object value) {
        return value instanceof Number ? format.format(value) : value == null ? null : String.valueOf(value);
    }
}
