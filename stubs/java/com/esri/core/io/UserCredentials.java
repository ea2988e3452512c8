// Stand-in for ArcGIS Runtime's UserCredentials: the sign-in (user name and password, or a token) handed
// to Esri services; empty by default.
package com.esri.core.io;

public class UserCredentials {

    public enum AuthenticationType {
        NONE, TOKEN, HTTP
    }

    private String userName;
    private String password;
    private String token;

    public void setUserAccount(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public void setUserToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public AuthenticationType getAuthenticationType() {
        return token != null ? AuthenticationType.TOKEN : userName != null ? AuthenticationType.HTTP : AuthenticationType.NONE;
    }

    public UserCredentials getCopy() {
        UserCredentials copy = new UserCredentials();
        copy.setUserAccount(userName, password);
        copy.token = token;
        return copy;
    }
}
