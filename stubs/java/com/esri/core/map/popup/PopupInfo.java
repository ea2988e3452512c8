// Stand-in for ArcGIS Runtime 10.2.3's PopupInfo: what a pop-up shows: its title, description, the field infos by
// field name, whether attachments show, and the scales it shows at.
package com.esri.core.map.popup;

import java.util.LinkedHashMap;
import java.util.Map;

public class PopupInfo {

    private String title;
    private String description;
    private boolean showAttachments;
    private double minScale;
    private double maxScale;
    private Map<String, PopupFieldInfo> fieldInfos = new LinkedHashMap<String, PopupFieldInfo>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowAttachments() {
        return showAttachments;
    }

    public void setShowAttachments(boolean showAttachments) {
        this.showAttachments = showAttachments;
    }

    public double getMinScale() {
        return minScale;
    }

    public void setMinScale(double minScale) {
        this.minScale = minScale;
    }

    public double getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(double maxScale) {
        this.maxScale = maxScale;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, PopupFieldInfo> getFieldInfos() {
        return fieldInfos;
    }

    public void setFieldInfos(LinkedHashMap<String, PopupFieldInfo> fieldInfos) {
        this.fieldInfos = fieldInfos;
    }

    public PopupFieldInfo getFieldInfo(String fieldName) {
        return fieldInfos.get(fieldName);
    }
}
