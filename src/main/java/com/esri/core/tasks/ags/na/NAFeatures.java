package com.esri.core.tasks.ags.na;

/**
 * Interface for the classes that hold Network Analyst features, such as stops, point, line, and polygon barriers.
 */
@Deprecated
public interface NAFeatures {
  /**
   * Serializes the features for a request. The shown implementations throw
   * IllegalArgumentException on incomplete input.
   */
  public String toJson() throws Exception;
}
