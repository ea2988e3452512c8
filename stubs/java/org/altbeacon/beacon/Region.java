// Stand-in for AltBeacon's Region (android-beacon-library, not served): a unique id and up to three
// identifiers; a null identifier matches any beacon.
package org.altbeacon.beacon;

import java.util.Arrays;
import java.util.List;

public class Region {

    private final String uniqueId;
    private final List<Identifier> identifiers;

    public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3) {
        this.uniqueId = uniqueId;
        this.identifiers = Arrays.asList(id1, id2, id3);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /** Whether a beacon with these identifiers lies in this region. */
    boolean matches(List<Identifier> beacon) {
        for (int i = 0; i < identifiers.size(); i++) {
            Identifier id = identifiers.get(i);
            if (id != null && (i >= beacon.size() || !id.equals(beacon.get(i)))) {
                return false;
            }
        }
        return true;
    }

    /** Regions are the same when their unique ids are, as in the library. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Region && ((Region) o).uniqueId.equals(uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }

    @Override
    public String toString() {
        return "id: " + uniqueId + " " + identifiers;
    }
}
