// Stand-in for ArcGIS Runtime 10.2's EditInfo: who last created or edited a feature, and when.
package com.esri.core.map;

public class EditInfo {

    public enum ACTION_TYPE {
        CREATION, EDIT
    }

    private final String user;
    private final long date;
    private final ACTION_TYPE actionType;

    public EditInfo(String user, long date, ACTION_TYPE actionType) {
        this.user = user;
        this.date = date;
        this.actionType = actionType;
    }
}
