/*
 * Reads a time zone name and a daylight-saving flag from JSON. fromJson is the only code here that
 * fills them, so an instance built any other way keeps a null zone and false.
 */
package com.esri.core.map;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class TimeReference {
	
	private String timeZone;
	private boolean respectsDaylightSaving;
	
	public String getTimeZone() {
		return this.timeZone;
	}
	
	public boolean respectsDaylightSaving() {
		return this.respectsDaylightSaving;
	}
	
	/**
	 * Returns null unless the parser is on START_OBJECT; keys other than the two read here are
	 * skipped together with their nested values.
	 */
	public static TimeReference fromJson(JsonParser jsonParser) throws JsonParseException, IOException {
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			return null;
		}
		TimeReference ref = new TimeReference();
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String name = jsonParser.getCurrentName();
			name = jsonParser.getCurrentName();
			jsonParser.nextToken();
						
			if ("timeZone".equals(name)) {
				ref.timeZone = jsonParser.getText();

			} else if ("respectsDaylightSaving".equals(name)) {
				ref.respectsDaylightSaving = jsonParser.getBooleanValue();

			} else {
				jsonParser.skipChildren();
			}
		}
		return ref;
	}
}
