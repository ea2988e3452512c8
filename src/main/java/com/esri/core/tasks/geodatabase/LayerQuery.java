package com.esri.core.tasks.geodatabase;

import com.esri.core.internal.util.JsonHelper;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Container for data relevant to querying and filtering a layer. Especially
 * useful in the generation of a replica geodatabase, where data from certain
 * layers needs to be restricted to the particular needs of the application for
 * which the replica data is being generated.
 * 
 */
public class LayerQuery {
	
	/**
	 * The string values are the wire values for the queryOption field.
	 */
	private enum QueryOption {
		USE_FILTER("useFilter"), NONE("none"), ALL("all");

		private String _value;

		QueryOption(String value) {
			_value = value;
		}

		public String getValue() {
			return _value;
		}

		public String toString() {
			return _value;
		}
		
		/**
		 * Returns null for null or unrecognised text.
		 */
		public static QueryOption fromString(String value) {
			QueryOption option = null;
			if (USE_FILTER._value.equals(value))
				option = USE_FILTER;
			else if (NONE._value.equals(value))
				option = NONE;
			else if (ALL._value.equals(value))
				option = ALL;
			return option;
		}

	}

	private String _where = "";
	private int _layerId;
	private QueryOption _queryOption;
	private boolean _includeRelated;
	private boolean _useGeometry;

	/**
	 * Creates a LayerQuery.
	 * 
	 * @param layerId
	 *            the ID of the layer.
	 * @param option
	 *            whether to use a filter or all other options.
	 * @param where
	 *            The SQL 'where clause' used for the query filter.
	 * @param includesRelated
	 *            whether to include related layers.
	 * @param useGeometry
	 *            whether to use geometry in the query filter.
	 */
	private LayerQuery(int layerId, QueryOption option, String where, boolean includesRelated, boolean useGeometry) {
		_layerId = layerId;
		_queryOption = option;
		_where = where;
		_includeRelated = includesRelated;
		_useGeometry = useGeometry;
		_queryOption = option;
	}

	/**
	 * Creates a LayerQuery with a filter.
	 * 
	 * @param layerId
	 *            the ID of the layer.
	 * @param where
	 *            a SQL WHERE or query filtering condition.
	 * @param useGeometry
	 *            whether to use the spatial filter on queries.
	 * @return a LayerQuery object.
	 */
	public static LayerQuery createUsingFilter(int layerId, String where, boolean useGeometry) {
		// includeRelated is false here, and toJson never writes it for USE_FILTER anyway.
		return new LayerQuery(layerId, QueryOption.USE_FILTER, where, false, useGeometry);
	}

	/**
	 * Creates a LayerQuery that specifies only that related features are to be fetched (i.e., nonspatial related features). 
	 * 
	 * @param layerId
	 *            the ID of the layer.
	 */
	public static LayerQuery createRelatedFeatures(int layerId) {
		// Differs from createReturnNone only in includeRelated; both use NONE, and the written
		// includeRelated flag is what tells them apart.
		return new LayerQuery(layerId, QueryOption.NONE, "", true, false);
	}
	
	/**
	 * Creates a LayerQuery that specifies that all features in the layer are to be fetched. 
	 * 
	 * @param layerId
	 *            the ID of the layer.
	 */
	public static LayerQuery createReturnAll(int layerId) {
		return new LayerQuery(layerId, QueryOption.ALL, "", false, false);
	}
	
	/**
	 * Creates a LayerQuery that specifies that only an empty schema is to be fetched. 
	 * 
	 * @param layerId
	 *            the ID of the layer.
	 */
	public static LayerQuery createReturnNone(int layerId) {
		return new LayerQuery(layerId, QueryOption.NONE, "", false, false);
	}

	void toJson(JsonGenerator jsonWriter) throws JsonGenerationException, IOException {
		// The layer id becomes the field name as a decimal string, for example 12 becomes "12".
		// This matches the Integer.valueOf in LayerQueries.fromJson.
		jsonWriter.writeFieldName(new Integer(_layerId).toString());
		jsonWriter.writeStartObject();
		jsonWriter.writeStringField("queryOption", _queryOption.getValue());
		// Only the fields relevant to the option are written, so values such as useGeometry on a
		// NONE query are lost in a round trip.
		switch(_queryOption) {
		case NONE:
			jsonWriter.writeBooleanField("includeRelated", _includeRelated);
			break;
		case USE_FILTER:
			jsonWriter.writeBooleanField("useGeometry", _useGeometry);
			jsonWriter.writeStringField("where", _where);
			break;
		case ALL:
		default:
			break;
		}
		jsonWriter.writeEndObject();
	}

	public static LayerQuery fromJson(int layerId, JsonParser reader) throws Exception {
		if (!JsonHelper.isValid(reader)) {
			return null;
		}
		// The query option stays null until a queryOption field is read, and the where clause
		// defaults to "".
		LayerQuery obj = new LayerQuery(layerId);
		while (reader.nextToken() != JsonToken.END_OBJECT) {
			String currentName = reader.getCurrentName();
			reader.nextToken();

			if (currentName.equals("queryOption")) {
				obj._queryOption = QueryOption.fromString(reader.getText());
			}
			else if (currentName.equals("includeRelated")) {
				obj._includeRelated = reader.getBooleanValue();				
			}
			else if (currentName.equals("useGeometry")) {
				obj._useGeometry = reader.getBooleanValue();								
			}
			else if (currentName.equals("where")) {
				obj._where = reader.getText();				
			}			
			else {
				reader.skipChildren();
			}
		}
		return obj;
	}
	
	private LayerQuery(int layerId) {
		_layerId = layerId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false. hashCode and
		// equals cover the same five fields.
		result = prime * result + (_includeRelated ? 1231 : 1237);
		result = prime * result + _layerId;
		// Enum hash codes are identity-based, so this result is stable within one run but not
		// across runs.
		result = prime * result + ((_queryOption == null) ? 0 : _queryOption.hashCode());
		result = prime * result + (_useGeometry ? 1231 : 1237);
		result = prime * result + ((_where != null) ? _where.hashCode() : 0);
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
		LayerQuery other = (LayerQuery) obj;
		if (_includeRelated != other._includeRelated)
			return false;
		if (_layerId != other._layerId)
			return false;
		if (_queryOption != other._queryOption)
			return false;
		if (_useGeometry != other._useGeometry)
			return false;
		if (_where == null) {
			if (other._where != null)
				return false;
		}
		else if (!_where.equals(other._where))
			return false;
		return true;
	}

}
