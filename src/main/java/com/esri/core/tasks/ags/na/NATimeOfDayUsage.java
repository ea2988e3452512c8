package com.esri.core.tasks.ags.na;

/**
 * Options for how the time of day value is used.
 */
@Deprecated
public enum NATimeOfDayUsage {
  /**
   * The timeOfDay value is setting the start time of the problem.
   */
  START_TIME("esriNATimeOfDayUseAsStartTime"),
  /**
   * The timeOfDay value is setting the end time of the problem.
   */
  END_TIME("esriNATimeOfDayUseAsEndTime"),
  /**
   * The timeOfDay value is not considered when calculating the route.
   */
  NOT_USED("esriNATimeOfDayNotUsed"),
  /**
   * Default value that is set on the server.
   */
  SERVER_DEFAULT("default");

  /**
   * Service string sent for this option. toString returns it.
   */
  String mType;

  NATimeOfDayUsage(String value) {
    mType = value;
  }

  @Override
  public String toString() {
    return mType;
  }

  /**
   * Exact, case-sensitive reverse lookup. Null or unknown input gives null.
   */
  public static NATimeOfDayUsage get(String str) {
    for (NATimeOfDayUsage value : NATimeOfDayUsage.values()) {
      if (value.mType.equals(str)) {
        return value;
      }
    }
    return null;
  }
}
