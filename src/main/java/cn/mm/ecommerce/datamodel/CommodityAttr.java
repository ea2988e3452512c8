/*
 * One selectable attribute of a commodity, held as an int id plus name and value strings, and
 * serializable with its owning GroupDetail.
 */
package cn.mm.ecommerce.datamodel;

import java.io.Serializable;

/**
 * One colour or spec choice of a commodity.
 */
public class CommodityAttr implements Serializable {
    /**
     * A fixed id keeps serialized copies readable after compatible edits to the class.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String attrName;
    private String attrValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }
}
