package cn.mm.ecommerce.onlineproperty.datamodel;

/**
 * Names of the 保修维修 service types; the codes are the form's check boxes, 1 first.
 */
public class MaintenanceServiceType {

    /**
     * An unknown code gives an empty name.
     */
    public static String getTypeName(int serviceType) {
        switch (serviceType) {
            case 1:
                return "水电维修";
            case 2:
                return "门窗维修";
            case 3:
                return "家电维修";
            case 4:
                return "其他维修";
            default:
                return "";
        }
    }
}
