package cn.mm.ecommerce.onlineproperty.datamodel;

/**
 * Names of the 园艺租赁 service types; the codes are the form's check boxes, 1 first.
 */
public class GardeningRentalServiceType {

    /**
     * An unknown code gives an empty name.
     */
    public static String getTypeName(int serviceType) {
        switch (serviceType) {
            case 1:
                return "绿植租摆";
            case 2:
                return "园艺养护";
            default:
                return "";
        }
    }
}
