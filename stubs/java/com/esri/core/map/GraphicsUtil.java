// Stand-in for ArcGIS Runtime 10.2's GraphicsUtil: colour conversion to and from the native ABGR order, and
// a text value converted by its field's type.
package com.esri.core.map;

import android.graphics.Color;

public class GraphicsUtil {

    public static int abgrToColor(int abgr) {
        return Color.argb(abgr >>> 24, abgr & 0xff, (abgr >> 8) & 0xff, (abgr >> 16) & 0xff);
    }

    public static int colorToAbgr(int color) {
        return Color.alpha(color) << 24 | Color.blue(color) << 16 | Color.green(color) << 8 | Color.red(color);
    }

    /**
     * The value as its field's type: small integer, integer and object id as Integer, single and double as
     * Double, date as Long, others as text. Without the field a number becomes a Double; blank is null.
     * A value that does not fit its field's type throws NumberFormatException.
     */
    public static Object convertStringFieldValue(String value, String fieldName, Field[] fields) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String text = value.trim();
        Field field = null;
        for (int i = 0; fields != null && i < fields.length; i++) {
            if (fields[i].getName().equals(fieldName)) {
                field = fields[i];
            }
        }
        if (field == null) {
            try {
                return Double.valueOf(text);
            } catch (NumberFormatException e) {
                return value;
            }
        }
        switch (field.getFieldType()) {
            case 10:
            case 20:
            case 70:
                return Integer.valueOf(text);
            case 30:
            case 40:
                return Double.valueOf(text);
            case 50:
                return Long.valueOf(text);
            default:
                return value;
        }
    }
}
