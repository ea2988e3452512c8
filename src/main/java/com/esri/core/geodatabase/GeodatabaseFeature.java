package com.esri.core.geodatabase;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Feature;
import com.esri.core.map.Field;
import com.esri.core.symbol.Symbol;
import com.esri.core.table.FeatureTable;
import com.esri.core.table.TableException;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Represents information for a single 'row' of feature attributes and geometry
 * stored in a local {@link Geodatabase}.
 */
public class GeodatabaseFeature implements Feature {

	private long id;
	/**
	 * Keeps insertion order and synchronizes single calls. getAttributes hands out a copy, so
	 * callers cannot change this map through it.
	 */
	protected final Map<String, Object> attributes = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
	private GeodatabaseFeatureTable table;
	private Geometry geometry;

	/**
	 * @exclude
	 */
	GeodatabaseFeature(long id, Map<String, Object> attributes,
			Geometry geometry, GeodatabaseFeatureTable table) throws TableException {
		this.id = id;
		// Keys with no matching table field are dropped silently here. The filtered map is a
		// HashMap, so the caller's key order is not kept.
		if (attributes!=null) {
			// remove attribute that doesn't exist in the table
			Map<String, Object> validAttributes = new HashMap<String, Object>();
			for(String key : attributes.keySet()) {
				// table must be non-null whenever attributes are given, because it is used before
				// the field is assigned.
				if (table.getField(key)!=null)
					validAttributes.put(key, attributes.get(key));
			}
			
		setAttributes(validAttributes);	
		}
		else
		setAttributes(attributes);
		setGeometry(geometry);
		this.table = table;
	}
	
	/**
	 * Throws on the first key missing from the schema, or on a geometry type that differs from the
	 * table's. Null attributes or null geometry pass.
	 */
	void validate(Map<String, Object> attributes, Geometry geometry,
			GeodatabaseFeatureTable table) throws TableException {
		// check for non-matching attributes
		if (attributes != null) {

			for (String key : attributes.keySet()) {
				Field field = table.getField(key);
				if (field == null) {
					throw new TableException(key + " not found in schema.");
				}
			}
		}

		// check for non-matching geometry type
		if (geometry != null && geometry.getType() != table.getGeometryType()) {
			throw new TableException("Geometry type of "
					+ geometry.getType()
					+ " does not match table geometry type of "
					+ table.getGeometryType() + ".");
		}
	}
	
	/**
	 * Constructor of GeodatabaseFeature, which creates a non-spatial feature.
	 * @param attributes - initial attributes for the new feature.
	 * @param table - geodatabase table
	 * @throws TableException
	 */
	public GeodatabaseFeature(Map<String, Object> attributes, GeodatabaseFeatureTable table) throws TableException {
		// Public constructors always use id -1.
		this(-1, attributes, null, table);
		validate(attributes, geometry, table);
	}
	
	/**
	 * Constructor of GeodatabaseFeature
	 * @param attributes - initial attributes for the new feature.
	 * @param geometry
	 * @param table - geodatabase table
	 * @throws TableException
	 */
	public GeodatabaseFeature(Map<String, Object> attributes, Geometry geometry, GeodatabaseFeatureTable table)  throws TableException {
		this(-1, attributes, geometry, table);
		validate(attributes, geometry, table);
	}

	@Override
	public Map<String, Object> getAttributes() {
		return attributes == null ? null : new LinkedHashMap<String, Object>(
				attributes);
	}

	public Object getAttributeValue(Field field) {
		return attributes.get(field.getName());
	}

	@Override
	public Object getAttributeValue(String key) {
		return attributes.get(key);
	}


	@Override
	public Geometry getGeometry() {
		return geometry == null ? null : geometry;
	}

	@Override
	public long getId() {
		return id;
	}

	public FeatureTable getTable() {
		return table;
	}

	private void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	private void setAttributes(Map<String, Object> attrs) {
		// A null or empty map clears the attributes; a non-empty map is merged with putAll.
		if (attrs != null && attrs.size() > 0)
			this.attributes.putAll(attrs);
		else
			this.attributes.clear();
	}

	@Override
	public String toString() {
		return "GeodatabaseFeature [geometry=" + geometry + ", attributes="
				+ attributes + ", table=" + table + ", oid=" + id + "]";
	}

	@Override
	public Symbol getSymbol() {
		// The symbol is decided by the table, not stored on the feature.
		return table.getFeatureSymbol(this);
	}

	@Override
	public SpatialReference getSpatialReference() {
		// Always null, whatever the geometry holds.
		return null;
	}

}
