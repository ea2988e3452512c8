/*
 * Turns a popup format JSON object into a date or number formatter, choosing the subtype from the
 * keys present, and writes either one back to JSON. Subclasses supply formattedValue, and the
 * static getters hand out shared default number formatters built on first use.
 */
package com.esri.core.map.popup;

import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.EsriServiceException;

import java.io.StringWriter;
import java.text.ParseException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public abstract class PopupFormatValue {

	private static PopupNumberFormatValue objectIdFormatter = null;
	private static PopupNumberFormatValue numericFormatter = null;

	/**
	 * The same instance is returned on every later call, so changes one caller makes to it reach
	 * every other user.
	 */
	public static PopupNumberFormatValue getDefaultObjectIDFormatter() {
		if (objectIdFormatter != null)
			return objectIdFormatter;
		// Differs from the numeric default only in having the digit separator turned off.
		objectIdFormatter = new PopupNumberFormatValue();
		objectIdFormatter.setDigitSeparator(false);
		return objectIdFormatter;
	}

	public static PopupNumberFormatValue getDefaultNumericFormatter() {
		if (numericFormatter != null)
			return numericFormatter;
		numericFormatter = new PopupNumberFormatValue();
		return numericFormatter;
	}

	/**
	 * The first recognized key decides the subtype. A dateFormat key that follows places or
	 * digitSeparator is ignored, and number keys that follow dateFormat are dropped by the
	 * instanceof checks. An object with none of these keys, such as an empty one, yields null. A
	 * dateFormat value that fromString cannot match makes the constructor throw
	 * IllegalArgumentException.
	 */
	public static PopupFormatValue fromJson(JsonParser jsonParser)
			throws Exception {
		if (!JsonHelper.isObjectStart(jsonParser)) {
			throw new EsriServiceException(
					"This response cannot be parsed.");
		}

		PopupFormatValue formatValue = null;
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String name = jsonParser.getCurrentName();
			jsonParser.nextToken();

			if ("dateFormat".equals(name)) {
				if (formatValue == null) {
					formatValue = new PopupDateFormatValue(
							PopupDateFormatValue.DATE_FORMAT
									.fromString(jsonParser.getText()));
				}
			} else if ("places".equals(name)) {
				if (formatValue == null) {
					formatValue = new PopupNumberFormatValue();
				}
				if (formatValue instanceof PopupNumberFormatValue) {
					// Places may be an integer or numeric text: the text 2 sets 2, non-numeric
					// text throws NumberFormatException, and null leaves places unchanged.
					if (jsonParser.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) {
						((PopupNumberFormatValue) formatValue)
								.setPlaces(jsonParser.getIntValue());
					} else {
						// places may also be given as text
						if (jsonParser.getCurrentToken() != JsonToken.VALUE_NULL)
							((PopupNumberFormatValue) formatValue)
									.setPlaces(Integer.parseInt(jsonParser
											.getText()));
					}
				}
			} else if ("digitSeparator".equals(name)) {
				if (formatValue == null) {
					formatValue = new PopupNumberFormatValue();
				}
				if (formatValue instanceof PopupNumberFormatValue) {
					((PopupNumberFormatValue) formatValue)
							.setDigitSeparator(jsonParser.getBooleanValue());
				}
			} else {
				jsonParser.skipChildren();
			}
		}
		return formatValue;
	}

	public String toJson() throws Exception {
		StringWriter writer = new StringWriter();
		JsonGenerator jsonGenerator = JsonHelper.createGenerator(writer);
		jsonGenerator.writeStartObject();
		// The date constant is written in lower case, which DATE_FORMAT.fromString reads back
		// without regard to case. An instance matching neither subtype, or one whose format is
		// null, produces an empty object.
		if (this instanceof PopupDateFormatValue) {
			PopupDateFormatValue dfv = (PopupDateFormatValue) this;
			if (dfv.format != null && dfv.dateFormat != null) {
				jsonGenerator.writeStringField("dateFormat",
						dfv.dateFormat.toString().toLowerCase());
			}
		} else {
			if (this instanceof PopupNumberFormatValue) {
				PopupNumberFormatValue nfv = (PopupNumberFormatValue) this;
				if (nfv.format != null) {
					jsonGenerator.writeNumberField("places", nfv.getPlaces());
					jsonGenerator.writeBooleanField("digitSeparator",
							nfv.getDigitSeparator());
				}
			}
		}
		jsonGenerator.writeEndObject();
		jsonGenerator.close();
		return writer.toString();
	}

	public abstract String formattedValue(Object value)
			throws ParseException;
}
