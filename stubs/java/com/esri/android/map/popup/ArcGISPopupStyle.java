// Stand-in for ArcGIS Runtime 10.2.3's ArcGISPopupStyle: the colours, fonts and separators of a pop-up's
// views, and the views registered as showing them.
package com.esri.android.map.popup;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ArcGISPopupStyle {

    public enum STYLE_ELEMENT {
        POPUP_BACKGROUND, POPUP_TITLE, FIELD_LABEL, FIELD_VALUE, SEPARATOR
    }

    public interface IPopupStylable {
        Set<STYLE_ELEMENT> getRegisteredStyle();

        void applyStyle(ArcGISPopupStyle style, STYLE_ELEMENT element);
    }

    private final List<IPopupStylable> stylables = new ArrayList<IPopupStylable>();
    /**
     * These colours and sizes are fixed, with no setters, while the runtime's pop-up style can be
     * changed.
     */
    private final int popupBackgroundColor = Color.WHITE;
    private final int fieldLabelColor = Color.DKGRAY;
    private final int fieldValueColor = Color.BLACK;
    private final int fieldSeparatorColor = Color.LTGRAY;
    private final float fieldLabelFontSize = 14f;
    private final boolean showFieldSeparator = true;
    private View customFieldSeparator;

    public void registerStylable(IPopupStylable stylable) {
        if (!stylables.contains(stylable)) {
            stylables.add(stylable);
        }
    }

    public void unregisterStylable(IPopupStylable stylable) {
        stylables.remove(stylable);
    }

    public int getPopupTitleColor() {
        return Color.BLACK;
    }

    public float getPopupTitleFontSize() {
        return 18f;
    }

    public Typeface getPopupTitleFontType() {
        return Typeface.DEFAULT;
    }

    public int getPopupTitleFontStyle() {
        return Typeface.BOLD;
    }

    public int getPopupBackgroundColor() {
        return popupBackgroundColor;
    }

    public int getFieldLabelColor() {
        return fieldLabelColor;
    }

    public float getFieldLabelFontSize() {
        return fieldLabelFontSize;
    }

    public Typeface getFieldLabelFontType() {
        return Typeface.DEFAULT;
    }

    public int getFieldLabelFontStyle() {
        return Typeface.BOLD;
    }

    public int getFieldValueColor() {
        return fieldValueColor;
    }

    public int getFieldSeparatorColor() {
        return fieldSeparatorColor;
    }

    public int getFieldSeparatorWidth() {
        return 1;
    }

    public boolean isShowFieldSeparator() {
        return showFieldSeparator;
    }

    public View getCustomFieldSeparator() {
        return customFieldSeparator;
    }
}
