/*
 * Fixed string identifiers shared as constants: city and building ids, a beacon service UUID and a
 * region major value.
 */
package cn.mm.lib;

public class AppConstants {
    public final static String CITY_ID = "310100";
    public final static String BUILDING_ID = "31010000012";
    public final static String BEACON_SERVICE_UUID = "31010000-0012-0002-B16D-470B3914B278";
    public final static String BEACON_REGION_MAJOR = "1001";

    public AppConstants() {
    }
}
