/*
 * Bundles a community's display content in five groups (circular, project, banner, unlock success
 * and unlock fail), each pairing its text or link with an image id. It is a plain holder: every
 * field is a string that starts as null and has a matching getter and setter. Because nothing
 * fills or checks the fields, a caller must treat any of them as possibly absent.
 */
package com.peldetec.goldpalace.datamodel;

/**
 * A community's pictures and texts: the circular ad, the project, its banner and the unlock result.
 */
public class NotifyBanner {

    /**
     * Circular: the link, title and body text of the notice, with its image id.
     */
    private String circularsUri;
    private String circularsTitle;
    private String circularsContent;
    private String circularsImageId;
    /**
     * Project: its name, link and image id.
     */
    private String projectName;
    private String projectUri;
    private String projectImageId;
    /**
     * Banner: only a link and an image id, with no text.
     */
    private String bannerUri;
    private String bannerImageId;
    /**
     * Unlock result: a text and an image id for success, then the same pair for failure.
     */
    private String unlockSuccessContent;
    private String unlockSuccessImageId;
    private String unlockFailContent;
    private String unlockFailImageId;

    /**
     * Each getter and setter reads or writes the field of the same name without checks, so empty
     * strings and nulls pass through unchanged.
     */
    public String getCircularsUri() {
        return circularsUri;
    }

    public void setCircularsUri(String circularsUri) {
        this.circularsUri = circularsUri;
    }

    public String getCircularsTitle() {
        return circularsTitle;
    }

    public void setCircularsTitle(String circularsTitle) {
        this.circularsTitle = circularsTitle;
    }

    public String getCircularsContent() {
        return circularsContent;
    }

    public void setCircularsContent(String circularsContent) {
        this.circularsContent = circularsContent;
    }

    public String getCircularsImageId() {
        return circularsImageId;
    }

    public void setCircularsImageId(String circularsImageId) {
        this.circularsImageId = circularsImageId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectUri() {
        return projectUri;
    }

    public void setProjectUri(String projectUri) {
        this.projectUri = projectUri;
    }

    public String getProjectImageId() {
        return projectImageId;
    }

    public void setProjectImageId(String projectImageId) {
        this.projectImageId = projectImageId;
    }

    public String getBannerUri() {
        return bannerUri;
    }

    public void setBannerUri(String bannerUri) {
        this.bannerUri = bannerUri;
    }

    public String getBannerImageId() {
        return bannerImageId;
    }

    public void setBannerImageId(String bannerImageId) {
        this.bannerImageId = bannerImageId;
    }

    public String getUnlockSuccessContent() {
        return unlockSuccessContent;
    }

    public void setUnlockSuccessContent(String unlockSuccessContent) {
        this.unlockSuccessContent = unlockSuccessContent;
    }

    public String getUnlockSuccessImageId() {
        return unlockSuccessImageId;
    }

    public void setUnlockSuccessImageId(String unlockSuccessImageId) {
        this.unlockSuccessImageId = unlockSuccessImageId;
    }

    public String getUnlockFailContent() {
        return unlockFailContent;
    }

    public void setUnlockFailContent(String unlockFailContent) {
        this.unlockFailContent = unlockFailContent;
    }

    public String getUnlockFailImageId() {
        return unlockFailImageId;
    }

    public void setUnlockFailImageId(String unlockFailImageId) {
        this.unlockFailImageId = unlockFailImageId;
    }
}
