package com.esri.core.tasks.ags.na;

/**
 * A set of options for the string type that can be specified with the Directions
 * output from the Network Analyst task.
 */
@Deprecated
public enum DirectionsStringType {
  /**
   * General directions string, e.g., "On A 10th Ave".
   */
  GENERAL("esriDSTGeneral"),
  /**
   * Directions strings at departure stops.
   */
  DEPART("esriDSTDepart"),
  /**
   * Directions strings at arrival stops.
   */
  ARRIVE("esriDSTArrive"),
  /**
   * Directions strings for total length, e.g., "Travel south on A 10th Ave for 2 miles".
   */
  LENGTH("esriDSTLength"),
  /**
   * Directions strings for time length, e.g., "Travel south on A 10th Ave for 3 minutes".
   */
  TIME("esriDSTTime"),
  /**
   * Directions strings for summary description, e.g., "2.4 KM - 11.6 Min".
   */
  SUMMARY("esriDSTSummary"),
  /**
   * Directions strings for time windows at stops.
   */
  TIME_WINDOW("esriDSTTimeWindow"),
  /**
   * Directions strings for time window violations at stops.
   */
  VIOLATION_TIME("esriDSTViolationTime"),
  /**
   * Directions strings for wait time at stops, e.g., "Wait at the stop for 2 minutes".
   */
  WAIT_TIME("esriDSTWaitTime"),
  /**
   * Directions strings for service time at stops, e.g., "Spend 5 minutes at the stop".
   */
  SERVICE_TIME("esriDSTServiceTime"),
  /**
   * Directions strings for ETA at stops, e.g., "Arrive at 11:35am".
   */
  ESTIMATED_ARRIVAL_TIME("esriDSTEstimatedArrivalTime"),
  /**
   * Directions strings for cumulative length, e.g., "Continue for 5 miles".
   */
  CUMULATIVE_LENGTH("esriDSTCumulativeLength"),
  /**
   * Directions strings for street names.
   */
  STREET_NAME("esriDSTStreetName"),
  /**
   * Directions strings for alternate names.
   */
  ALT_NAME("esriDSTAltName"),
  /**
   * Directions strings for the name of ramps, or the cardinal direction abbreviation when the ramp has no name.
   */
  BRANCH("esriDSTBranch"),
  /**
   * Directions strings for location names, e.g., "A 10th Avenue, New York".
   */
  TOWARD("esriDSTToward"),
  /**
   * Directions strings for names of cross streets, e.g., "At West 28th Street".
   */
  CROSS_STREET("esriDSTCrossStreet"),
  /**
   * Directions strings for the name of highway exits.
   */
  EXIT("esriDSTExit");

  /**
   * The service string for this constant. It differs from name(), so serialize through toString
   * and never through name().
   */
  String mValue;

  DirectionsStringType(String value) {
    mValue = value;
  }

  /**
   * Returns the service string, e.g. GENERAL gives "esriDSTGeneral", so string concatenation and
   * JSON writers emit the service value.
   */
  @Override
  public String toString() {
    return mValue;
  }

  /**
   * Reverse of toString. It is an exact, case-sensitive match against the service strings and
   * scans every constant. Unknown text or null yields null rather than an exception, so callers
   * must check the result.
   */
  public static DirectionsStringType fromString(String str) {
    for (DirectionsStringType value : DirectionsStringType.values()) {
      if (value.mValue.equals(str)) {
        return value;
      }
    }
    return null;
  }
}
