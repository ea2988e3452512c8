/*
 * Maps the alignment keywords "map" and "screen" to enum constants and back; fromString returns
 * null for null, empty or unknown text.
 */
package com.esri.core.symbol;

public enum SymbolAlignment {
    MAP("map"), SCREEN("screen");

    private String value;

    SymbolAlignment(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    public static SymbolAlignment fromString(String s) {
    	if(s == null || s.isEmpty())
    		return null;

    	for (SymbolAlignment t : SymbolAlignment.values()) {
            if (t.value.equals(s))
                return t;
        }
        return null;
    }
}
