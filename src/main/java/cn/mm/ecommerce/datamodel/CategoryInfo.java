/*
 * A category with an int id, a display name and an int icon id; both ints default to 0.
 */
package cn.mm.ecommerce.datamodel;

/**
 * A goods category.
 */
public class CategoryInfo {
    private int id;
    private String name;
    /**
     * An int here, unlike the Integer iconId of AdInfo, so a missing icon shows up as 0 rather
     * than null.
     */
    private int iconId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
