/*
 * Holds one cart line as plain properties: ids, names, icon, two prices, quantity, the chosen spec
 * and color with their ids, the lists to choose from, a type and a selected flag. There is no
 * logic, so paired values such as spec and specId, or color and colorId, stay consistent only if
 * callers set both. No setter touches any field other than its own.
 */
package cn.mm.ecommerce.datamodel;

import java.io.Serializable;
import java.util.List;

/**
 * One line of the shopping cart. selected is the check state of the cart screen.
 */
public class ShoppingCartInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private int commodityId;
    private String commodityName;
    private String name;
    /**
     * Boxed, so a missing icon is null and unboxing it throws NullPointerException.
     */
    private Integer iconId;
    /**
     * Both prices are float, which holds whole amounts exactly only up to 16,777,216; for example,
     * 16,777,217 reads back as 16,777,216.
     */
    private float price;
    private float priceActual;
    /**
     * Not checked here: 0 or negative quantities are stored as given.
     */
    private int qty;
    private String spec;
    private int specId;
    /**
     * Nothing checks that specId or spec belongs to one of these choices; the same holds for
     * colorId and colors.
     */
    private List<CommodityAttr> specs;
    private String color;
    private int colorId;
    private List<CommodityAttr> colors;
    private int type;
    /**
     * Not transient, so Java serialization writes it with the line, and a passed-on cart keeps
     * each line's check state.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(int commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIconId() {
        return iconId;
    }

    public void setIconId(Integer iconId) {
        this.iconId = iconId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPriceActual() {
        return priceActual;
    }

    public void setPriceActual(float priceActual) {
        this.priceActual = priceActual;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public int getSpecId() {
        return specId;
    }

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    public List<CommodityAttr> getSpecs() {
        return specs;
    }

    public void setSpecs(List<CommodityAttr> specs) {
        this.specs = specs;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public List<CommodityAttr> getColors() {
        return colors;
    }

    public void setColors(List<CommodityAttr> colors) {
        this.colors = colors;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
