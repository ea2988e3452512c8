// Stand-in for ArcGIS Runtime 10.2.3's RuntimeHelper (the Android start of the native runtime core).
// The core's native libraries are not here, so nothing is loaded: the runtime's native methods stay
// unlinked and throw UnsatisfiedLinkError, and its licence check (LicenseImpl) never grants a licence.
package com.esri.core.internal;

public final class RuntimeHelper {

    private RuntimeHelper() {
    }

    public static void initialize() {
    }
}
