package com.esri.core.tasks.ags.na;

/**
 * Options dictating the geometry of a service area polygon that can be specified for the service area output.
 */
@Deprecated
public enum NAOutputPolygon {
  /**
   * No polygon geometry.
   */
  NONE("esriNAOutputPolygonNone"),
  /**
   * A simplified polygon feature geometry that approximates the service area.
   */
  SIMPLIFIED("esriNAOutputPolygonSimplified"),
  /**
   * A polygon feature geometry that follows the streets included in the service areas.
   */
  DETAILED("esriNAOutputPolygonDetailed"),
  /**
   * Default value that is set on the server.
   */
  SERVER_DEFAULT("default");

  /**
   * Service string for this option. toString returns it and get maps it back.
   */
  String mType;

  NAOutputPolygon(String value) {
    mType = value;
  }

  @Override
  public String toString() {
    return mType;
  }

  /**
   * Case-sensitive match. Unknown or null input returns null instead of throwing.
   */
  public static NAOutputPolygon get(String str) {
    for (NAOutputPolygon value : NAOutputPolygon.values()) {
      if (value.mType.equals(str)) {
        return value;
      }
    }
    return null;
  }
}
