// Stand-in for ArcGIS Runtime 10.2.3's ArcGISPopupInfo: pop-up info that also knows the layer's fields, feature
// types (by the type id field), edit fields and renderer, once its layer's service info is set; made from a
// plain pop-up info it knows none.
package com.esri.android.map.ags;

import com.esri.core.ags.LayerServiceInfo;
import com.esri.core.map.EditFieldsInfo;
import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;
import com.esri.core.map.Graphic;
import com.esri.core.map.popup.PopupFieldInfo;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.renderer.Renderer;
import com.esri.core.symbol.Symbol;

import java.util.LinkedHashMap;

public class ArcGISPopupInfo extends PopupInfo {

    private Field[] fields = new Field[0];
    private FeatureType[] types = new FeatureType[0];
    private String typeIdField;
    private EditFieldsInfo editFieldsInfo;
    private Renderer renderer;

    public ArcGISPopupInfo(PopupInfo popupInfo) {
        setTitle(popupInfo.getTitle());
        setDescription(popupInfo.getDescription());
        setFieldInfos(new LinkedHashMap<String, PopupFieldInfo>(popupInfo.getFieldInfos()));
        setShowAttachments(popupInfo.isShowAttachments());
        setMinScale(popupInfo.getMinScale());
        setMaxScale(popupInfo.getMaxScale());
    }

    /** Takes the fields, types, edit fields and renderer of the layer. */
    public void setLayer(LayerServiceInfo layer) {
        fields = layer.getFields();
        types = layer.getSubTypes();
        typeIdField = layer.getTypeIdField();
        editFieldsInfo = layer.getEditFieldsInfo();
        renderer = layer.getDrawingInfo() == null ? null : layer.getDrawingInfo().getRenderer();
    }

    public Field getField(String name) {
        for (Field field : fields) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    public FeatureType[] getTypes() {
        return types;
    }

    public FeatureType getType(String id) {
        for (FeatureType type : types) {
            if (type.getId().equals(id)) {
                return type;
            }
        }
        return null;
    }

    public String getTypeIdField() {
        return typeIdField;
    }

    public EditFieldsInfo getEditFieldsInfo() {
        return editFieldsInfo;
    }

    /** The graphic's own symbol, else the one the layer's renderer gives it. */
    public Symbol createSymbolFromGraphic(Graphic graphic) {
        if (graphic.getSymbol() != null || renderer == null) {
            return graphic.getSymbol();
        }
        return renderer.getSymbol(graphic);
    }
}
