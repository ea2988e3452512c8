// Stand-in for ArcGIS Runtime 10.2.3's portal Catalog: the portal's address and the signed-in user's token.
package com.esri.core.internal.catalog;

public class Catalog {

    private final String url;
    private final String userToken;

    public Catalog(String url, String userToken) {
        this.url = url;
        this.userToken = userToken;
    }

    public String getUrl() {
        return url;
    }

    public String getUserToken() {
        return userToken;
    }
}
