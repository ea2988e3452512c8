package cn.mm.kingee.data.banner;

/**
 * A home or shop banner from getBannerInfo; type picks what a tap opens (uri for 0 and 8,
 * relativeId for 1 to 7).
 */
public class Banner {
    private String imageId;
    private int type;
    private String uri;
    private String relativeId;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getRelativeId() {
        return relativeId;
    }

    public void setRelativeId(String relativeId) {
        this.relativeId = relativeId;
    }
}
