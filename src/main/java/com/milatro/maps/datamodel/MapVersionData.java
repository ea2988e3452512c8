package com.milatro.maps.datamodel;

import java.util.ArrayList;

/**
 * The GetCurrentMapVersion answer: the building's map versions, newest first.
 */
public class MapVersionData {

    private ArrayList<MapVersionInfo> data;

    public ArrayList<MapVersionInfo> getData() {
        return data;
    }

    public void setData(ArrayList<MapVersionInfo> data) {
        this.data = data;
    }
}
