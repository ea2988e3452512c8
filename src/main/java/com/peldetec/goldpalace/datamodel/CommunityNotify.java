/*
 * Carries one notice's list entry: the title, summary and image id for its row, and the uri opened
 * when it is tapped. All fields are strings that start as null and are set one by one.
 */
package com.peldetec.goldpalace.datamodel;

/**
 * 物业通知: a community notice as listed, opened in the web screen at uri.
 */
public class CommunityNotify {

    private String uri;
    private String title;
    private String summary;
    private String imageId;
    /**
     * The publishing date stays as text; nothing here parses or checks it.
     */
    private String publishingDateStr;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getPublishingDateStr() {
        return publishingDateStr;
    }

    public void setPublishingDateStr(String publishingDateStr) {
        this.publishingDateStr = publishingDateStr;
    }
}
