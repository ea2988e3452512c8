package cn.mm.hkairport.map.common;

import android.graphics.drawable.Drawable;

/**
 * One facility item of the map's menus: its icons, name, POI type and whether it is chosen.
 */
public class ActionMenuItem {

    private Drawable drawable;
    private Drawable selectedDrawable;
    private String name;
    private int poiType;
    private boolean choice;

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setSelectedDrawable(Drawable selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoiType(int poiType) {
        this.poiType = poiType;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }
}
