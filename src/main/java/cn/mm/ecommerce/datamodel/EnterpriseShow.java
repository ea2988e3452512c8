/*
 * One entry of the company list: the id to open its detail with, its name and its logo, all
 * strings and null until set.
 */
package cn.mm.ecommerce.datamodel;

/**
 * A company in the enterprise show list.
 */
public class EnterpriseShow {
    private String companyId;
    private String companyName;
    private String logo;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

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
}
