// Stand-in for the Milatro map SDK's NPPictureMarkerSymbol: a picture marker whose size can be set.
package cn.milatro.mapsdk.entity;

import android.graphics.drawable.Drawable;

import com.esri.core.symbol.PictureMarkerSymbol;

public class NPPictureMarkerSymbol extends PictureMarkerSymbol {

    public NPPictureMarkerSymbol(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
    }
}
