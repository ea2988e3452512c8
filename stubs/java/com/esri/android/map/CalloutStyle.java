// Stand-in for ArcGIS Runtime 10.2's CalloutStyle: how a Callout looks, by default or from the attributes of
// a calloutViewStyle XML element (titleTextColor, titleTextSize, titleTextStyle, titleTextTypeFace,
// backgroundColor, backgroundAlpha, frameColor, cornerCurve, anchor, maxWidth, maxHeight).
package com.esri.android.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class CalloutStyle {

    private int titleTextColor = Color.BLACK;
    private float titleTextSize = 10;
    private int titleTextStyle = Typeface.NORMAL;
    private Typeface titleTextTypeFace = Typeface.DEFAULT;
    private int backgroundColor = Color.WHITE;
    private int backgroundAlpha = 255;
    private int frameColor = Color.DKGRAY;
    private int cornerCurve = 10;
    private int anchor = Callout.ANCHOR_POSITION_LOWER_MIDDLE;
    // where the pointer is now: the anchor, or for a floating callout the side it was flipped to
    private int anchorPosition = Callout.ANCHOR_POSITION_LOWER_MIDDLE;
    private int maxWidth = 400;
    private int maxHeight = 300;

    public CalloutStyle() {
    }

    public CalloutStyle(Context context, AttributeSet attrs) {
        titleTextColor = color(attrs, "titleTextColor", titleTextColor);
        titleTextSize = attrs.getAttributeFloatValue(null, "titleTextSize", titleTextSize);
        titleTextStyle = attrs.getAttributeIntValue(null, "titleTextStyle", titleTextStyle);
        titleTextTypeFace = new Typeface[] {Typeface.DEFAULT, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE}[
                Math.max(0, Math.min(3, attrs.getAttributeIntValue(null, "titleTextTypeFace", 0)))];
        backgroundColor = color(attrs, "backgroundColor", backgroundColor);
        backgroundAlpha = attrs.getAttributeIntValue(null, "backgroundAlpha", backgroundAlpha);
        frameColor = color(attrs, "frameColor", frameColor);
        cornerCurve = attrs.getAttributeIntValue(null, "cornerCurve", cornerCurve);
        anchor = attrs.getAttributeIntValue(null, "anchor", anchor);
        anchorPosition = anchor == Callout.ANCHOR_POSITION_FLOATING ? Callout.ANCHOR_POSITION_LOWER_MIDDLE : anchor;
        maxWidth = attrs.getAttributeIntValue(null, "maxWidth", maxWidth);
        maxHeight = attrs.getAttributeIntValue(null, "maxHeight", maxHeight);
    }

    private static int color(AttributeSet attrs, String name, int defaultColor) {
        String value = attrs.getAttributeValue(null, name);
        return value == null ? defaultColor : Color.parseColor(value);
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    public int getTitleTextStyle() {
        return titleTextStyle;
    }

    public Typeface getTitleTextTypeFace() {
        return titleTextTypeFace;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public int getFrameColor() {
        return frameColor;
    }

    public int getCornerCurve() {
        return cornerCurve;
    }

    public int getAnchor() {
        return anchor;
    }

    public int getAnchorPosition() {
        return anchorPosition;
    }

    public void setAnchorPosition(int position) {
        anchorPosition = position;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
