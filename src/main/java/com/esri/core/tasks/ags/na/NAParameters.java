package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;
import com.esri.core.internal.tasks.ags.na.TaskParams;

/**
 * Class with the common input parameter values necessary to run the Network Analyst tasks.
 */
@Deprecated
public abstract class NAParameters {

  /**
   * Backing store for every accessor here. It is never assigned in this class, so it must be set
   * before any getter or setter runs. Otherwise each call fails with a NullPointerException.
   */
  protected TaskParams _params;

  /**
   * The barrier setters accept either features given by value (NAFeaturesAsFeature) or features
   * loaded from a layer (NAFeaturesAsLayer), since both implement NAFeatures.
   */
  public NAFeatures getPointBarriers() {
    return _params.getPointBarriers();
  }

  public void setPointBarriers(NAFeatures newval) {
    _params.setPointBarriers(newval);
  }

  public NAFeatures getPolylineBarriers() {
    return _params.getPolylineBarriers();
  }

  public void setPolylineBarriers(NAFeatures newval) {
    _params.setPolylineBarriers(newval);
  }

  public NAFeatures getPolygonBarriers() {
    return _params.getPolygonBarriers();
  }

  public void setPolygonBarriers(NAFeatures newval) {
    _params.setPolygonBarriers(newval);
  }

  /**
   * A collection of custom attribute parameter values to the network analysis service for the network attributes that
   * are referenced in the expressions of restrictions, barriers, and extra costs to override their default values
   * during the analysis.
   */
  public AttributeParameterValue[] getAttributeParameterValues() {
    return _params.getAttributeParameterValues();
  }

  public void setAttributeParameterValues(AttributeParameterValue[] newval) {
    _params.setAttributeParameterValues(newval);
  }

  /**
   * @return the returnPointBarriers
   */
  public boolean isReturnPointBarriers() {
    return _params.isReturnPointBarriers();
  }

  /**
   * @param returnPointBarriers
   *          the returnPointBarriers to set
   */
  public void setReturnPointBarriers(boolean returnPointBarriers) {
    _params.setReturnPointBarriers(returnPointBarriers);
  }

  /**
   * @return the returnPolylineBarriers
   */
  public boolean isReturnPolylineBarriers() {
    return _params.isReturnPolylineBarriers();
  }

  /**
   * @param returnPolylineBarriers
   *          the returnPolylineBarriers to set
   */
  public void setReturnPolylineBarriers(boolean returnPolylineBarriers) {
    _params.setReturnPolylineBarriers(returnPolylineBarriers);
  }

  /**
   * @return the returnPolygonBarriers
   */
  public boolean isReturnPolygonBarriers() {
    return _params.isReturnPolygonBarriers();
  }

  /**
   * @param returnPolygonBarriers
   *          the returnPolygonBarriers to set
   */
  public void setReturnPolygonBarriers(boolean returnPolygonBarriers) {
    _params.setReturnPolygonBarriers(returnPolygonBarriers);
  }

  /**
   * Return the desired spatial reference of the output geometries.
   */
  public SpatialReference getOutSpatialReference() {
    return _params.getOutSpatialReference();
  }

  /**
   * Set the desired spatial reference of the output geometries.
   */
  public void setOutSpatialReference(SpatialReference newval) {
    _params.setOutSpatialReference(newval);
  }

  /**
   * Return the list of attributes names whose values will be aggregated, or accumulated, along each route.
   */
  public String[] getAccumulateAttributeNames() {
    return _params.getAccumulateAttributeNames();
  }

  /**
   * Set the list of attributes names whose values will be aggregated, or accumulated, along each route.
   */
  public void setAccumulateAttributeNames(String[] newval) {
    _params.setAccumulateAttributeNames(newval);
  }

  /**
   * Return the geometry that is included in the routes, directions, or solved closest facilities.
   */
  public NAOutputLine getOutputLines() {
    return _params.getOutputLines();
  }

  /**
   * Set the geometry that is included in the routes, directions, or solved closest facilities.
   */
  public void setOutputLines(NAOutputLine newval) {
    _params.setOutputLines(newval);
  }

  /**
   * Return the impedance name to use to calculate the best route.
   */
  public String getImpedanceAttributeName() {
    return _params.getImpedanceAttributeName();
  }

  /**
   * Set the impedance name to use to calculate the best route.
   */
  public void setImpedanceAttributeName(String newval) {
    _params.setImpedanceAttributeName(newval);
  }

  /**
   * A collection of strings containing the names of the restrictions to respect when traveling on the network.
   */
  public String[] getRestrictionAttributeNames() {
    return _params.getRestrictionAttributeNames();
  }

  /**
   * Set the collection of strings containing the names of the restrictions to respect when traveling on the network.
   */
  public void setRestrictionAttributeNames(String[] newval) {
    _params.setRestrictionAttributeNames(newval);
  }

  /**
   * Return the restrictions made on U-turns at junctions.
   */
  public UTurnRestriction getRestrictUTurns() {
    return _params.getRestrictUTurns();
  }

  /**
   * Set the restrictions made on U-turns at junctions.
   */
  public void setRestrictUTurns(UTurnRestriction newval) {
    _params.setRestrictUTurns(newval);
  }

  /**
   * Return the use of hierarchy when finding the shortest paths.
   */
  public Boolean getUseHierarchy() {
    // Boxed, so unlike the boolean flags this value can hold null.
    return _params.getUseHierarchy();
  }

  /**
   * Set the use of hierarchy when finding the shortest paths.
   */
  public void setUseHierarchy(Boolean newval) {
    _params.setUseHierarchy(newval);
  }

  /**
   * Return the precision of the output geometry, in the output geometry precision units.
   */
  public Double getOutputGeometryPrecision() {
    // Boxed like the hierarchy flag, so null can be stored alongside a precision value.
    return _params.getOutputGeometryPrecision();
  }

  /**
   * Set the precision of the output geometry, in the output geometry precision units.
   */
  public void setOutputGeometryPrecision(Double newval) {
    _params.setOutputGeometryPrecision(newval);
  }

  /**
   * Return the units of the OutputGeometryPrecision.
   */
  public Unit.EsriUnit getOutputGeometryPrecisionUnits() {
    return _params.getOutputGeometryPrecisionUnits();
  }

  /**
   * Set the units of the OutputGeometryPrecision.
   */
  public void setOutputGeometryPrecisionUnits(Unit.EsriUnit newval) {
    _params.setOutputGeometryPrecisionUnits(newval);
  }

  /**
   * Return whether or not the geometries in the response will contain Z geometry information.
   */
  public boolean isReturnZ() {
    return _params.isReturnZ();
  }

  /**
   * Set whether or not the geometries in the response will contain Z geometry information.
   */
  public void setReturnZ(boolean newval) {
    _params.setReturnZ(newval);
  }

  /**
   * Equality and hash depend only on _params. Because equals compares getClass(), two different
   * subclasses are never equal, even with equal parameters.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (_params == null ? 0 : _params.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    NAParameters other = (NAParameters) obj;
    if (_params == null) {
      if (other._params != null)
        return false;
    } else if (!_params.equals(other._params))
      return false;
    return true;
  }
}
