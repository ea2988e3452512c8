/*
 * Reads a task response object into a success flag plus the code, message and details of its
 * optional error object; fromJson returns null for a null or invalid parser.
 */
package com.esri.core.tasks.geodatabase;

import com.esri.core.internal.util.JsonHelper;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class GeodatabaseTaskResult {
	private String _code = null;
	private String _message = null;
	private String _details = null;
	/**
	 * Stays false when the response has no success field, as in an error-only response.
	 */
	private boolean _succeeded = false;
	
	public static GeodatabaseTaskResult fromJson(JsonParser reader) throws Exception {
		if (reader==null || !JsonHelper.isValid(reader)) {
			return null;
		}
		GeodatabaseTaskResult obj = new GeodatabaseTaskResult();
		while (reader.nextToken() != JsonToken.END_OBJECT) {
			String currentName = reader.getCurrentName();
			reader.nextToken();

			if ("error".equals(currentName)) {
				// Consumes the nested error object through its own END_OBJECT, so the outer loop
				// resumes at the next top-level field; unknown error members are skipped whole.
				while (reader.nextToken() != JsonToken.END_OBJECT) {
					String errorFieldName = reader.getCurrentName();
					reader.nextToken();
					if ("message".equals(errorFieldName))
						obj._message = reader.getText();
					else if ("details".equals(errorFieldName))
						obj._details = reader.getText();
					else if ("code".equals(errorFieldName))
						obj._code = reader.getText();
					else
						reader.skipChildren();
				}
			} else if ("success".equals(currentName)) {
				obj._succeeded = reader.getValueAsBoolean();
			} else {
				reader.skipChildren();
			}
		}
		return obj;
	}

	public String getCode() {
		return _code;
	}

	public String getMessage() {
		return _message;
	}

	public String getDetails() {
		return _details;
	}

	public boolean succeeded() {
		return _succeeded;
	}
}
