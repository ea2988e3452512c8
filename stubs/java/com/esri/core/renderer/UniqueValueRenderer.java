// Stand-in for ArcGIS Runtime's UniqueValueRenderer: a symbol per value of one attribute field, else the default.
package com.esri.core.renderer;

import com.esri.core.symbol.Symbol;

import java.util.ArrayList;
import java.util.List;

public class UniqueValueRenderer implements Renderer {

    private Symbol defaultSymbol;
    private String field1;
    private List<UniqueValue> uniqueValueInfos = new ArrayList<UniqueValue>();

    public void setDefaultSymbol(Symbol symbol) {
        this.defaultSymbol = symbol;
    }

    public void setField1(String field) {
        this.field1 = field;
    }

    public void setUniqueValueInfos(List<UniqueValue> infos) {
        this.uniqueValueInfos = infos;
    }
}
