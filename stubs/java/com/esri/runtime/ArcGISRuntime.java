// Stand-in for ArcGIS Runtime 10.2.3's ArcGISRuntime (the Java SE start of the native runtime core, which
// RuntimeInfo picks off Android). As with RuntimeHelper, no native library is loaded and no licence granted.
package com.esri.runtime;

import com.esri.core.internal.RuntimeHelper;

public final class ArcGISRuntime {

    private ArcGISRuntime() {
    }

    public static void initialize() {
        RuntimeHelper.initialize();
    }
}
