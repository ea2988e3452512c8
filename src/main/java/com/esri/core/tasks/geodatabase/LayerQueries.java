package com.esri.core.tasks.geodatabase;

import com.esri.core.internal.util.JsonHelper;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A container for LayerQuery objects for each layer.
 * In JSON it is written as an object that maps each layer ID to the
 * LayerQuery for that layer.
 * 
 */
@SuppressWarnings("serial")
public class LayerQueries extends ArrayList<LayerQuery> {
	/**
	 * Creates a JSON string.
	 * 
	 * @return a JSON string for the layer queries.
	 * @throws IOException
	 */
	public String toJson() throws IOException {
		StringWriter writer = new StringWriter();
		JsonGenerator jsonWriter = JsonHelper.createGenerator(writer);
		jsonWriter.writeStartObject();
		// Each LayerQuery writes its own layer-id field name. Two queries for the same layer
		// therefore produce duplicate keys.
		for (LayerQuery layerQuery : this) {
			layerQuery.toJson(jsonWriter);
		}
		jsonWriter.writeEndObject();
		jsonWriter.close();
		return writer.toString();
	}
	
	/**
	 * Creates a LayerQueries object from a JSON parser.
	 * 
	 * @return a LayerQueries object.
	 */
	public static LayerQueries fromJson(JsonParser reader) throws Exception {
		if (!JsonHelper.isValid(reader)) {
			return null;
		}
		LayerQueries obj = new LayerQueries();
		while (reader.nextToken() != JsonToken.END_OBJECT) {
			// Keys must be decimal integers, for example "3"; any other key makes Integer.valueOf
			// throw NumberFormatException.
			String id = reader.getCurrentName();
			reader.nextToken();
			// A null from LayerQuery.fromJson is added to the list as-is.
			LayerQuery q = LayerQuery.fromJson(Integer.valueOf(id), reader);
			obj.add(q);
		}
		return obj;
	}
	
	private static final long serialVersionUID = 1L;

}
