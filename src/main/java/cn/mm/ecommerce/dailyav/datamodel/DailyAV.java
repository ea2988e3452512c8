/*
 * A plain holder for one clip's title, file type and address; every field is null until set.
 */
package cn.mm.ecommerce.dailyav.datamodel;

/**
 * A daily audio or video item.
 */
public class DailyAV {
    private String title;
    private String fileType;
    private String uri;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
