/*
 * Plain data holder with four text fields for one company entry (real name, company, section and
 * position), each reached only through its getter and setter and left null until set.
 * UserInfoRemark holds a list of these next to its community list.
 */
package cn.mm.ecommerce.login.datamodel;

/**
 * A company the user is certified in.
 */
public class CompanyInfo {
    private String realName;
    private String companyName;
    private String section;
    private String position;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
