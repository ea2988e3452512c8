// Stand-in for AltBeacon's BeaconParser (android-beacon-library, not served): holds the layout the
// app sets; the stand-in radio hands over identifiers directly.
package org.altbeacon.beacon;

public class BeaconParser {

    private String beaconLayout;

    public BeaconParser setBeaconLayout(String beaconLayout) {
        this.beaconLayout = beaconLayout;
        return this;
    }

    public String getLayout() {
        return beaconLayout;
    }
}
