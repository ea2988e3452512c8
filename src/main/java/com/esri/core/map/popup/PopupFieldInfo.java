package com.esri.core.map.popup;

import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.EsriServiceException;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Represents FieldInfo details that defines how field information appears
 * inside a popup window.
 * 
 */
public class PopupFieldInfo {

	/* package */String fieldName; // The field name from the map data, service
									// or layer that is being accessed
	/* package */String label;
	/* package */boolean visible = true;
	/* package */boolean editable = false;
	/* package */String tooltip;
	/* package */String stringFieldOption;

	/* package */PopupFormatValue format; // specifies the way in which numbers and
										// dates are formatted

	/**
	 * The field name from the layer that is being accessed.
	 */
	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * Specifies the name of the field to appear inside the popup window
	 */
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public PopupFormatValue getFormat() {
		return format;
	}

	public void setFormat(PopupFormatValue format) {
		this.format = format;

	}

	/**
	 * Whether the field is visible in popup
	 * 
	 */
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Specifies whether a user can edit the attribute value.
	 */
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Specifies the tooltip for a field
	 */
	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	@Override
	public String toString() {
		return "PopupFieldInfo [fieldName=" + fieldName + ", label=" + label
				+ ", format=" + format + ", visible=" + visible
				+ ", isEditable=" + editable + ", tooltip=" + tooltip
				+ ", stringFieldOption=" + stringFieldOption + "]";
	}

	/**
	 * Throws EsriServiceException unless the parser is at the start of an object. Missing keys
	 * keep the defaults: visible true, editable false, everything else null.
	 */
	public static PopupFieldInfo fromJson(JsonParser jsonParser)
			throws Exception {
		if (!JsonHelper.isObjectStart(jsonParser)) {
			throw new EsriServiceException(
					"This response cannot be parsed.");
		}
		PopupFieldInfo popupFieldInfo = new PopupFieldInfo();
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String name = jsonParser.getCurrentName();
			// The value token is kept so that a JSON null format is skipped and format stays null.
			JsonToken token = jsonParser.nextToken();

			if ("fieldName".equals(name)) {
				popupFieldInfo.fieldName = jsonParser.getText();
			} else if ("label".equals(name)) {
				popupFieldInfo.label = jsonParser.getText();
			} else if ("format".equals(name)
					&& !token.equals(JsonToken.VALUE_NULL)) {
				// The parser is on START_OBJECT here, and PopupFormatValue.fromJson reads through
				// to its END_OBJECT.
				popupFieldInfo.format = PopupFormatValue
						.fromJson(jsonParser);
			} else if ("visible".equals(name)) {
				popupFieldInfo.visible = jsonParser.getBooleanValue();
			} else if ("isEditable".equals(name)) {
				// The JSON key is isEditable while the field is named editable. toJson writes the
				// same key back.
				popupFieldInfo.editable = jsonParser.getBooleanValue();
			} else if ("tooltip".equals(name)) {
				popupFieldInfo.tooltip = jsonParser.getText();
			} else if ("stringFieldOption".equals(name)) {
				// stringFieldOption has no accessor. It is only read here and written again by
				// toJson.
				popupFieldInfo.stringFieldOption = jsonParser.getText();
			} else {
				jsonParser.skipChildren();
			}
		}
		return popupFieldInfo;
	}

	public String toJson() throws Exception {
		StringWriter writer = new StringWriter();
		JsonGenerator jsonGenerator = JsonHelper.createGenerator(writer);
		jsonGenerator.writeStartObject();

		// Null strings and a null format are left out, while the two booleans are always written.
		if (fieldName != null) {
			jsonGenerator.writeStringField("fieldName", fieldName);
		}

		if (label != null) {
			jsonGenerator.writeStringField("label", label);
		}

		if (format != null) {
			jsonGenerator.writeFieldName("format");
			// The nested format JSON goes in raw, exactly as PopupFormatValue.toJson produced it.
			jsonGenerator.writeRawValue(format.toJson());
		}

		jsonGenerator.writeBooleanField("visible", visible);
		jsonGenerator.writeBooleanField("isEditable", editable);
		if (tooltip != null) {
			jsonGenerator.writeStringField("tooltip", tooltip);
		}

		if (stringFieldOption != null) {
			jsonGenerator.writeStringField("stringFieldOption",
					stringFieldOption);
		}

		jsonGenerator.writeEndObject();

		jsonGenerator.close();
		return writer.toString();
	}
}
