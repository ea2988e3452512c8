// Stand-in for ArcGIS Runtime 10.2.3's portal Group: a group read from portal JSON (id, title, owner).
package com.esri.core.internal.catalog;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class Group implements PageableResultType {

    private String id;
    private String title;
    private String ownerName;
    private User owner;

    @Override
    public boolean fromJson(JsonParser parser, Filter filter, Catalog catalog) {
        try {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                parser.nextToken();
                if ("id".equals(name)) {
                    id = parser.getText();
                } else if ("title".equals(name)) {
                    title = parser.getText();
                } else if ("owner".equals(name)) {
                    ownerName = parser.getText();
                } else {
                    parser.skipChildren();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Keeps the user as owner when the group names them as its owner. */
    public void testAndSetOwner(User user) {
        if (ownerName != null && ownerName.equals(user.getUserName())) {
            owner = user;
        }
    }

    @Override
    public <T extends PageableResultType> int compare(T other) {
        return String.valueOf(title).compareTo(String.valueOf(((Group) other).title));
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public User getOwner() {
        return owner;
    }
}
