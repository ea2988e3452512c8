// Stand-in for ArcGIS Runtime 10.2's EditFieldsInfo: the fields a layer tracks edits in ("editFieldsInfo").
package com.esri.core.map;

import org.codehaus.jackson.JsonNode;

public class EditFieldsInfo {

    private final String creationDateField;
    private final String creatorField;
    private final String editDateField;
    private final String editorField;

    public EditFieldsInfo(JsonNode node) {
        creationDateField = node.path("creationDateField").getTextValue();
        creatorField = node.path("creatorField").getTextValue();
        editDateField = node.path("editDateField").getTextValue();
        editorField = node.path("editorField").getTextValue();
    }

    public String getCreationDateField() {
        return creationDateField;
    }

    public String getCreatorField() {
        return creatorField;
    }

    public String getEditDateField() {
        return editDateField;
    }

    public String getEditorField() {
        return editorField;
    }
}
