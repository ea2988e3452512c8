package cn.mm.ecommerce.onlineproperty.datamodel;

/**
 * Names of the 车位申请 service types; the codes are the form's check boxes, 1 first.
 */
public class ParkingApplyServiceType {

    /**
     * An unknown code gives an empty name.
     */
    public static String getTypeName(int serviceType) {
        switch (serviceType) {
            case 1:
                return "固定车位";
            case 2:
                return "临时车位";
            default:
                return "";
        }
    }
}
