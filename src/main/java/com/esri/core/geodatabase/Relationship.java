/*
 * Describes one relationship between two tables of a geodatabase, filled from JSON by listFromJson
 * and fromJson, which set the package-visible fields directly. listFromJson reads the
 * "relationships" array of an object and hands each element to fromJson, which also stores the
 * owning geodatabase. getRelatedTable later uses that geodatabase and relatedTableId to find the
 * other table, and the Role and Cardinality enums translate the JSON strings into constants.
 */
package com.esri.core.geodatabase;

import com.esri.core.internal.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A {@code Relationship} instance represents a relationship that exists between
 * two tables in a local geodatabase. This class provides methods to retrieve
 * information about the relationship between two tables.
 * 
 */
public class Relationship {

	int id;
	String name;
	String keyField;

	Cardinality cardinality;
	Role role;
	boolean composite;
	
	/**
	 * Matched against the id of each table's layer service info; stays 0 when the JSON has no
	 * relatedTableId.
	 */
	private int relatedTableId;
	private Geodatabase geodatabase;
	

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public String getKeyField() {
		return keyField;
	}
	
	public Cardinality getCardinality() {
		return cardinality;
	}
	
	public Role getRole() {
		return role;
	}
	
	public boolean isComposite() {
		return composite;
	}	
	
	public GeodatabaseFeatureTable getRelatedTable() {
		// Asks the geodatabase for a fresh list of tables on every call and returns the first
		// whose service id matches, or null when none does.
		for (GeodatabaseFeatureTable table : geodatabase.getGeodatabaseTables()) {
			if (table.getLayerServiceInfo().getId() == relatedTableId) {
				return table;
			}
		}
		return null;
	}
	
	public static List<Relationship> listFromJson(
			JsonParser parser, Geodatabase geodatabase) throws Exception {
				
		// A null geodatabase is rejected before any parsing because every parsed relationship
		// keeps it for getRelatedTable.
		if (geodatabase == null) {
			throw new RuntimeException("Geodatabase can't be null.");
		}
		
		List<Relationship> relationships = new ArrayList<Relationship>();
		// Returns null, not an empty list, when the parser is not at an object start as
		// JsonHelper.isObjectStart judges it.
		if (!JsonHelper.isObjectStart(parser)) {
			return null;
		}

		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldname = parser.getCurrentName();
			parser.nextToken();

			if ("relationships".equals(fieldname)) {
				JsonToken nxtToken = parser.getCurrentToken();
				// Only an array value is read; each nextToken in the loop lands on the
				// START_OBJECT of the next element, which fromJson requires.
				if (nxtToken == JsonToken.START_ARRAY) {
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						Relationship rel = Relationship.fromJson(parser, geodatabase);
						relationships.add(rel);
					}
				}
			} else {
				// skip unknown fields.
				parser.skipChildren();
			}
		}
		return relationships;
	}
	
	public static Relationship fromJson(
			JsonParser parser, Geodatabase geodatabase) throws Exception {
		
		// Unlike listFromJson, a misplaced parser here throws instead of returning null.
		if (!JsonHelper.isObjectStart(parser)) {
			throw new RuntimeException("Illegal format for relationships.");
		}

		Relationship rel = new Relationship();
		rel.geodatabase = geodatabase;
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldname = parser.getCurrentName();
			parser.nextToken();

			if ("id".equals(fieldname)) {
				rel.id = parser.getIntValue();

			} else if ("name".equals(fieldname)) {
				rel.name = parser.getText();
			} else if ("relatedTableId".equals(fieldname)) {
				rel.relatedTableId = parser.getIntValue();
			} else if ("cardinality".equals(fieldname)) {
				// A string that matches no constant leaves cardinality, and likewise role, as
				// null.
				rel.cardinality = Cardinality.get(parser.getText());
			} else if ("role".equals(fieldname)) {
				rel.role = Role.get(parser.getText());
			} else if ("keyField".equals(fieldname)) {
				rel.keyField = parser.getText();
			} else if ("composite".equals(fieldname)) {
				rel.composite = parser.getBooleanValue();
			} else {
				// skip unknown fields.
				parser.skipChildren();
			}
		}
		return rel;
	}
	
	@Override
	public String toString() {
		return "Relationship [id=" + id + ", name=" + name + "]";
	}
	
	public enum Role {

		ORIGIN("esriRelRoleOrigin"),
		DESTINATION("esriRelRoleDestination");


		String value;

		private Role(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}		
		
		@Override
		public String toString() {
			// Shows both the constant name and its JSON string, for example
			// ORIGIN(esriRelRoleOrigin).
			return super.toString() + "(" + value + ")";
		}

		/**
		 * Linear search on the JSON string, so esriRelRoleDestination gives DESTINATION; an
		 * unknown or null string gives null because equals never matches null.
		 */
		public static Role get(String value) {
			for(Role role : values()) {
				if (role.value.equals(value)) {
					return role;
				}
			}
			return null;
		}
		
	}
	
	
	public enum Cardinality {

		ONE_TO_ONE("esriRelCardinalityOneToOne"),
		ONE_TO_MANY("esriRelCardinalityOneToMany"),
		MANY_TO_MANY("esriRelCardinalityManyToMany");

		String value;

		private Cardinality(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}		
		
		@Override
		public String toString() {
			return super.toString() + "(" + value + ")";
		}

		public static Cardinality get(String value) {
			for(Cardinality cardinality : values()) {
				if (cardinality.value.equals(value)) {
					return cardinality;
				}
			}
			return null;
		}
		
	}

}
