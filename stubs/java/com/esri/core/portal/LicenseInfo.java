// Stand-in for ArcGIS Runtime 10.2.3's portal LicenseInfo: the licence a portal handed out, as its JSON.
// Only the runtime's native licence check (LicenseImpl) can judge it, and that check is not available here.
package com.esri.core.portal;

public class LicenseInfo {

    private final String json;

    public LicenseInfo(String json) {
        this.json = json;
    }

    public String toJson() {
        return json;
    }
}
