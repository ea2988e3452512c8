package com.esri.core.symbol;

import java.util.Locale;

/**
 * Defines font weights for TextSymbol.
 */
public enum FontWeight
{
	/**
	 * Instructs TextSymbol to use bold weight.
	 */
	BOLD,
	/**
	 * Instructs TextSymbol to use normal (default) weight.
	 */
	NORMAL;
	
	 /**
     * Returns the enum constant whose string form matches the specified name,
     * ignoring case.
     * 
     * @param name
     *            the string form of the enum constant to be returned.
     * @return the matching enum constant, or {@code null} if none matches.
     */
	 public static FontWeight fromString(String name)
	 {
		 if (name == null)
		 {
			 return null;
		 }
		 else
		 {
			 for (FontWeight value : FontWeight.values( ))
			 {
				 // Compares with the lowercase form ignoring case: "BOLD" gives BOLD; unknown
				 // names give null.
				 if (name.equalsIgnoreCase(value.toString( )))
				 {
					 return value;
				 }
			 }			 
		 }
		 
		 return null;
	 }

	 /**
     * Returns a string of this enum constant in lowercase.
     * 
     * @return a string of this enum constant in lowercase.
     */
	@Override
	public String toString()
	{
		// Locale.ENGLISH keeps the lowercase form independent of the device's default locale.
		return name().toLowerCase(Locale.ENGLISH);
	}	
	
}
