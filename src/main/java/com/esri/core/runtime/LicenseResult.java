package com.esri.core.runtime;

/**
	 * Possible results for a license check operation.
	 */
	public enum LicenseResult
	{
		/**
		 * The license was invalid 
		 */
		INVALID,

		/**
		 * The license was valid but expired
		 */
		EXPIRED,
		
		/**
		 * The license was valid and the user must login to use it
		 */
		LOGIN_REQUIRED,
		
		/**
		 * The license was valid
		 */
		VALID;
		
		/**
		 * Codes 0 and 1 both mean INVALID; 2 to 4 follow declaration order from EXPIRED; any other
		 * code yields null.
		 */
		static LicenseResult fromCode(int i)
		{
			switch (i)
			{
			case 0:
			case 1:
				return INVALID;
			case 2:
				return EXPIRED;
			case 3:
				return LOGIN_REQUIRED;
			case 4:
				return VALID;
			default:
				return null;
			}
		}
	}
