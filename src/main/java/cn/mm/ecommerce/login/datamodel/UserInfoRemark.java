/*
 * Groups one user's profile with the communities and companies they belong to, each held as a
 * separate field with a plain getter and setter. Nothing is built or checked here.
 */
package cn.mm.ecommerce.login.datamodel;

import java.util.List;

/**
 * The profile with its certified communities and companies.
 */
public class UserInfoRemark {
    private UserInfo userInfo;
    /**
     * Both lists stay null until set, so callers must check for null before iterating them.
     */
    private List<CommunityInfo> communityInfo;
    private List<CompanyInfo> companyInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<CommunityInfo> getCommunityInfo() {
        return communityInfo;
    }

    public void setCommunityInfo(List<CommunityInfo> communityInfo) {
        this.communityInfo = communityInfo;
    }

    public List<CompanyInfo> getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(List<CompanyInfo> companyInfo) {
        this.companyInfo = companyInfo;
    }
}
