package mm.jinting88.datamodel;

import java.util.List;

import tools.BeaconKey;

/**
 * The type Area data.
 */
public class AreaData {
    /**
     * The Beacons.
     */
    private List<GeaconData> beacons;
    /**
     * The Locks.
     */
    private List<BeaconKey> locks;

    /**
     * Gets beacons.
     *
     * @return the beacons
     */
    public List<GeaconData> getBeacons() {
        return beacons;
    }

    /**
     * Sets beacons.
     *
     * @param beacons the beacons
     */
    public void setBeacons(List<GeaconData> beacons) {
        this.beacons = beacons;
    }

    /**
     * Gets locks.
     *
     * @return the locks
     */
    public List<BeaconKey> getLocks() {
        return locks;
    }

    /**
     * Sets locks.
     *
     * @param locks the locks
     */
    public void setLocks(List<BeaconKey> locks) {
        this.locks = locks;
    }
}
