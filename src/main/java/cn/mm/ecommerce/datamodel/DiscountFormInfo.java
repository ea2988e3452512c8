package cn.mm.ecommerce.datamodel;

import java.io.Serializable;

/**
 * The form of a discount rule (field of DiscountInfo); the app reads none of its members.
 */
public class DiscountFormInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
