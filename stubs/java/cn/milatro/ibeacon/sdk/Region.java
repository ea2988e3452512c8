// Stand-in for the Milatro iBeacon SDK's Region: the beacons (UUID, major, minor; null = any) a scan looks for.
package cn.milatro.ibeacon.sdk;

public class Region {

    private final String uniqueId;
    private final String proximityUuid;
    private final Integer major;
    private final Integer minor;

    public Region(String uniqueId, String proximityUuid, Integer major, Integer minor) {
        this.uniqueId = uniqueId;
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
    }

    @Override
    public String toString() {
        return uniqueId + " " + proximityUuid + " " + major + " " + minor;
    }
}
