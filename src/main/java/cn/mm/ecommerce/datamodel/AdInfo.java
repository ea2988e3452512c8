package cn.mm.ecommerce.datamodel;

/**
 * A shop banner ad. type 0 opens url; 1, 3, 4 and 5 open the commodity, trial, group or discount
 * with commodityId.
 */
public class AdInfo {
    private Integer iconId;
    private Integer commodityId;
    private int type;
    private String url;

    public Integer getIconId() {
        return iconId;
    }

    public void setIconId(Integer iconId) {
        this.iconId = iconId;
    }

    public Integer getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(Integer commodityId) {
        this.commodityId = commodityId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
