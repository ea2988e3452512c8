/*
 * A comment on a commodity: who wrote it, its text and score, the pictures attached, and the
 * commodity's name and icon for list display. Getters return the stored objects themselves, so the
 * Date and list are shared with the caller.
 */
package cn.mm.ecommerce.datamodel;

import java.util.Date;
import java.util.List;

/**
 * A commodity comment, as listed by GET_COMMENTS / GET_MY_COMMENTS and sent by
 * SUBMIT_COMMODITY_COMMENT.
 */
public class CommentsInfo {
    private int commodityId;
    /**
     * The user id is a String while commodityId is an int, so an unset user reads as null but an
     * unset commodity reads as 0.
     */
    private String userId;
    private String name;
    private String avatar;
    private String content;
    private String model;
    /**
     * A float score stored as given; no range is enforced here.
     */
    private float score;
    /**
     * The same mutable Date instance goes in and out, so changing it through a getter result
     * changes this comment too.
     */
    private Date date;
    /**
     * Image ids of the pictures attached to the comment; the list is null until set, not empty.
     */
    private List<Integer> icons;
    /**
     * commodityName and commodityIcon repeat the commodity's display data, so a list of my
     * comments can show the goods without a second lookup.
     */
    private String commodityName;
    private int commodityIcon;

    public int getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(int commodityId) {
        this.commodityId = commodityId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<Integer> getIcons() {
        return icons;
    }

    public void setIcons(List<Integer> icons) {
        this.icons = icons;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public int getCommodityIcon() {
        return commodityIcon;
    }

    public void setCommodityIcon(int commodityIcon) {
        this.commodityIcon = commodityIcon;
    }
}
