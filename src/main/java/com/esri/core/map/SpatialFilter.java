package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.tasks.SpatialRelationship;

import java.io.Serializable;

/**
 * Pairs a geometry with a spatial relationship to filter the
 * features of a layer.
 */
public class SpatialFilter implements Serializable {
	
	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 1L;
	
	// The geometry used to apply a spatial filter
	private Geometry geometry;
	
	// The spatial relationship used to filter the feature layer by means 
	// of this SpatialFilter object.
	private SpatialRelationship spatialRelationship;
	
	/**
	 * Constructs a new SpatialFilter object.
	 * @param geometry the geometry used to spatial filter
	 * @param spatialRelationship the spatial relationship used
	 * for spatial filtering.
	 */
	public SpatialFilter(Geometry geometry, SpatialRelationship spatialRelationship) {
		// No validation is done, so either value may be null.
		this.geometry = geometry;
		this.spatialRelationship = spatialRelationship;
	}
	
	/**
	 * Gets the geometry used for spatial filtering.
	 * @return the geometry used for spatial filtering
	 */
	public Geometry getGeometry() {
		return geometry;
	}
	
	/**
	 * Gets the spatial relationship used for spatial filtering.
	 * @return the spatial relationship used for spatial filtering
	 */
	public SpatialRelationship getSpatialRelationship() {
		return spatialRelationship;
	}
	
	/**
	 * Sets the geometry used for spatial filtering.
	 * @param geom the geometry used for spatial filtering.
	 */
	public void setGeometry(Geometry geom) {
		geometry = geom;
	}
	
	/**
	 * Sets the spatial relationship used for spatial filtering.
	 * @param spatialRelationship the spatial relationship used for
	 * spatial filtering
	 */
	public void setSpatialRelationship(SpatialRelationship spatialRelationship) {
		this.spatialRelationship = spatialRelationship;
	}
	
	@Override
	public String toString() {
		// geometry must be non-null here, because its type is read directly. A null
		// spatialRelationship prints as "null".
		StringBuilder sb = new StringBuilder();
		sb.append("Spatial Filter: [");
		sb.append("Geometry Type: ");
		sb.append(geometry.getType());
		sb.append(", Spatial Relationship: ");
		sb.append(spatialRelationship);
		sb.append("]");
		
		return sb.toString();
	}
}
