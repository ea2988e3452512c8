// Stand-in for ArcGIS Runtime 10.2's AttachmentInfo: a feature attachment's id, name, content type and size.
package com.esri.core.map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;

public class AttachmentInfo {

    private long id;
    private String name;
    private String contentType;
    private long size;

    /** Reads {"id":..,"name":..,"contentType":..,"size":..} at the parser. */
    public static AttachmentInfo fromJson(JsonParser parser) throws IOException {
        JsonNode node = new ObjectMapper().readTree(parser);
        AttachmentInfo info = new AttachmentInfo();
        info.id = node.path("id").getLongValue();
        info.name = node.path("name").getTextValue();
        info.contentType = node.path("contentType").getTextValue();
        info.size = node.path("size").getLongValue();
        return info;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }

    public long getSize() {
        return size;
    }
}
