package com.esri.core.runtime;

/**
	 * The licensing levels.
	 */
	public enum LicenseLevel
	{
		/**
		 * Development level 
		 */
		DEVELOPER,
		/**
		 * Basic level 
		 */
		BASIC,
		/**
		 * Standard level 
		 */
		STANDARD;
		
		/**
		 * Native codes 0, 1 and 2 map to the constants in declaration order; any other code yields
		 * null.
		 */
		static LicenseLevel fromInt(int level)
		{
			switch (level)
			{
			case 0:
				return DEVELOPER;
			case 1:
				return BASIC;
			case 2:
                return STANDARD;
			default:
				return null;
			}
		}
	}
