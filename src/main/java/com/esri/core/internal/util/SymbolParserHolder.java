package com.esri.core.internal.util;

import com.esri.core.symbol.Symbol;
import com.esri.core.symbol.SymbolFactory;

import org.codehaus.jackson.JsonParser;

/**
 * Holds the SymbolFactory used to parse symbols from JSON.
 *
 */
public final class SymbolParserHolder {

	/**
	 * One factory for the whole process; setFactory replaces it for every caller.
	 */
	private static SymbolFactory symbolFactory;

	/**
	 * Sets the factory used to parse symbols.
	 * @param factory
	 */
	public static void setFactory(SymbolFactory factory) {
		symbolFactory = factory;
	}

	/**
	 * Parses a symbol with the current factory.
	 * @param parser
	 * @return the symbol, or null if no factory is set
	 */
	public static Symbol parseSymbol(JsonParser parser) {
		// Callers must handle null until a factory is installed.
		return symbolFactory == null ? null : symbolFactory.getSymbol(parser);
	}
}
