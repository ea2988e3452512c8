/*
 * Holds the point, polyline and polygon barrier feature sets and the messages of a network
 * analysis result, which subclasses fill through the protected fields. getBarriers merges the
 * graphics of all three barrier sets into one new FeatureSet. The three individual getters return
 * a new FeatureSet built from the stored set's graphics and spatial reference. getMessages returns
 * a copy of the message list. equals and hashCode compare all four fields.
 */
package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for Network Analyst results, holding the point, polyline and polygon barriers and the messages.
 */
@Deprecated
public abstract class NAResult {
  protected FeatureSet pointBarriers = null;
  protected FeatureSet polylineBarriers = null;
  protected FeatureSet polygonBarriers = null;
  /**
   * Null when there are no messages; getMessages then returns null.
   */
  protected List<NAMessage> messages = null;

  /**
   * Return the point, line, and polygon barriers in one feature set.
   * 
   * @return The point, line, and polygon barriers, or null if there are none.
   */
  public FeatureSet getBarriers() {
    List<Graphic> features = new ArrayList<Graphic>();
    // Each non-null barrier set overwrites this, so the merged set takes the spatial reference of
    // the last one present: polygon over polyline over point. For example, point barriers in one
    // reference and polygon barriers in another give the polygon barriers' reference.
    SpatialReference sr = null;
    if (pointBarriers != null) {
      sr = pointBarriers.getSpatialReference();
      Graphic[] grs = pointBarriers.getGraphics();
      for (Graphic gr : grs) {
        features.add(gr);
      }
    }

    if (polylineBarriers != null) {
      sr = polylineBarriers.getSpatialReference();
      Graphic[] grs = polylineBarriers.getGraphics();
      for (Graphic gr : grs) {
        features.add(gr);
      }
    }

    if (polygonBarriers != null) {
      sr = polygonBarriers.getSpatialReference();
      Graphic[] grs = polygonBarriers.getGraphics();
      for (Graphic gr : grs) {
        features.add(gr);
      }
    }

    // Returns null, not an empty set, when all three sets are null or hold no graphics.
    if (features.isEmpty())
      return null;

    // The merged graphics keep the order point, polyline, then polygon barriers.
    FeatureSet fs = new FeatureSet();
    Graphic[] grs = new Graphic[features.size()];
    features.toArray(grs);
    fs.setGraphics(grs);
    fs.setSpatialReference(sr);
    return fs;
  }

  /**
   * @return the pointBarriers
   */
  public FeatureSet getPointBarriers() {
    if (pointBarriers == null)
      return null;
    // Only the graphics and the spatial reference are carried into the new FeatureSet returned to
    // the caller.
    FeatureSet fs = new FeatureSet();
    fs.setGraphics(pointBarriers.getGraphics());
    fs.setSpatialReference(pointBarriers.getSpatialReference());
    return fs;
  }

  /**
   * @return the polylineBarriers
   */
  public FeatureSet getPolylineBarriers() {
    if (polylineBarriers == null)
      return null;
    FeatureSet fs = new FeatureSet();
    fs.setGraphics(polylineBarriers.getGraphics());
    fs.setSpatialReference(polylineBarriers.getSpatialReference());
    return fs;
  }

  /**
   * @return the polygonBarriers
   */
  public FeatureSet getPolygonBarriers() {
    if (polygonBarriers == null)
      return null;
    FeatureSet fs = new FeatureSet();
    fs.setGraphics(polygonBarriers.getGraphics());
    fs.setSpatialReference(polygonBarriers.getSpatialReference());
    return fs;
  }

  /**
   * Returns a copy of the messages of this result.
   */
  public List<NAMessage> getMessages() {
    // A shallow copy: adding to or removing from the returned list leaves this result unchanged,
    // but the NAMessage objects are shared.
    return messages == null ? null : new ArrayList<NAMessage>(messages);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // The standard 31-multiplier combination, with 0 for each null field.
    result = prime * result + (messages == null ? 0 : messages.hashCode());
    result = prime * result + (pointBarriers == null ? 0 : pointBarriers.hashCode());
    result = prime * result + (polygonBarriers == null ? 0 : polygonBarriers.hashCode());
    result = prime * result + (polylineBarriers == null ? 0 : polylineBarriers.hashCode());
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
    NAResult other = (NAResult) obj;
    if (messages == null) {
      if (other.messages != null)
        return false;
    } else if (!messages.equals(other.messages))
      return false;
    if (pointBarriers == null) {
      if (other.pointBarriers != null)
        return false;
    } else if (!pointBarriers.equals(other.pointBarriers))
      return false;
    if (polygonBarriers == null) {
      if (other.polygonBarriers != null)
        return false;
    } else if (!polygonBarriers.equals(other.polygonBarriers))
      return false;
    if (polylineBarriers == null) {
      if (other.polylineBarriers != null)
        return false;
    } else if (!polylineBarriers.equals(other.polylineBarriers))
      return false;
    return true;
  }
}
