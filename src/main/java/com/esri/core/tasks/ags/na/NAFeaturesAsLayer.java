/*
 * Describes features that the network analysis service loads from a named layer, optionally
 * narrowed by a where clause and a spatial filter, and writes that description as a JSON object of
 * type "layer" through toJson. toJson needs layerName to be set. The where clause, filter
 * geometry, spatial relationship and doNotLocateOnRestrictedElements are each written only when
 * non-null. equals and hashCode use all four fields.
 */
package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.map.SpatialFilter;
import com.esri.core.tasks.SpatialRelationship;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;

/**
 * Class to hold Network Analyst features, such as stops, point, line, and polygon barriers, that will be loaded from a
 * layer.
 */
@Deprecated
public class NAFeaturesAsLayer implements NAFeatures {
  private String layerName = null;
  private String where = null;
  private SpatialFilter spatialFilter = null;
  private Boolean doNotLocateOnRestrictedElements = null;

  public NAFeaturesAsLayer() {
  }

  public NAFeaturesAsLayer(String layerName) {
    this.layerName = layerName;
  }

  public NAFeaturesAsLayer(String layerName, SpatialFilter sf) {
    this.layerName = layerName;
    spatialFilter = sf;
  }

  public NAFeaturesAsLayer(String layerName, String where) {
    this.layerName = layerName;
    this.where = where;
  }

  public String getLayerName() {
    return layerName;
  }

  public void setLayerName(String value) {
    layerName = value;
  }

  public String getWhere() {
    return where;
  }

  public void setWhere(String value) {
    where = value;
  }

  /**
   * @return the spatialFilter
   */
  public SpatialFilter getSpatialFilter() {
    return spatialFilter;
  }

  /**
   * @param spatialFilter
   *          the spatialFilter to set
   */
  public void setSpatialFilter(SpatialFilter spatialFilter) {
    this.spatialFilter = spatialFilter;
  }

  /**
   * @return the doNotLocateOnRestrictedElements
   */
  public Boolean isDoNotLocateOnRestrictedElements() {
    return doNotLocateOnRestrictedElements;
  }

  /**
   * @param doNotLocateOnRestrictedElements
   *          the doNotLocateOnRestrictedElements to set
   */
  public void setDoNotLocateOnRestrictedElements(Boolean doNotLocateOnRestrictedElements) {
    this.doNotLocateOnRestrictedElements = doNotLocateOnRestrictedElements;
  }

  @Override
  public String toJson() throws Exception {
    StringWriter stringWriter = new StringWriter();
    JsonGenerator g = JsonHelper.createGenerator(stringWriter);

    g.writeStartObject();
    g.writeStringField("type", "layer");

    // A null layer name throws IllegalArgumentException; an empty string is still accepted and
    // written.
    if (layerName == null) {
      throw new IllegalArgumentException("Must specify layer name for route features");
    }

    g.writeStringField("layerName", layerName);
    if (where != null) {
      g.writeStringField("where", where);
    }

    // Geometry and spatial relationship are written only when the filter has a geometry, so a
    // filter with just a relationship adds nothing.
    if (spatialFilter != null) {
      Geometry geometry = spatialFilter.getGeometry();
      if (geometry != null) {
        SpatialRelationship spatialRel = spatialFilter.getSpatialRelationship();

        try {
          // The geometry is serialized with no spatial reference and stored as a JSON string field
          // holding JSON text, not as a nested object.
          g.writeStringField("geometry", GeometryEngine.geometryToJson(null, geometry));
          if (spatialRel != null) {
            g.writeStringField("spatialRel", spatialRel.toString());
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    if (doNotLocateOnRestrictedElements != null) {
      g.writeStringField("doNotLocateOnRestrictedElements", doNotLocateOnRestrictedElements.toString());
    }

    g.writeEndObject();

    // Closing flushes the buffered output into the StringWriter before its text is returned.
    g.close();
    return stringWriter.toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // A null flag contributes 0, and true and false contribute 1231 and 1237, as Boolean.hashCode
    // does.
    result = prime * result
        + (doNotLocateOnRestrictedElements == null ? 0 : (doNotLocateOnRestrictedElements.booleanValue() ? 1231 : 1237));
    result = prime * result + (layerName == null ? 0 : layerName.hashCode());
    result = prime * result + (spatialFilter == null ? 0 : spatialFilter.hashCode());
    result = prime * result + (where == null ? 0 : where.hashCode());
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
    NAFeaturesAsLayer other = (NAFeaturesAsLayer) obj;
    if (doNotLocateOnRestrictedElements != other.doNotLocateOnRestrictedElements)
      return false;
    if (layerName == null) {
      if (other.layerName != null)
        return false;
    } else if (!layerName.equals(other.layerName))
      return false;
    if (spatialFilter == null) {
      if (other.spatialFilter != null)
        return false;
    } else if (!spatialFilter.equals(other.spatialFilter))
      return false;
    if (where == null) {
      if (other.where != null)
        return false;
    } else if (!where.equals(other.where))
      return false;
    return true;
  }
}
