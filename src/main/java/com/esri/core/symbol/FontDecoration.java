package com.esri.core.symbol;

import java.util.Locale;

/**
 * Defines font decoration styles for TextSymbol.
 */
public enum FontDecoration
{
	/**
	 * Instructs TextSymbol to use line-through style.
	 */
	LINE_THROUGH("line-through"),
	/**
	 * Instructs TextSymbol to use underline style.
	 */
	UNDERLINE,
	/**
	 * Instructs TextSymbol to render as ordinary text without decoration.
	 */
	NONE;
	
	/**
	 * Set only for LINE_THROUGH, whose lowercased constant name would be "line_through" rather
	 * than the hyphenated form.
	 */
	private String displayName = null;
	
	private FontDecoration()
	{	
	}
	
	private FontDecoration(String name)
	{
		displayName = name;
	}
	
	/**
     * Returns the enum constant whose string form matches the specified name,
     * ignoring case.
     * 
     * @param name
     *            the string form of the enum constant to be returned.
     * @return the matching enum constant, or {@code null} if none matches.
     */
	 public static FontDecoration fromString(String name)
	 {
		 if (name == null)
		 {
			 return null;
		 }
		 else
		 {
			 for (FontDecoration value : FontDecoration.values( ))
			 {
				 // Matches against toString, so "Line-Through" finds LINE_THROUGH while
				 // "line_through" returns null.
				 if (name.equalsIgnoreCase(value.toString( )))
				 {
					 return value;
				 }
			 }			 
		 }
		 
		 return null;
	 }

	 /**
     * Returns a string of this enum constant in lowercase. If a display name
     * is set, it is returned instead.
     * 
     * @return a string of this enum constant in lowercase, or the display name
     *         if set.
     */
	@Override
	public String toString()
	{
		// Locale.ENGLISH keeps the result independent of the default locale, where rules such as
		// Turkish would lowercase 'I' differently.
		return (displayName == null?name().toLowerCase(Locale.ENGLISH):displayName);
	}	
}
