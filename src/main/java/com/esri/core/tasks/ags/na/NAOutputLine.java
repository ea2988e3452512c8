package com.esri.core.tasks.ags.na;

/**
 * Options for the geometry that is included in the routes, directions, or solved closest facilities output.
 */
@Deprecated
public enum NAOutputLine {
  /**
   * The routes, directions, or solved closest facilities output include no geometry.
   */
  NONE("esriNAOutputLineNone"),
  /**
   * The routes, directions, or solved closest facilities output include a simple polyline geometry connecting the
   * ordered stops. The shape of this polyline does not follow the street geometry on which the vehicle travels.
   */
  STRAIGHT("esriNAOutputLineStraight"),
  /**
   * The routes, directions, or solved closest facilities output include the full geometry of the route path following
   * the streets on which the vehicle travels.
   */
  TRUE_SHAPE("esriNAOutputLineTrueShape"),
  /**
   * The routes, directions, or solved closest facilities output include the full geometry of the route path and also
   * the measures along the path.
   */
  TRUE_SHAPE_WITH_MEASURE("esriNAOutputLineTrueShapeWithMeasure"),
  /**
   * Default value that is set on the server.
   */
  SERVER_DEFAULT("default");

  /**
   * Service string sent for this option. SERVER_DEFAULT sends "default".
   */
  String mType;

  NAOutputLine(String value) {
    mType = value;
  }

  /**
   * Returns the service string rather than the constant name, so it can be written straight into a
   * request.
   */
  @Override
  public String toString() {
    return mType;
  }

  /**
   * Exact, case-sensitive reverse lookup. Null or an unknown string returns null.
   */
  public static NAOutputLine get(String str) {
    for (NAOutputLine value : NAOutputLine.values()) {
      if (value.mType.equals(str)) {
        return value;
      }
    }
    return null;
  }
}
