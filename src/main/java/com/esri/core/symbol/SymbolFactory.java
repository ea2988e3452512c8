package com.esri.core.symbol;

import org.codehaus.jackson.JsonParser;

/**
 * A factory to produce Symbol objects from a JSON string.
 * 
 */
public interface SymbolFactory {

	/**
	 * Implementations build a Symbol from the JSON read through the parser.
	 */
	public Symbol getSymbol(JsonParser jp);
}
