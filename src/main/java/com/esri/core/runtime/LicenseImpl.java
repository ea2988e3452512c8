package com.esri.core.runtime;

import com.esri.core.portal.LicenseInfo;

import java.util.Date;

/**
	 * Manages runtime client licensing
	 */
	public final class LicenseImpl
	{

		/**
		 * Holds the result of the most recent checkClientId call; false until one is made.
		 */
		private boolean clientIdValid = false;

		/**
		 * @return the license level that is active.
		 */
		public LicenseLevel getLicenseLevel()
		{
			// fromInt returns null for any native level outside 0..2, so this method can return
			// null.
			return LicenseLevel.fromInt(nativeGetLicenseLevel());
		}

		/**
		 * Generates a license info string.
		 *
		 * @param canDevelop flag passed to the native license generator.
		 * @param keepalive value passed to the native license generator.
		 * @return the generated license info string
		 */
		public String generateLicenseInfo(boolean canDevelop, long keepalive)
		{
			return nativeGenerateLicenseInfo(canDevelop, keepalive);
		}

		/**
		 * Validates a license info object.
		 *
		 * @param licenseInfo the license info to check
		 * @return a status code, one of {@link LicenseResult#INVALID}, {@link LicenseResult#EXPIRED},
		 * {@link LicenseResult#VALID}, or {@link LicenseResult#LOGIN_REQUIRED}; {@link LicenseResult#INVALID}
		 * if the license info is null
		 */
		public LicenseResult validateLicenseInfo(LicenseInfo licenseInfo)
		{
			LicenseResult result = LicenseResult.INVALID;
			// A null argument never reaches native code and yields INVALID.
			if(licenseInfo != null)
				result = LicenseResult.fromCode(nativeIsLicenseInfoValid(licenseInfo.toJson()));
			return result;
		}

		/**
		 * Validates the license strings in the specified string.
		 *
		 * @param licenseStrings license strings
		 * @return a status code, one of {@link LicenseResult#INVALID}, {@link LicenseResult#EXPIRED},
		 * {@link LicenseResult#VALID}, or {@link LicenseResult#LOGIN_REQUIRED}
		 */
		public LicenseResult validateLicenseString(String licenseStrings)
		{
			LicenseResult result = LicenseResult.INVALID;
			// Unlike validateLicenseInfo, a null argument is passed to native code unchanged;
			// codes outside 0..4 give null.
			result = LicenseResult.fromCode(nativeIsLicenseStringValid(licenseStrings));
			return result;
		}

		/**
		 * Validates the extension license strings in the specified string array.
		 *
		 * @param moduleLicenseStrings a string array of extension licenses
		 * @return a status code, one of {@link LicenseResult#INVALID}, {@link LicenseResult#EXPIRED},
		 * {@link LicenseResult#VALID}, or {@link LicenseResult#LOGIN_REQUIRED}
		 */
		public LicenseResult validateExtensionLicenseString(String[] moduleLicenseStrings)
		{
			LicenseResult result = LicenseResult.INVALID;
			// The whole array goes to native code in one call and yields one combined status;
			// codes outside 0..4 give null.
			result = LicenseResult.fromCode(nativeIsExtensionLicenseStringValid(moduleLicenseStrings));
			return result;
		}

		/**
		 * Checks whether a client id is valid.
		 *
		 * @param clientID the client id to check.
		 * @return {@link LicenseResult#VALID} if the client id is valid, else {@link LicenseResult#INVALID}
		 */
		public LicenseResult checkClientId(String clientID)
		{
			// Each call overwrites the stored flag, including when the id is invalid.
			clientIdValid = nativeIsClientIdValid(clientID);
			return clientIdValid ? LicenseResult.VALID : LicenseResult.INVALID;
		}

		/**
		 * The date on which active license will expire
		 *
		 * @return a {@link Date} object representing the expiry date of the active
		 * license
		 */
		public Date getExpiry()
		{
			// The native value is taken as milliseconds since the epoch, as Date(long) expects.
			return new Date(nativeGetExpiry());
		}

		/**
		 * Removes the active license.
		 */
		public void unlicense()
		{
			nativeUnlicense();
		}

		private native int nativeGetLicenseLevel();
		private native String nativeGenerateLicenseInfo(boolean canDevelop, long keepalive);
		private native int nativeIsLicenseInfoValid(String licenseInfoJson);
		private native int nativeIsLicenseStringValid(String licenseString);
		private native int nativeIsExtensionLicenseStringValid(String[] apiString);
		private native boolean nativeIsClientIdValid(String clientId);
		private native long nativeGetExpiry();
		private native void nativeUnlicense();
	}
