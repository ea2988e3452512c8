package com.esri.core.symbol;

import java.util.Locale;

/**
 * Defines font styles for TextSymbol.
 */
public enum FontStyle
{
	/**
	 * Instructs TextSymbol to use italic style.
	 */
	ITALIC,
	/**
	 * Instructs TextSymbol to use normal (default) style.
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
	 public static FontStyle fromString(String name)
	 {
		 if (name == null)
		 {
			 return null;
		 }
		 else
		 {
			 for (FontStyle value : FontStyle.values( ))
			 {
				 // Compares with the lowercase form ignoring case: "Italic" gives ITALIC; unknown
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
		// Locale.ENGLISH ensures ITALIC becomes "italic" even where the default locale lowercases
		// 'I' differently.
		return name().toLowerCase(Locale.ENGLISH);
	}	
}
