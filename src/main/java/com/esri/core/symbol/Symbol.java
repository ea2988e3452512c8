package com.esri.core.symbol;

import java.io.Serializable;

/**
 * Symbol is a visual representation of Graphic.
 * 
 */
public abstract interface Symbol extends Serializable {

	/**
	 * Converts a Symbol object to its JSON representation.
	 * 
	 * @return A String of Symbol object in JSON format.
	 * @throws Exception
	 */
	public abstract String toJson() throws Exception;

	/**
	 * Returns a new symbol of the same type, built from this one's current settings.
	 */
	public abstract Symbol copy() throws Exception;

}
