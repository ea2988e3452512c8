// Stand-in for ArcGIS Runtime 10.2.3's Field: a layer field's name, Esri type code, alias, editability and domain.
package com.esri.core.map;

public class Field {

    private final String name;
    private final int fieldType;
    private final String alias;
    private final boolean editable;
    private final Domain domain;

    public Field(String name, int fieldType, String alias, boolean editable, Domain domain) {
        this.name = name;
        this.fieldType = fieldType;
        this.alias = alias;
        this.editable = editable;
        this.domain = domain;
    }

    public String getName() {
        return name;
    }

    public int getFieldType() {
        return fieldType;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isEditable() {
        return editable;
    }

    public Domain getDomain() {
        return domain;
    }
}
