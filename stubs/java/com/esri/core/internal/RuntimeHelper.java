// Stand-in for ArcGIS Runtime 10.2.3's RuntimeHelper (the Android start of the native runtime core).
// The core's native libraries are not here, so nothing is loaded: the runtime's native methods stay
// unlinked and throw UnsatisfiedLinkError, and its licence check (LicenseImpl) never grants a licence.
package com.esri.core.internal;

import android.content.Context;

import java.io.File;

public final class RuntimeHelper {

    private RuntimeHelper() {
    }

    public static void initialize() {
    }

    /** Where the runtime keeps its caches (tile caches among them): the app's cache folder. */
    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }
}
