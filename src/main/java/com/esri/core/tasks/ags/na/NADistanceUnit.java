package com.esri.core.tasks.ags.na;

/**
 * Units of distance used by the Network Analyst task.
 */
@Deprecated
public enum NADistanceUnit {
  /**
   * Unknown units setting.
   */
  UNKNOWN("esriUnknownUnits"),
  /**
   * Centimeters.
   */
  CENTIMETERS("esriNAUCentimeters"),
  /**
   * Decimal degrees.
   */
  DECIMAL_DEGREES("esriNAUDecimalDegrees"),
  /**
   * Decimeters.
   */
  DECIMETERS("esriNAUDecimeters"),
  /**
   * Feet.
   */
  FEET("esriNAUFeet"),
  /**
   * Inches.
   */
  INCHES("esriNAUInches"),
  /**
   * Kilometers.
   */
  KILOMETERS("esriNAUKilometers"),
  /**
   * Meters.
   */
  METERS("esriNAUMeters"),
  /**
   * Miles.
   */
  MILES("esriNAUMiles"),
  /**
   * Millimeters.
   */
  MILLIMETERS("esriNAUMillimeters"),
  /**
   * Nautical miles.
   */
  NAUTICAL_MILES("esriNAUNauticalMiles"),
  /**
   * Points.
   */
  POINTS("esriNAUPoints"),
  /**
   * Yards.
   */
  YARDS("esriNAUYards"),
  /**
   * Default value that is set on the server.
   */
  SERVER_DEFAULT("default");

  /**
   * Service string sent for this unit. SERVER_DEFAULT carries the plain string "default" instead
   * of an esriNAU name.
   */
  String mType;

  NADistanceUnit(String value) {
    mType = value;
  }

  @Override
  public String toString() {
    return mType;
  }

  /**
   * Exact, case-sensitive reverse lookup. Null or unmatched input returns null.
   */
  public static NADistanceUnit get(String str) {
    for (NADistanceUnit value : NADistanceUnit.values()) {
      if (value.mType.equals(str)) {
        return value;
      }
    }
    return null;
  }
}
