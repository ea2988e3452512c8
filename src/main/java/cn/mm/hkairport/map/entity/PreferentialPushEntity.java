/*
 * Plain holder for one offer, filled through its setters and read through its getters; it carries
 * no logic of its own.
 */
package cn.mm.hkairport.map.entity;

import java.util.List;

/**
 * An area offer (selectShopPrePush): shown when the user enters one of its POIs.
 */
public class PreferentialPushEntity {

    /**
     * Ids of the POIs this offer is tied to; the list is stored and returned as given, so later
     * changes a caller makes to it show here too.
     */
    private List<String> poiIds;
    private String preImg;
    private String preName;
    private String content;

    public List<String> getPoiIds() {
        return poiIds;
    }

    public void setPoiIds(List<String> poiIds) {
        this.poiIds = poiIds;
    }

    public String getPreImg() {
        return preImg;
    }

    public void setPreImg(String preImg) {
        this.preImg = preImg;
    }

    public String getPreName() {
        return preName;
    }

    public void setPreName(String preName) {
        this.preName = preName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
