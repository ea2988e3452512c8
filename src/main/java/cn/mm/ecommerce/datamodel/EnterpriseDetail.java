/*
 * Everything a company's detail page shows: name, logo, home image, a list of show images, a
 * description, an address and a phone number, all stored as strings.
 */
package cn.mm.ecommerce.datamodel;

/**
 * Detail of one company; showImage is a comma-separated list of image ids.
 */
public class EnterpriseDetail {
    private String companyName;
    private String logo;
    /**
     * homeImage holds one image, while showImage below packs several into one string.
     */
    private String homeImage;
    /**
     * Splitting on commas is left to the reader; an empty or null value means no show images.
     */
    private String showImage;
    private String content;
    private String addr;
    private String tel;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getHomeImage() {
        return homeImage;
    }

    public void setHomeImage(String homeImage) {
        this.homeImage = homeImage;
    }

    public String getShowImage() {
        return showImage;
    }

    public void setShowImage(String showImage) {
        this.showImage = showImage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
