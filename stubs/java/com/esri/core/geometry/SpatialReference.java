// Stand-in for ArcGIS Runtime 10.2's SpatialReference: a coordinate system by well-known id or text; WGS84
// and Web Mercator are known (their text, pannable extent), others are kept as given.
package com.esri.core.geometry;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;

public class SpatialReference implements Serializable {

    public static final int WKID_WGS84 = 4326;
    private static final int WKID_WGS84_WEB_MERCATOR = 102113;
    public static final int WKID_WGS84_WEB_MERCATOR_AUXILIARY_SPHERE = 102100;

    static final double MERCATOR_HALF = 20037508.342789244;
    private static final String WGS84_TEXT = "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],"
            + "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]";
    private static final String MERCATOR_TEXT = "PROJCS[\"WGS_1984_Web_Mercator_Auxiliary_Sphere\"," + WGS84_TEXT
            + ",PROJECTION[\"Mercator_Auxiliary_Sphere\"],PARAMETER[\"False_Easting\",0.0],PARAMETER[\"False_Northing\",0.0],"
            + "PARAMETER[\"Central_Meridian\",0.0],PARAMETER[\"Standard_Parallel_1\",0.0],PARAMETER[\"Auxiliary_Sphere_Type\",0.0],"
            + "UNIT[\"Meter\",1.0]]";

    private final int id;
    private final String text;

    private SpatialReference(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public static SpatialReference create(int wkid) {
        return new SpatialReference(wkid, null);
    }

    /** From well-known text; WGS84 and Web Mercator text are recognised and get their id. */
    public static SpatialReference create(String wkt) {
        int id = 0;
        if (wkt != null && wkt.contains("Mercator_Auxiliary_Sphere")) {
            id = WKID_WGS84_WEB_MERCATOR_AUXILIARY_SPHERE;
        } else if (wkt != null && wkt.startsWith("GEOGCS") && wkt.contains("WGS_1984")) {
            id = WKID_WGS84;
        }
        return new SpatialReference(id, wkt);
    }

    /** Reads {"wkid": n} (or "latestWkid", or "wkt") at the parser; null for JSON null. */
    public static SpatialReference fromJson(JsonParser parser) throws IOException {
        return fromJson(new ObjectMapper().readTree(parser));
    }

    static SpatialReference fromJson(JsonNode node) {
        if (node == null || !node.isObject()) {
            return null;
        }
        if (node.has("wkid")) {
            return create(node.get("wkid").getIntValue());
        }
        if (node.has("latestWkid")) {
            return create(node.get("latestWkid").getIntValue());
        }
        return node.has("wkt") ? create(node.get("wkt").getTextValue()) : null;
    }

    public int getID() {
        return id;
    }

    /** The well-known text: as created, or that of WGS84 and Web Mercator; null for another id. */
    public String getText() {
        if (text != null) {
            return text;
        }
        return isWGS84() ? WGS84_TEXT : isAnyWebMercator() ? MERCATOR_TEXT : null;
    }

    public boolean isWGS84() {
        return id == WKID_WGS84;
    }

    public boolean isAnyWebMercator() {
        return id == WKID_WGS84_WEB_MERCATOR_AUXILIARY_SPHERE || id == WKID_WGS84_WEB_MERCATOR || id == 3857 || id == 3785
                || id == 900913;
    }

    /** The extent the map may be panned over (the whole world), or null where it is not known. */
    public Envelope getPannableExtent() {
        if (isWGS84()) {
            return new Envelope(-180, -90, 180, 90);
        }
        return isAnyWebMercator() ? new Envelope(-MERCATOR_HALF, -MERCATOR_HALF, MERCATOR_HALF, MERCATOR_HALF) : null;
    }

    boolean sameAs(SpatialReference other) {
        return id != 0 ? id == other.id || isAnyWebMercator() && other.isAnyWebMercator()
                : other.id == 0 && text != null && text.equalsIgnoreCase(other.text);
    }

    void writeJson(JsonGenerator generator) throws IOException {
        generator.writeStartObject();
        if (id != 0) {
            generator.writeNumberField("wkid", id);
        } else {
            generator.writeStringField("wkt", text);
        }
        generator.writeEndObject();
    }
}
