// Stand-in for ArcGIS Runtime's UniqueValue: one attribute value and the symbol drawn for it.
package com.esri.core.renderer;

import com.esri.core.symbol.Symbol;

public class UniqueValue {

    Symbol symbol;
    Object[] value;

    public void setSymbol(Symbol symbol) {
        this.symbol = symbol;
    }

    public void setValue(Object[] value) {
        this.value = value;
    }
}
