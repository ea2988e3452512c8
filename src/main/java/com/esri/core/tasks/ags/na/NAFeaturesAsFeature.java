/*
 * Collects point, line or polygon features for a network analysis request, either as Graphic
 * objects in a list or as a URL, and turns them into request text through toJson. toJson has two
 * output forms: when compressedRequest is set it writes a semicolon-separated "x,y[,z]" coordinate
 * string, and otherwise it writes a JSON object of type "features" that carries either the url or
 * the features array, never both. The add and set methods skip null features and create the list
 * when it is null. equals and hashCode cover the features, url, spatial reference, hasZ and
 * doNotLocateOnRestrictedElements, but not compressedRequest.
 */
package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.map.Graphic;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonGenerator;

/**
 * Class to hold Network Analyst features, such as stops, point, line, and polygon barriers, that will be loaded by
 * value.
 */
@Deprecated
public class NAFeaturesAsFeature implements NAFeatures {
  private List<Graphic> mFeatures = new ArrayList<Graphic>();
  private boolean hasZ = false;
  /**
   * A null value keeps the doNotLocateOnRestrictedElements field out of the JSON object; the
   * three-argument constructors always box a value, so it is written.
   */
  private Boolean doNotLocateOnRestrictedElements = null;
  private boolean compressedRequest = false;
  private String url = null;
  /**
   * Passed to JsonHelper.graphicToJson for every feature, and stays null until setSpatialReference
   * is given a non-null value.
   */
  private SpatialReference spatialRef = null;

  public NAFeaturesAsFeature() {
  }

  public NAFeaturesAsFeature(String url) {
    this.url = url;
  }

  public NAFeaturesAsFeature(String url, boolean hasZ, boolean doNotLocateOnRestrictedElements) {
    this.url = url;
    this.hasZ = hasZ;
    this.doNotLocateOnRestrictedElements = doNotLocateOnRestrictedElements;
  }

  public NAFeaturesAsFeature(List<Graphic> features) {
    // Stores the caller's list itself, so later add, set and clear calls change that list; a null
    // list is replaced on the first add.
    mFeatures = features;
  }

  public NAFeaturesAsFeature(List<Graphic> features, boolean hasZ, boolean doNotLocateOnRestrictedElements) {
    mFeatures = features;
    this.hasZ = hasZ;
    this.doNotLocateOnRestrictedElements = doNotLocateOnRestrictedElements;
  }

  public void addFeature(Graphic feature) {
    if (feature == null)
      return;
    if (mFeatures == null) {
      mFeatures = new ArrayList<Graphic>();
    }
    mFeatures.add(feature);
  }

  /**
   * The cast selects the Graphic overload; without it this method would call itself.
   */
  public void addFeature(StopGraphic feature) {
    addFeature((Graphic) feature);
  }

  public void addFeatures(Graphic[] features) {
    if (features == null) {
      return;
    }
    if (mFeatures == null) {
      mFeatures = new ArrayList<Graphic>();
    }
    for (Graphic feature : features) {
      if (feature != null) {
        mFeatures.add(feature);
      }
    }
  }

  public void addFeatures(StopGraphic[] features) {
    // The array cast selects the Graphic[] overload instead of recursing into this method.
    addFeatures((Graphic[]) features);
  }

  public List<Graphic> getFeatures() {
    return mFeatures;
  }

  /**
   * Empties the list and refills it, so a null array leaves the feature list empty rather than
   * unchanged.
   */
  public void setFeatures(Graphic[] features) {
    if (mFeatures == null) {
      mFeatures = new ArrayList<Graphic>();
    } else {
      mFeatures.clear();
    }
    this.addFeatures(features);
  }

  public void setFeatures(StopGraphic[] features) {
    setFeatures((Graphic[]) features);
  }

  public void clearFeatures() {
    if (mFeatures != null) {
      mFeatures.clear();
    }
  }

  public SpatialReference getSpatialReference() {
    return spatialRef;
  }

  public void setSpatialReference(SpatialReference value) {
    // Null is ignored, so once a spatial reference is set this setter cannot clear it.
    if (value != null) {
      spatialRef = value;
    }
  }

  /**
   * @return the url
   */
  public String getURL() {
    return url;
  }

  /**
   * @param url
   *          the url to set
   */
  public void setURL(String url) {
    this.url = url;
  }

  /**
   * @return the hasZ
   */
  public boolean isHasZ() {
    return hasZ;
  }

  /**
   * @param hasZ
   *          the hasZ to set
   */
  public void setHasZ(boolean hasZ) {
    this.hasZ = hasZ;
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

  public boolean isCompressedRequest() {
    return compressedRequest;
  }

  public void setCompressedRequest(boolean compressedRequest) {
    this.compressedRequest = compressedRequest;
  }

  @Override
  public String toJson() throws Exception {
    // In this form only the point coordinates are written, and url, spatialRef and
    // doNotLocateOnRestrictedElements are ignored; every geometry is cast to Point, so a line or
    // polygon feature throws ClassCastException.
    if (compressedRequest) {
      // compressed form: "x,y[,z]" per point, separated by ';'
      StringBuilder sb = new StringBuilder();
      if (null != this.mFeatures) {
        for (Graphic gr : this.mFeatures) {
          Point p = (Point) gr.getGeometry();
          sb.append(p.getX());
          sb.append(",");
          sb.append(p.getY());
          if (this.hasZ) {
            sb.append(",");
            sb.append(p.getZ());
          }
          sb.append(";");
        }
      }
      // Drops the trailing ';' left by the loop, so two points give "x1,y1;x2,y2"; an empty or
      // null list gives an empty string.
      if (sb.length() > 0) {
        sb.deleteCharAt(sb.length() - 1);
      }
      return sb.toString();
    }

    StringWriter stringWriter = new StringWriter();
    JsonGenerator g = JsonHelper.createGenerator(stringWriter);

    g.writeStartObject();
    g.writeStringField("type", "features");

    // A non-empty url takes precedence, and any features in the list are then not written.
    if (url != null && url.length() > 0) {
      g.writeStringField("url", url);
    } else {
      // hasZ is written as the string "true" or "false", not as a JSON boolean.
      g.writeStringField("hasZ", Boolean.toString(hasZ));
      if (mFeatures != null && mFeatures.size() > 0) {
        g.writeArrayFieldStart("features");
        for (Graphic feature : mFeatures) {
          // Each graphic's JSON text is inserted into the array as-is.
          g.writeRawValue(JsonHelper.graphicToJson(feature, spatialRef));
        }
        g.writeEndArray();
      } else {
        // Thrown when there is neither a url nor any feature.
        throw new IllegalArgumentException("Must specify a url or at least one feature");
      }
    }

    if (doNotLocateOnRestrictedElements != null) {
      g.writeStringField("doNotLocateOnRestrictedElements", doNotLocateOnRestrictedElements.toString());
    }

    g.writeEndObject();

    // Closing flushes the generator's buffered output into the StringWriter before it is read.
    g.close();

    return stringWriter.toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // 1231 and 1237 are the hash codes Boolean uses for true and false; a null flag contributes 0.
    result = prime * result
        + (doNotLocateOnRestrictedElements == null ? 0 : (doNotLocateOnRestrictedElements.booleanValue() ? 1231 : 1237));
    result = prime * result + (hasZ ? 1231 : 1237);
    result = prime * result + (mFeatures == null ? 0 : mFeatures.hashCode());
    result = prime * result + (spatialRef == null ? 0 : spatialRef.hashCode());
    result = prime * result + (url == null ? 0 : url.hashCode());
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
    NAFeaturesAsFeature other = (NAFeaturesAsFeature) obj;
    if (doNotLocateOnRestrictedElements != other.doNotLocateOnRestrictedElements)
      return false;
    if (hasZ != other.hasZ)
      return false;
    if (mFeatures == null) {
      if (other.mFeatures != null)
        return false;
    } else if (!mFeatures.equals(other.mFeatures))
      return false;
    if (spatialRef == null) {
      if (other.spatialRef != null)
        return false;
    } else if (!spatialRef.equals(other.spatialRef))
      return false;
    if (url == null) {
      if (other.url != null)
        return false;
    } else if (!url.equals(other.url))
      return false;
    return true;
  }

}
