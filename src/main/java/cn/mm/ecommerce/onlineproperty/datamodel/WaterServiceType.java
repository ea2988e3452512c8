package cn.mm.ecommerce.onlineproperty.datamodel;

/**
 * Names of the 送水服务 service types; the codes are the form's check boxes, 1 first.
 */
public class WaterServiceType {

    /**
     * An unknown code gives an empty name.
     */
    public static String getTypeName(int serviceType) {
        switch (serviceType) {
            case 1:
                return "桶装水";
            case 2:
                return "瓶装水";
            default:
                return "";
        }
    }
}
