/*
 * String constants for the layer names and graphic attribute field names used by the map SDK.
 * Callers share these exact keys instead of repeating literals.
 */
package cn.milatro.mapsdk;

/**
 * The dictionary object for map layer SDK type and the attribute fields.
 */
public class NPMapType {

    /**
     * Layer fields
     */
    public final static String LAYER_NAME_FLOOR = "FloorLayer";

    public final static String LAYER_NAME_ROOM = "RoomLayer";

    public final static String LAYER_NAME_ASSET = "AssetLayer";

    public final static String LAYER_NAME_FACILITY = "FacilityLayer";

    public final static String LAYER_NAME_LABEL = "LabelLayer";

    /**
     * Attribute Fields
     */
    public final static String GRAPHIC_ATTRIBUTE_NAME = "NAME";

    public final static String GRAPHIC_ATTRIBUTE_GEO_ID = "GEO_ID";

    public final static String GRAPHIC_ATTRIBUTE_FLOOR = "FLOOR";

    public final static String GRAPHIC_ATTRIBUTE_CATEGORY_ID = "CATEGORY_ID";

    public final static String GRAPHIC_ATTRIBUTE_POI_ID = "POI_ID";

    public final static String GRAPHIC_ATTRIBUTE_FLOOR_ID = "FLOOR_ID";

    public final static String GRAPHIC_ATTRIBUTE_BUILDING_ID = "BUILDING_ID";


    /**
     * Name field per display language; the simplified Chinese field shares the "NAME" key with
     * GRAPHIC_ATTRIBUTE_NAME, so both refer to the same attribute.
     */
    public final static String NAME_FIELD_SIMPLIFIED_CHINESE = "NAME";
    public final static String NAME_FIELD_TRADITIONAL_CHINESE = "NAME_TC";
    public final static String NAME_FIELD_ENGLISH = "NAME_EN";
}
