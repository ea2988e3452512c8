package com.esri.core.tasks.ags.na;

/**
 * Options specifying the vehicle travel direction relative to the facilities.
 */
@Deprecated
public enum NATravelDirection {
  /**
   * The facility is the origin of the route.
   */
  FROM_FACILITY("esriNATravelDirectionFromFacility"),
  /**
   * The facility is the destination of the route.
   */
  TO_FACILITY("esriNATravelDirectionToFacility"),
  /**
   * Default value that is set on the server.
   */
  SERVER_DEFAULT("default");

  /**
   * Service string for this option. SERVER_DEFAULT maps to "default".
   */
  String mType;

  NATravelDirection(String value) {
    mType = value;
  }

  @Override
  public String toString() {
    return mType;
  }

  /**
   * Case-sensitive reverse lookup. Returns null on no match or on null input.
   */
  public static NATravelDirection get(String str) {
    for (NATravelDirection value : NATravelDirection.values()) {
      if (value.mType.equals(str)) {
        return value;
      }
    }
    return null;
  }
}
